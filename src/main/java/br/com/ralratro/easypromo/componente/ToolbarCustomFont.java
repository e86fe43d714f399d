/*
 * Toolbar that shows its title in a child TextView with id tituloToolbarTextView instead of the
 * built-in title, which is set to empty so the title isn't shown twice. The resource-id overload
 * resolves the string and goes through the same path.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ToolbarCustomFont extends Toolbar {
    public final Context context;

    public ToolbarCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");

        TextView toolbarTitleTextView = findViewById(R.id.tituloToolbarTextView);
        toolbarTitleTextView.setText(title);
    }
}
