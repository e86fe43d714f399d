/*
 * Shows the contact address from resources. enviar either flags an empty message field or passes
 * the address, the subject and the typed text to the inherited navigationHelper's sendEmail.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Contact screen opened from the about screen: the customer writes a message, which goes to the
 * mall's contact address through the device's e-mail app.
 */
public class ContatoActivity extends NavigationBaseActivity {
	public EditText mensagem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contato);
		((TextView) findViewById(R.id.contato_email)).setText(getString(R.string.email_contato_shopping));
		mensagem = findViewById(R.id.contato_mensagem);
	}

	public void enviar(View view) {
		// Only an empty field is rejected; a message made only of spaces is still sent.
		if (mensagem.length() == 0) {
			mensagem.setError(getString(R.string.campo_obrigatorio));
			return;
		}
		navigationHelper.sendEmail(getString(R.string.email_contato_shopping), getString(R.string.contato_assunto), mensagem.getText().toString());
	}
}
