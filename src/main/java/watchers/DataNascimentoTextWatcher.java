/*
 * Formats a birth date field as the user types. Every edit strips the text to its first 8 digits
 * and rebuilds it with a slash before the third and fifth digit. The rebuilt text is then written
 * back through the field, with the cursor at the end. A flag stops the write-back from formatting
 * its own change again.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Date mask "dd/MM/yyyy" for a birth date field: only digits are kept (at most 8) and the slashes
 * are put after the day and the month while the user types.
 */
public final class DataNascimentoTextWatcher implements TextWatcher {

    public final EditText campo;
    public final int tipo;
    /**
     * True only while this watcher is writing to the field; setText calls afterTextChanged again
     * and that nested call must return at once.
     */
    private boolean formatando;

    public DataNascimentoTextWatcher(EditText campo, int tipo) {
        this.campo = campo;
        this.tipo = tipo;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (formatando) {
            return;
        }
        // Any non-digit goes, typed slashes included, so a pasted "12-05-1990" also ends up as
        // "12/05/1990".
        String digitos = s.toString().replaceAll("\\D", "");
        if (digitos.length() > 8) {
            digitos = digitos.substring(0, 8);
        }
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < digitos.length(); i++) {
            // For digits "12051990" the slash goes before index 2 and index 4, giving
            // "12/05/1990"; three digits "120" give "12/0".
            if (i == 2 || i == 4) {
                data.append('/');
            }
            data.append(digitos.charAt(i));
        }
        // Writes back only when the text differs, so an already formatted value leaves the field
        // and the cursor untouched.
        if (!data.toString().equals(s.toString())) {
            formatando = true;
            campo.setText(data);
            // setText moves the cursor, so it is put back after the last character of the
            // formatted text.
            campo.setSelection(data.length());
            formatando = false;
        }
    }
}
