/*
 * Shows the receipt text passed in the "nfe" intent extra, trimmed, and logs the screen view to
 * both analytics helpers each time it resumes.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import parking.ticket.BaseActivity;

public class NFEActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_recibo_nfe);
		setupToolbar(R.string.mb_actionbar_nfe);
		
		Intent i = getIntent();
		if (i != null) {
			// The extra must be present: getStringExtra returns null when it is missing, and
			// trim() then throws a NullPointerException.
			String nfe = i.getStringExtra("nfe");
			TextView nfeView =(TextView) findViewById(R.id.nfe);
			nfeView.setText(nfe.trim());
		}
		
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		String ga0 = getString(R.string.mb_ga_comprovante_estacionamento_nfe);
		AnalyticsTracker.trackScreen(this);

		AnalyticsHelper.logScreen(this, this.getString(R.string.mb_fb_sw_comprovante_estacionamento_nfe_completa));
	}

}
