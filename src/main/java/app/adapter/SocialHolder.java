/*
 * Keeps a social-media row's icon and name views, found once per inflated row and reused through
 * its tag.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class SocialHolder {

    public SocialHolder(View row) {
        photo = row.findViewById(R.id.social_lista_foto);
        name = row.findViewById(R.id.social_lista_nome);
    }

    public final ImageView photo;
    public final TextView name;
}
