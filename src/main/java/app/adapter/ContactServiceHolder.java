/*
 * Holds one contact row's button for ServicesAdapter, plus a closing divider that only some
 * layouts provide.
 */
package app.adapter;

import android.view.View;
import android.widget.Button;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ContactServiceHolder {

    public final Button contactButton;
    public View divider;

    public ContactServiceHolder(ServicesAdapter adapter, View view) {
        this.contactButton = (Button) view.findViewById(R.id.botao_contato_servico);

        // The divider id is resolved by name at run time. getIdentifier returns 0 when no such id
        // exists, and divider then stays null.
        final int lastDividerId = adapter.context.getResources().getIdentifier("ultimo_divisor_contato_servico_shopping", "id", adapter.context.getPackageName());
        if (lastDividerId != 0 && view.findViewById(lastDividerId) != null) {
            this.divider = view.findViewById(lastDividerId);
        }
    }
}
