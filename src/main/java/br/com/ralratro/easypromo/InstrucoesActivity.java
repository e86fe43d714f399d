/*
 * Shows a paged walkthrough of the instruction list passed in the extra instrucoes, with its
 * promotion in the extra promocao. onCreate builds the pager adapter first, then calls showStep
 * for steps 0, 1 and 2. Each call reveals the matching radio indicator and adds a page. Next and
 * cancel taps go to InstrucoesClickListener, and page changes update the radio group through
 * InstrucoesPageListener.
 */
package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import model.Instrucao;
import app.model.Promocao;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.InstrucoesClickListener;
import app.dialogs.InstrucoesPageListener;
import app.dialogs.InstrucoesPagerAdapter;

import util.DateFormatter;

import java.util.ArrayList;

public class InstrucoesActivity extends BaseAnalyticsActivity {
	
	public ViewPager viewPager;
	public InstrucoesPagerAdapter pagerAdapter;
	
	public TextView cancelButton;
	public TextView nextButton;
	
	public ArrayList instrucoes;
	public Promocao promocao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instrucoes_nota);
		
		if (this.getIntent() != null) {
			this.instrucoes = this.getIntent().getParcelableArrayListExtra("instrucoes");
			this.promocao = this.getIntent().getParcelableExtra("promocao");
			
			this.cancelButton = (TextView) findViewById(R.id.instrucoes_cancelar);
			// Reads the first instruction, so the list must be present and non-empty. The cancel
			// button only appears when that first instruction is cancelable.
			if(((Instrucao) this.instrucoes.get(0)).cancelavel) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(new InstrucoesClickListener(this, 0));
			}
			
			this.nextButton = (TextView) findViewById(R.id.instrucoes_proximo);
			nextButton.setOnClickListener(new InstrucoesClickListener(this, 1));
			
			// Must exist before showStep runs, because showStep adds each page to this adapter.
			this.pagerAdapter = new InstrucoesPagerAdapter(this, getSupportFragmentManager());
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(this.pagerAdapter);
			
			RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
			// Adds three pages in order, and notifyDataSetChanged afterwards makes the pager pick
			// them up.
			this.showStep(0);
			this.showStep(1);
			this.showStep(2);
			
			pagerAdapter.notifyDataSetChanged();
			
			viewPager.addOnPageChangeListener(new InstrucoesPageListener(this, radioGroup));
		}
	}
	
	public void showStep(int step) {
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		
		// Looks up the button id by name, for example radioButton2 for step 2. If no such button
		// is found, only the page is added.
		int id = getResources().getIdentifier("radioButton" + step, "id", getPackageName());
		RadioButton radioButton = (RadioButton) radioGroup.findViewById(id);
		if (radioButton != null) {
			radioButton.setVisibility(View.VISIBLE);
		}
		
		pagerAdapter.addFragment(step);
	}
	
	@Override
    public void onResume() {
        super.onResume();

        DateFormatter.logScreenView(this, getString(R.string.ep_ga_tela_instrucao_nota));
    }
}
