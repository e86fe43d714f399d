/*
 * Shows a pager of notas passed in the launching intent, opening at the chosen index, with a tab
 * strip that does not react to taps and a "page X of Y" label. onCreate reads the extras and feeds
 * them to a NotaPagerAdapter. It then wires that adapter to a ViewPager and a TabLayout and styles
 * the label through atualizarPaginacao. That method reads notas, paginaTextView and activity, so
 * it only works after onCreate has assigned them. A page-change listener that receives this
 * activity is registered last.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.adapter.NotaPagerAdapter;
import analytics.AnalyticsTracker;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class NotaActivity extends NavigationBaseActivity {

    public static final int PAGINA_PADRAO = 0;

    /**
     * Raw list read from the "notas" parcelable extra; it is the adapter's data, and its size is
     * the total shown in the pagination label.
     */
    public ArrayList notas;
    public TabLayout tabLayout;
//    Guarda o indice da página da nota para exibir corretamente no texto Página %d de %d
    public int posicao;
    public NotaPagerAdapter pagerAdapter;
    public TextView paginaTextView;

    /**
     * Self-reference set in onCreate; atualizarPaginacao reads the bold-flag resource through it,
     * so that method cannot run before onCreate.
     */
    public NotaActivity activity;

    /**
     * Formats pagina_nota with the 1-based page and the total. When the bold flag is on, it bolds
     * the first N and the last M characters and colours the middle, where N and M are the digit
     * counts of those two numbers. The spans only line up when the formatted text starts with the
     * page and ends with the total. Example: posicao 9 with 12 notas gives "10" and "12", so
     * characters 0 to 2 and the final 2 are bold.
     */
    public final void atualizarPaginacao(int posicao) {
        String text = getApplicationContext().getString(R.string.pagina_nota, String.valueOf(posicao + 1), String.valueOf(notas.size()));
        SpannableString spannableString = new SpannableString(text);

        if (activity.getResources().getBoolean(R.bool.bold_title_pagination_fidelidade_nota)) {
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    String.valueOf(posicao + 1).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int pagina_nota_normal = getResources().getColor(R.color.pagina_nota_normal, null);

            spannableString.setSpan(
                    new ForegroundColorSpan(pagina_nota_normal),
                    String.valueOf(posicao + 1).length(),
                    text.length()- String.valueOf(notas.size()).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    text.length()-String.valueOf(notas.size()).length(),
                    text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        paginaTextView.setText(spannableString);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nota);

        activity = this;

        ViewPager viewPager;

        // Setup runs only when an intent exists; the extras bundle and the "notas" list must then
        // be present, since both are dereferenced.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            notas = bundle.getParcelableArrayList("notas");
            posicao = bundle.getInt("posicao");
            paginaTextView = (TextView) findViewById(R.id.nota_pagina);
            pagerAdapter = new NotaPagerAdapter(this.getSupportFragmentManager(), notas);

            // A plain label is set first; the atualizarPaginacao call further down replaces it
            // with the styled version.
            String paginaText = getApplicationContext().getString(R.string.pagina_nota, String.valueOf(posicao+1), String.valueOf(notas.size()));
            paginaTextView.setText(paginaText);

            viewPager = (ViewPager) findViewById(R.id.pageView);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager, false);
            tabLayout.setSmoothScrollingEnabled(false);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            // Jumps straight to the requested page without animation; the page listener is added
            // only at the end, so this jump does not notify it.
            viewPager.setCurrentItem(posicao, false);

            // Runs on the next animation frame, after the tab strip has been laid out.
            tabLayout.postOnAnimation(new TabScrollRunnable(4, this));

            //desabilitar clique do tabLayout
            tabLayout.setOnTouchListener(new ConsumeTouchListener());
            // The TabLayout's first child holds one view per tab; each is left enabled but set
            // non-clickable, alongside the touch listener above.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                vgTab.setEnabled(true);
                vgTab.setClickable(false);
            }

            atualizarPaginacao(posicao);

            viewPager.addOnPageChangeListener(new InstrucoesPageChangeListener(this, viewPager, 1));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reported on every resume, not only on first creation.
        AnalyticsTracker.trackScreen(this, getString(R.string.ga_nota_fidelidade));
    }
}
