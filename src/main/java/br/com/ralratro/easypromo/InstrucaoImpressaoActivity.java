/*
 * Shows print instructions for a promotion received as the parcelable extra promocao. continuar
 * forwards that promotion to CodigoImpressaoActivity. Whatever comes back from that screen closes
 * this one, so the user returns past the instructions.
 */
package br.com.ralratro.easypromo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Promocao;

import app.dialogs.BaseAnalyticsActivity;

import util.DateFormatter;

public class InstrucaoImpressaoActivity extends BaseAnalyticsActivity {
	
	public Promocao promocao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instrucao_impressao);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.ep_instrucoes);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if (this.getIntent() != null) {
			// Stays null if the extra is absent, and continuar then forwards null.
			this.promocao = (Promocao) this.getIntent().getParcelableExtra("promocao");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public void continuar(View view) {
		Intent instrucaoScreen = new Intent(this, CodigoImpressaoActivity.class);
		instrucaoScreen.putExtra("promocao", this.promocao);
		// Request code 0. onActivityResult ignores both the code and the result.
		startActivityForResult(instrucaoScreen, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on any return from the code screen, including a cancel.
		this.finish();
	}
	
	@Override
    public void onResume() {
        super.onResume();

        DateFormatter.logScreenView(this, getString(R.string.ep_ga_tela_instrucao_impressao_app));
    }

}
