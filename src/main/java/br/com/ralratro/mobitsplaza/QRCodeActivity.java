/*
 * Starts a barcode scan, then shows the scanned value with a matching action button or as plain
 * text. capturar logs an analytics event and starts BarcodeActivity with request code 1001.
 * onActivityResult passes any returned AnalyticsLogger to showBarcodeResult, which picks a branch
 * by its tipo and by how the value begins. bindViews must run before anything else because
 * hideResults and every branch use the view fields it sets. telNumber and emailAddress hold the
 * last parsed contact for the ContactActionListener attached to the buttons.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import app.listeners.ContactActionListener;
import app.listeners.ResultActionListener;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import scanner.AnalyticsLogger;

public class QRCodeActivity extends NavigationBaseActivity {
	public LinearLayout resultLayout;
	public TextView defaultResultText;

	public Button siteButton;
	public Button smsButton;
	public Button telButton;
	public Button emailButton;

	public ImageView resultImage;
	/**
	 * Set only by the tipo 4 and tipo 2 branches of showBarcodeResult, for the listeners to read
	 * later.
	 */
	public String telNumber;
	public String emailAddress;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qrcode);

		bindViews();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsTracker.registrarTela(this, getString(R.string.ga_qr_code));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1001:
				// A scan is read only when the result code is RESULT_CANCELED and the Intent
				// carries a non-null "Barcode" extra. Any other code or request is ignored.
				if (resultCode == RESULT_CANCELED) {
					if (data != null) {
						final AnalyticsLogger barcode = data.getParcelableExtra("Barcode");
						if (barcode != null) {
							showBarcodeResult(barcode);
						}
					}
				}

				break;
		}
	}

	public void capturar(View v) {
		Bundle map = new Bundle();
		map.putString("categoria", truncateText(getString(R.string.ga_qr_code)));
		this.analytics.logEvent("capturar_qrcode", map);

		Intent i = new Intent(this, BarcodeActivity.class);
		i.putExtra("AutoFocus", true);
		i.putExtra("UseFlash", false);
		i.putExtra("BarcodeFormat", 256);
		startActivityForResult(i, 1001);
	}
	
	public final void sendEmail(String email)
	{
		try {
			Intent send = new Intent(Intent.ACTION_SEND);
			// If no app can take the chooser, the exception is caught and a Snackbar reports the
			// error instead.
			send.setType("plain/text");
			send.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			
			startActivity(Intent.createChooser(send, email));
		}
		catch (Exception e) {
			Snackbar.make(findViewById(R.id.qrcode_layout),
					R.string.erro_ao_enviar_email, Snackbar.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Each branch of showBarcodeResult calls this first, so only the views it turns back on stay
	 * visible.
	 */
	public void hideResults(){
		resultLayout.setVisibility(View.GONE);
		siteButton.setVisibility(View.GONE);
		smsButton.setVisibility(View.GONE);
		telButton.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		defaultResultText.setVisibility(View.GONE);

		resultImage.setVisibility(View.GONE);
	}
	
	public void bindViews(){
		resultLayout = findViewById(R.id.qrcode_result);
		defaultResultText = findViewById(R.id.qrcode_default_result);
		siteButton = findViewById(R.id.qrcode_result_site);
		smsButton = findViewById(R.id.qrcode_result_sms);
		emailButton = findViewById(R.id.qrcode_result_email);
		telButton = findViewById(R.id.qrcode_result_tel);
		resultImage = findViewById(R.id.qrcode_img_qrcode_fixa);

		// Starts with every result hidden, then shows only the default text and the fixed image.
		hideResults();
		defaultResultText.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.VISIBLE);
	}
	
	public void showBarcodeResult(final AnalyticsLogger barcode) {
		Bundle map = new Bundle();
		map.putString("categoria", truncateText(getString(R.string.ga_qr_code)));
		map.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
		String param =  barcode.valor;
		map.putString("url", truncateText(param));
		this.analytics.logEvent("capturar_qrcode_concluido", map);

		((ImageView) findViewById(R.id.qrcode_result_img)).setImageResource(R.drawable.qrcode_img_qrcode);

		final String url  = barcode.valor;
		final String[] splitUrl = url.split("://");
		final String appUrlPrefix = this.getPackageName();
		// Splits on every colon, unlike splitUrl, which splits only on "://".
		final String[] splitUrlSms = url.split(":");
		// The text between the first and second colon, e.g. "smsto:123:hi" gives "123". It is null
		// unless the value starts with sms: or smsto: and has text after that colon.
		final String phoneSms = (url.startsWith("sms:") || url.startsWith("smsto:")) && splitUrlSms.length > 1 ? splitUrlSms[1] : null;
		// Branch order matters: the tipo 7 SMS prefix check runs before the tipo 7 package-name
		// check. A tipo 7 value not matching either falls to the later branches and then to plain
		// text.
		if ((barcode.tipo == 4)) {
			hideResults();
			resultLayout.setVisibility(View.VISIBLE);
			telButton.setVisibility(View.VISIBLE);
			final String[] splitUrlPhone = url.split(":");
			// "tel:123" gives "123". A value with no colon is shown whole.
			telNumber = (splitUrlPhone.length > 1) ? splitUrlPhone[1] : url;
			telButton.setText(telNumber);

			telButton.setOnClickListener(new ContactActionListener(this, 0));
		} else if (barcode.tipo == 7 && phoneSms != null) {
			hideResults();
			resultLayout.setVisibility(View.VISIBLE);
			smsButton.setVisibility(View.VISIBLE);
			smsButton.setText(phoneSms);

			smsButton.setOnClickListener(new ResultActionListener(this, barcode, 0));
		} else if ((barcode.tipo == 7) && (appUrlPrefix.equals(splitUrl[0]))) {
			hideResults();
			resultLayout.setVisibility(View.VISIBLE);
			siteButton.setVisibility(View.VISIBLE);
			siteButton.setText(url);

			siteButton.setOnClickListener(new ResultActionListener(this, barcode, 1));
		} else if (barcode.tipo == 2) {
			hideResults();
			resultLayout.setVisibility(View.VISIBLE);
			emailButton.setVisibility(View.VISIBLE);
			final String[] splitUrlMail = url.split(":");
			// Same rule as the phone number: the text after the first colon, or the whole value
			// when there is none.
			emailAddress = (splitUrlMail.length > 1) ? splitUrlMail[1] : url;
			emailButton.setText(emailAddress);

			emailButton.setOnClickListener(new ContactActionListener(this, 1));
		} else if (barcode.tipo == 6) {
			hideResults();
			resultLayout.setVisibility(View.VISIBLE);
			smsButton.setVisibility(View.VISIBLE);
			smsButton.setText(url);

			smsButton.setOnClickListener(new ResultActionListener(this, barcode, 2));
		} else if (barcode.tipo == 8) {
			hideResults();
			resultLayout.setVisibility(View.VISIBLE);
			siteButton.setVisibility(View.VISIBLE);
			siteButton.setText(url);

			siteButton.setOnClickListener(new ResultActionListener(this, barcode, 3));
		} else {
			// Any other tipo just shows the raw value as text.
			hideResults();
			defaultResultText.setVisibility(View.VISIBLE);
			defaultResultText.setText(url);
		}
	}
}
