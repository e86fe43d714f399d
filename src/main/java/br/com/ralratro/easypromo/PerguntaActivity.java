/*
 * Shows a promotion's multiple-choice question and accepts the user only after they pick the
 * correct answer. onCreate builds one radio button per entry of promocao.respostas and gives each
 * button the entry's list index as its id. enviar uses that id to find the chosen Resposta and
 * check its correta flag.
 */
package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.backnav.ActionClickListener;
import app.dialogs.BaseAnalyticsActivity;
import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.componente.ToolbarCustomFont;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Promocao;
import app.model.Resposta;

import util.DateFormatter;

import java.util.ArrayList;

public class PerguntaActivity extends BaseAnalyticsActivity {
    public Promocao promocao;
    public RadioGroup radioGroup;

    /**
     * The analytics event is logged on every attempt, right or wrong, before the answer is
     * checked.
     */
    public void enviar(View view) {
        ServiceHelper serviceHelper = ServiceHelper.forContext(this);
        serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        serviceHelper.putString2("item_nome", promocao.nome);
        analytics.logEvent("respondeu_pergunta", (Bundle) serviceHelper.slotA);

        boolean temResposta = false;
        int checked = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId() returns -1 when nothing is selected, so the >= 0 test avoids a
        // get(-1). For example, with answers [A wrong, B right], picking B gives id 1 and correta
        // true.
        if (checked >= 0 && ((Resposta) promocao.respostas.get(checked)).correta) {
            temResposta = true;
        } else {
            // A wrong or missing choice clears the selection and shakes the group; the screen
            // stays open for another try.
            radioGroup.clearCheck();
            radioGroup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
        if (temResposta) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pergunta);

        ToolbarCustomFont toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_pergunta);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().show();
        toolbar.setNavigationOnClickListener(new ActionClickListener(4, this));

        // Without the promotion extra, the user sees a generic error toast and the screen closes
        // before any question view is filled.
        if (getIntent() == null || getIntent().getParcelableExtra("promocao") == null) {
            Toast.makeText(this, R.string.ep_erro_inesperado, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            promocao = getIntent().getParcelableExtra("promocao");
            ((TextView) findViewById(R.id.perguntaTextView)).setText(promocao.pergunta);

            radioGroup = findViewById(R.id.respostasRadioGroup);

            for (Resposta resposta : (ArrayList<Resposta>) promocao.respostas) {
                int indexOf = promocao.respostas.indexOf(resposta);
                final View inflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.resposta_item, null);
                inflate.setVisibility(View.VISIBLE);
                RadioButton radioButton = inflate.findViewById(R.id.respostaRadioButton);
                radioButton.setText(resposta.texto);
                // the button's id is the answer's index, used to look it up in enviar
                radioButton.setId(indexOf);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the 16 top margin is
                // in pixels and spaces the options apart.
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(-1, -2);
                lp.setMargins(0, 16, 0, 0);
                radioButton.setLayoutParams(lp);
                radioGroup.addView(inflate);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_pergunta));
    }
}
