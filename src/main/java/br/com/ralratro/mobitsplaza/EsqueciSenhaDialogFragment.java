/*
 * Builds the password-recovery dialog, with one text field for e-mail, CPF or either, depending on
 * configuration. The login_somente_email boolean resource is checked first and
 * RalratroPlazaApplication.isLoginCpfOnly() second, and both onCreateDialog and emailComErro use
 * that same order, so the field's hint and the error message always match. In onResume the
 * positive button's click handler is replaced with ContaClickListener, which takes over the OK
 * action from the one given to the builder.
 */
package br.com.ralratro.mobitsplaza;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class EsqueciSenhaDialogFragment extends RalratroPlazaDialogFragment {

    EditText editTextEmail;
    String email;
    String erro;
    View view;


    public static EsqueciSenhaDialogFragment newInstance() {
        return new EsqueciSenhaDialogFragment();
    }

    /**
     * Only an empty field is an error; the format is not checked. erro is reset to "" on every
     * call, so a stale message never survives a valid input.
     */
    final boolean emailComErro() {
        final boolean comErro;
        erro = "";
        if (editTextEmail.length() == 0)
        {
            comErro = true;
            if(RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.login_somente_email))
                erro = getString(R.string.email_preencha);
            else if(RalratroPlazaApplication.isLoginCpfOnly())
                erro = getString(R.string.cpf_preencha);
            else  erro = getString(R.string.email_cpf_preencha);
        }
        else
        {
            comErro = false;
        }
        return comErro;
    }




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // A null root is passed because the view's parent is the AlertDialog, which
        // builder.setView sets below.
        view = inflater.inflate(R.layout.esqueci_minha_senha_dialog, null);

        editTextEmail = ((EditText) view.findViewById(R.id.esqueci_minha_senha_email));

        int messageId;
        if(RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.login_somente_email)) {
            editTextEmail.setHint(R.string.conta_email);
            editTextEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            messageId = R.string.esqueci_senha_mensagem_informe_email;
        } else if(RalratroPlazaApplication.isLoginCpfOnly()){
            editTextEmail.setInputType(InputType.TYPE_CLASS_NUMBER);
            editTextEmail.setHint(R.string.conta_cpf);
            messageId = R.string.esqueci_senha_mensagem_informe_cpf;
        } else {
            editTextEmail.setHint(R.string.conta_email_ou_cpf);
            editTextEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            messageId = R.string.esqueci_senha_mensagem;
        }

        builder.setTitle(getString(R.string.recuperar_senha));
        builder.setMessage(messageId);
        builder.setView(view);

        // After show, onResume replaces this positive-button handler, so on OK only the negative
        // listener keeps its builder behaviour.
        builder.setPositiveButton(R.string.ok,new EsqueciSenhaCancelListener(this, 1));
        builder.setNegativeButton(R.string.cancelar,new EsqueciSenhaCancelListener(this, 0));
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialog buttons exist only once the dialog has been shown, which has happened by
        // onResume. Setting the Button's own OnClickListener skips AlertDialog's automatic dismiss
        // on click, so the dialog stays open unless the new listener closes it.
        AlertDialog d = (AlertDialog) getDialog();
        Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new ContaClickListener(4, this));
    }

}
