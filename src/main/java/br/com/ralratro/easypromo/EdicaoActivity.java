/*
 * Reuses the inherited registration form to edit a stored profile: onCreate loads the saved
 * CadastroResponse, fills every field, locks the CPF field and the state selector, and hides the
 * terms-of-use block. The CEP field gets a CepTextWatcher. When a CepTask result reaches
 * onSucesso, it fills the address, unlocks whatever is still blank and moves focus. enviar
 * validates the form, blocks it with a progress dialog and starts an EditTask. That task's outcome
 * returns through onSucesso or onErro; both dismiss the dialog, and then either save the returned
 * profile and close with RESULT_OK or report the error.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import watchers.CepTextWatcher;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.AlertDialogBuilder;

import modelo.CadastroResponse;

import tasks.CepTask;
import tasks.EditTask;
import tasks.TaskResult;

import app.dialogs.DialogClickDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class EdicaoActivity extends CadastroActivity {
    /**
     * Shared zero. It is the empty-length threshold, the spinner position read as no state chosen,
     * and the Toast duration passed to makeText, where 0 is Toast.LENGTH_SHORT.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * The running profile update, kept so onDestroy can cancel it.
     */
    public EditTask editTask;

    public EditText rgField;
    public EditText dddField;
    public EditText telefoneField;
    public EditText tipoLogradouroField;
    public EditText logradouroField;
    public EditText cidadeField;
    public EditText bairroField;
    public EditText numeroField;
    public EditText complementoField;
    public EditText cepField;
    /**
     * Entries come from R.array.estados; enviar sends position 0 as an empty state.
     */
    public Spinner estadoSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_cadastro);

        Intent intent = getIntent();
        if (intent != null) {
            getIntent().getBooleanExtra("promo", false);
        }

        // Profile previously stored on the device. Every field below is read from it without a
        // null check, so carregar must return an object here.
        final CadastroResponse response = CadastroResponse.carregar(this);

        findViewById(R.id.edicaoLayout).setVisibility(View.VISIBLE);
        TextView subtitle = (TextView) findViewById(R.id.subtituloTextView);
        subtitle.setText(R.string.ep_matenha_cadastro_atualizado);

        LinearLayout termoDeUsoLayout = 
            (LinearLayout) findViewById(R.id.termoDeUsoLayout);
        termoDeUsoLayout.setVisibility(View.GONE);
        // Save starts enabled. CPF is shown but locked, and because getVisibleFields only collects
        // enabled fields it leaves CPF out.
        salvarButton.setEnabled(true);

        cpfEditText.setEnabled(false);
        cpfEditText.setText(response.cpf);

        emailEditText.setEnabled(true);

        nomeEditText.requestFocus();

        rgField = (EditText) findViewById(R.id.rgEditText);
        rgField.setText(response.rg);
        rgField.setVisibility(View.VISIBLE);
        nomeEditText.setText(response.nome);
        dataNascimentoEditText.setText(response.dataNascimento);
        emailEditText.setText(response.email);

        // A null sexo selects entry 0, F selects entry 1, M selects entry 2 and any other stored
        // value selects entry 3. enviar maps back by comparing the selected label, so the
        // spinner's entry order must match these positions.
        if (response.sexo == null) {
            sexoSpinner.setSelection(0);
        } else if (response.sexo.equals("F")) {
            sexoSpinner.setSelection(1);
        } else if (response.sexo.equals("M")) {
            sexoSpinner.setSelection(2);
        } else {
            sexoSpinner.setSelection(3);
        }

        dddField = (EditText) findViewById(R.id.dddEditText);
        dddField.setText(response.ddd);
        telefoneField = (EditText) findViewById(R.id.telefoneEditText);
        telefoneField.setText(response.telefone);

        tipoLogradouroField =
            (EditText) findViewById(R.id.tipoLogradouroEditText);
        tipoLogradouroField.setText(response.tipoLogradouro);
        logradouroField = (EditText) findViewById(R.id.logradouroEditText);
        logradouroField.setText(response.logradouro);
        numeroField = (EditText) findViewById(R.id.numeroEditText);
        numeroField.setText(response.numero);
        complementoField =
            (EditText) findViewById(R.id.complementoEditText);
        complementoField.setText(response.complemento);
        bairroField = (EditText) findViewById(R.id.bairroEditText);
        bairroField.setText(response.bairro);
        cidadeField = (EditText) findViewById(R.id.cidadeEditText);
        cidadeField.setText(response.cidade);
        cepField = (EditText) findViewById(R.id.cepEditText);
        cepField.setText(response.cep);
        // The watcher is added after the prefilled CEP has been set, so that setText happens
        // before it is listening.
        cepField.addTextChangedListener(new CepTextWatcher(this));

        estadoSpinner = (Spinner) findViewById(R.id.estadoSpinner);
        // Locked by default. enableDependentFields reopens it only when a CEP is present and the
        // selected item id is 0.
        estadoSpinner.setEnabled(false);
        // Looks up the stored state name in R.array.estados and selects the matching index. For
        // example, a name that is the third entry gives selection 2. With no match, the spinner
        // keeps its initial selection.
        for (int i = 0; i < 
                getResources().getStringArray(R.array.estados).length; i++) {
            if (getResources().getStringArray(R.array.estados)[i].equals(
                        response.estado)) {
                estadoSpinner.setSelection(i);
                break;
            }
        }

        // Runs after all fields are filled, because it decides from their current contents which
        // address fields to unlock.
        enableDependentFields();
    }

    @Override
    public void onDestroy() {
        // Cancels any running edit request and drops the reference before the activity is torn
        // down.
        if (editTask != null) {
            editTask.cancelar();
            editTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 1 closes this screen; every other request code or result
        // is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    finish();
                    break;
                } default:
            }
        }
    }

    /**
     * Returns, in form order, the fields that are both visible and enabled: CPF, RG, name, birth
     * date, email, area code, phone, CEP, street type, street, number, complement, district, city.
     * Hidden or locked fields are skipped, and the list is empty if none qualify.
     */
    @Override
    public ArrayList getVisibleFields() {
        ArrayList<EditText> visibleFields = new ArrayList<>();

        if (cpfEditText.getVisibility() == View.VISIBLE 
                && cpfEditText.isEnabled()) {
            visibleFields.add(cpfEditText);
        }

        if (rgField.getVisibility() == View.VISIBLE 
                && rgField.isEnabled()) {
            visibleFields.add(rgField);
        }

        if (nomeEditText.getVisibility() == View.VISIBLE 
                && nomeEditText.isEnabled()) {
            visibleFields.add(nomeEditText);
        }

        if (dataNascimentoEditText.getVisibility() == View.VISIBLE 
                && dataNascimentoEditText.isEnabled()) {
            visibleFields.add(dataNascimentoEditText);
        }

        if (emailEditText.getVisibility() == View.VISIBLE 
                && emailEditText.isEnabled()) {
            visibleFields.add(emailEditText);
        }

        if (dddField.getVisibility() == View.VISIBLE 
                && dddField.isEnabled()) {
            visibleFields.add(dddField);
        }

        if (telefoneField.getVisibility() == View.VISIBLE 
                && telefoneField.isEnabled()) {
            visibleFields.add(telefoneField);
        }

        if (cepField.getVisibility() == View.VISIBLE 
                && cepField.isEnabled()) {
            visibleFields.add(cepField);
        }

        if (tipoLogradouroField.getVisibility() == View.VISIBLE 
                && tipoLogradouroField.isEnabled()) {
            visibleFields.add(tipoLogradouroField);
        }

        if (logradouroField.getVisibility() == View.VISIBLE 
                && logradouroField.isEnabled()) {
            visibleFields.add(logradouroField);
        }

        if (numeroField.getVisibility() == View.VISIBLE 
                && numeroField.isEnabled()) {
            visibleFields.add(numeroField);
        }

        if (complementoField.getVisibility() == View.VISIBLE 
                && complementoField.isEnabled()) {
            visibleFields.add(complementoField);
        }

        if (bairroField.getVisibility() == View.VISIBLE 
                && bairroField.isEnabled()) {
            visibleFields.add(bairroField);
        }

        if (cidadeField.getVisibility() == View.VISIBLE 
                && cidadeField.isEnabled()) {
            visibleFields.add(cidadeField);
        }

        return visibleFields;
    }

    @Override
    public void onSucesso(TaskResult resultado) {
        // Both result paths start by closing the blocking dialog opened in enviar.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A CepTask result is an address lookup for the typed CEP; any other result is the profile
        // update started by enviar.
        if (resultado instanceof CepTask) {
            // Address found for the entered CEP
            numeroField.setEnabled(true);
            complementoField.setEnabled(true);

            // The lookup map is read under the keys tipo_logradouro, logradouro, bairro, cidade
            // and estado. A missing key gives null, which setText shows as an empty field.
            HashMap dict = (HashMap) resultado.getResultado();
            CharSequence tipoLogradouro = (CharSequence) dict.get("tipo_logradouro");
            tipoLogradouroField.setText(tipoLogradouro);
            CharSequence logradouro = (CharSequence) dict.get("logradouro");
            logradouroField.setText(logradouro);
            CharSequence bairro = (CharSequence) dict.get("bairro");
            bairroField.setText(bairro);
            CharSequence cidade = (CharSequence) dict.get("cidade");
            cidadeField.setText(cidade);
            // Same state matching as in onCreate, this time against the looked-up estado.
            for (int i = 0; i < 
                    getResources().getStringArray(R.array.estados).length; i++) {
                if (getResources().getStringArray(R.array.estados)[i].equals(
                            dict.get("estado"))) {
                    estadoSpinner.setSelection(i);
                    break;
                }
            }

            // Unlocks the fields the lookup left blank, then calls configurarNavegacaoCampos
            // because the set of enabled fields has just changed.
            enableDependentFields();
            configurarNavegacaoCampos();
            // Focus goes to the first gap. Street type and street both filled gives number; street
            // type filled but street empty gives street; street type empty gives street type.
            if (tipoLogradouroField.getText() != null 
                    && tipoLogradouroField.getText().length() > DEFAULT_INT) {
                if (logradouroField.getText() != null 
                        && logradouroField.getText().length() > DEFAULT_INT) {
                    numeroField.requestFocus();
                } else {
                    logradouroField.requestFocus();
                }
            } else {
                tipoLogradouroField.requestFocus();
            }
        } else {
            // Update result. A non-null profile is saved locally, a success toast is shown and the
            // screen closes with RESULT_OK. A null profile is reported as a failed edit.
            CadastroResponse resposta = (CadastroResponse) resultado.getResultado();
            if (resposta != null) {
                resposta.salvar();
                Toast.makeText(this, R.string.ep_cadastro_atualizado_sucesso,
                        DEFAULT_INT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(R.string.ep_erro_conexao_editar_cadastro);
            }
        }
    }

    @Override
    public void onErro(TaskResult resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null error fails the instanceof test and takes the generic-failure branch.
        ErroConexaoException response = resultado.erro;
        if (response instanceof ErroConexaoException) {
            // Only -401 and -422 get dedicated handling; every other code hides atencaoLayout and
            // shows the generic edit-failure toast.
            switch (response.code) {
                // Session expired
                case -401: {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.setTitle(R.string.ep_aviso);
                    builder.setMessage(R.string.ep_erro_conexao_sessao_expirada);
                    builder.setPositiveButton(R.string.ep_botao_ok,
                            new DialogClickDispatcher(2, this));
                    // Not cancelable, so the dialog only goes away when OK is pressed and the
                    // dispatcher handles that click.
                    builder.setCancelable(false);
                    builder.create().show();

                    break;
                // Invalid fields
                } case -422: {
                    String errorMessage = response.getErrorMessage();
                    showErrorMessage(errorMessage);
                    break;
                } default: {
                    atencaoLayout.setVisibility(View.GONE);
                    showToast(R.string.ep_erro_conexao_editar_cadastro);
                }
            }
        } else {
            atencaoLayout.setVisibility(View.GONE);
            showToast(R.string.ep_erro_conexao_editar_cadastro);
        }
    }

    /**
     * Does nothing until the CEP holds at least 8 characters, for example 13000000. After that it
     * enables number and complement, plus each address field that is still empty, so values
     * already filled keep their current enabled state. It only ever enables fields, never disables
     * them.
     */
    public void enableDependentFields() {
        if (cepField.getText() != null 
                && !(cepField.getText().toString().isEmpty()) 
                && (cepField.getText().length() >= 8)) {
            numeroField.setEnabled(true);
            complementoField.setEnabled(true);

            if (tipoLogradouroField.getText() == null 
                    || tipoLogradouroField.getText().toString().isEmpty()) {
                tipoLogradouroField.setEnabled(true);
            }

            if (logradouroField.getText() == null 
                    || logradouroField.getText().toString().isEmpty()) {
                logradouroField.setEnabled(true);
            }

            if (bairroField.getText() == null 
                    || bairroField.getText().toString().isEmpty()) {
                bairroField.setEnabled(true);
            }

            if (cidadeField.getText() == null 
                    || cidadeField.getText().toString().isEmpty()) {
                cidadeField.setEnabled(true);
            }

            // A selected item id of 0 is read as no state chosen, and only then can the user pick
            // one.
            if (estadoSpinner.getSelectedItemId() == DEFAULT_INT) {
                estadoSpinner.setEnabled(true);
            }
        }
    }

    /**
     * Empties every address text field except the CEP itself and resets the state to entry 0.
     * Enabled states are left as they were.
     */
    public void clearAddressFields() {
        tipoLogradouroField.setText("");
        logradouroField.setText("");
        numeroField.setText("");
        bairroField.setText("");
        cidadeField.setText("");
        complementoField.setText("");
        estadoSpinner.setSelection(DEFAULT_INT);
    }

    @Override
    public void enviar(final View view) {
        // Nothing is built or sent when validarCampos fails.
        if (validarCampos()) {
            String sexo = null;
            // Mirrors the mapping in onCreate: the cadastro_feminino label gives F, the
            // prefer-not-to-say label gives an empty string, and any other label gives M.
            if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(
                        getString(R.string.cadastro_feminino))) {
                sexo = "F";
            } else if (sexoSpinner.getSelectedItem().toString()
                    .equalsIgnoreCase(getString(
                            R.string.cadastro_prefiro_nao_informar))) {
                sexo = "";
            } else {
                sexo = "M";
            }

            String rg = rgField.getText().toString();
            String nome = nomeEditText.getText().toString();
            String dataNascimento = dataNascimentoEditText.getText().toString();
            String email = emailEditText.getText().toString();
            String ddd = dddField.getText().toString();
            String telefone = telefoneField.getText().toString();
            String tipoLogradouro = tipoLogradouroField.getText().toString();
            String logradouro = logradouroField.getText().toString();
            String numero = numeroField.getText().toString();
            String complemento = complementoField.getText().toString();
            String bairro = bairroField.getText().toString();
            String cidade = cidadeField.getText().toString();
            // Position 0 sends an empty state; any other position sends the entry's text.
            String estado = 
                (estadoSpinner.getSelectedItemPosition() == DEFAULT_INT) 
                    ? "" : estadoSpinner.getSelectedItem().toString();

            String cep = cepField.getText().toString();

            // Non-cancelable, so the form stays blocked until onSucesso or onErro dismisses the
            // dialog.
            progressDialog = 
                ProgressDialog.show(this, null, 
                        getString(R.string.ep_aguarde), true);
            progressDialog.setCancelable(false);

            // Arguments follow EditTask's constructor order, with rg last. The activity is passed
            // as the listener, so the result arrives in onSucesso or onErro.
            editTask = new EditTask(this, this, nome, email, sexo, 
                    dataNascimento, ddd, telefone, tipoLogradouro, logradouro, 
                    numero, complemento, bairro, cidade, estado, cep, rg);
            editTask.executar();
        }
    }
}
