/*
 * Keeps the printer code text in capital letters: after each edit it upper-cases the whole text
 * with the root locale and writes it back only if that changed anything. The write-back fires the
 * watcher again, but that second pass already finds capitals and stops.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import br.com.ralratro.easypromo.CodigoImpressaoActivity;

/**
 * Printer code field: the code is kept in capital letters as it is typed.
 */
public final class CodigoImpressoraTextWatcher implements TextWatcher {

    public final CodigoImpressaoActivity activity;

    public CodigoImpressoraTextWatcher(CodigoImpressaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String codigo = s.toString();
        // Locale.ROOT keeps the result the same on every device language, so no locale-specific
        // letter mapping applies.
        String maiusculo = codigo.toUpperCase(Locale.ROOT);
        if (!codigo.equals(maiusculo)) {
            // Replacing the whole range re-enters afterTextChanged once; the equality check above
            // is what ends that second call.
            s.replace(0, s.length(), maiusculo);
        }
    }
}
