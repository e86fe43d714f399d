/*
 * Builds a fixed list of four social networks, each with an icon and a name from string resources.
 * It passes the list to a new ListarMidiasSociaisFragment through the "midias_sociais" argument,
 * replacing whatever is in the container. The fragment matches these same names to decide which
 * network to open, so the strings used here and there must stay the same.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;


import br.com.ralratro.mobitsplaza.campinasshopping.R;
import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarMidiasSociaisActivity extends NavigationBaseActivity implements OnMidiaSocialSelecionadaListener {

    public ArrayList midias;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_midias_sociais);

        getSupportActionBar().show();

        midias = new ArrayList<>();

        midias.add(new MidiaSocial(R.drawable.ico_facebook, getString(R.string.social_facebook)));
        midias.add(new MidiaSocial(R.drawable.ico_twitter, getString(R.string.social_twitter)));
        midias.add(new MidiaSocial(R.drawable.ico_instagram, getString(R.string.social_instagram)));
        midias.add(new MidiaSocial(R.drawable.ico_pinterest, getString(R.string.social_pinterest)));

        ListarMidiasSociaisFragment listarMidiasFrag = new ListarMidiasSociaisFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("midias_sociais", midias);
        listarMidiasFrag.setArguments(b);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.midias_sociais_lista_frag, listarMidiasFrag);
        // This runs on every onCreate, so a recreated activity replaces any restored fragment with
        // a new one.
        fragmentTransaction.commit();

    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsTracker.registrarTela(this, getApplication().getString(R.string.ga_social));
    }
}
