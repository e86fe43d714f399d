package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.v0_2;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import util.AnalyticsTracker;

import java.util.ArrayList;

public class ListarMidiasSociaisActivity extends BaseActivity4 implements OnMidiaSocialSelecionadaListener {

    public ArrayList midias;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_midias_sociais);

        M().o();

        midias = new ArrayList<>();

        // The order added here is the list order. Each name must equal a string resource that the
        // fragment compares on click.
        midias.add(new MidiaSocial(R.drawable.ico_facebook, getString(R.string.social_facebook)));
        midias.add(new MidiaSocial(R.drawable.ico_twitter, getString(R.string.social_twitter)));
        midias.add(new MidiaSocial(R.drawable.ico_instagram, getString(R.string.social_instagram)));
        midias.add(new MidiaSocial(R.drawable.ico_pinterest, getString(R.string.social_pinterest)));

        ListarMidiasSociaisFragment listarMidiasFrag = new ListarMidiasSociaisFragment();
        Bundle b = new Bundle();
        // Read back by ListarMidiasSociaisFragment under the "midias_sociais" key.
        b.putParcelableArrayList("midias_sociais", midias);
        listarMidiasFrag.setArguments(b);

        v0_2 fragmentManager = H();
        a_2 fragmentTransaction = new a_2(fragmentManager);

        fragmentTransaction.j(listarMidiasFrag, R.id.midias_sociais_lista_frag);
        fragmentTransaction.e(false);

    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsTracker.registrarTela(this, getApplication().getString(R.string.ga_social));
    }
}
