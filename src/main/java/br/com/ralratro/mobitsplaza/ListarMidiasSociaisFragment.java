/*
 * Lists the networks from the "midias_sociais" argument through a SocialMediaAdapter and opens the
 * one tapped. A click compares the item's name, ignoring case, with the four network strings and
 * calls the matching open method on the host's navigationHelper; a name matching none does
 * nothing. The host must implement OnMidiaSocialSelecionadaListener and be a
 * ListarMidiasSociaisActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.SocialMediaAdapter;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import text.Concatenador;

import java.util.ArrayList;

public class ListarMidiasSociaisFragment extends RalratroPlazaListFragment {

    private SocialMediaAdapter adapter;

    private OnMidiaSocialSelecionadaListener mListener;

    /**
     * Chamado quando o fragmento é adicionado à activity. No caso, ListarMidiasSociaisActivity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            mListener = (OnMidiaSocialSelecionadaListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(Concatenador.concatenar(activity, new StringBuilder(),
                    " must implement OnMidiaSocialSelecionadaListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Stays null without arguments, and the adapter then receives a null list.
        ArrayList<MidiaSocial> midiasSociais = null;

        if (args != null) {
            midiasSociais = args.getParcelableArrayList("midias_sociais");
        }

        adapter = new SocialMediaAdapter(getActivity(), midiasSociais);

        listar();
    }

    /**
     * Faz a listagem de midias sociais, aplicando o adapter criado no onCreate().
     */
    private void listar() {
        setListAdapter(adapter);
    }

    /**
     * Chamado quando o fragmento precisa criar a sua view na tela da
     * activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // obtém a view
        View view = inflater.inflate(R.layout.lista_midias_sociais_frag,
                container, false);
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        super.onListItemClick(l, v, pos, id);

        // Obtém a midia clicada e abre a rede social correspondente.
        MidiaSocial ms = (MidiaSocial) adapter.getItem(pos);
        // The listener is cast to ListarMidiasSociaisActivity to reach its navigationHelper.
        ListarMidiasSociaisActivity activity = (ListarMidiasSociaisActivity) mListener;

        // Matching is by display name, so it depends on the same string resources
        // ListarMidiasSociaisActivity used to build the items.
        if (ms.nome.equalsIgnoreCase(activity.getResources().getString(R.string.social_facebook))) {
            activity.navigationHelper.openFacebook();
        } else if (ms.nome.equalsIgnoreCase(activity.getResources().getString(R.string.social_twitter))) {
            activity.navigationHelper.openTwitter();
        } else if (ms.nome.equalsIgnoreCase(activity.getResources().getString(R.string.social_instagram))) {
            activity.navigationHelper.openInstagram();
        } else if (ms.nome.equalsIgnoreCase(activity.getResources().getString(R.string.social_pinterest))) {
            activity.navigationHelper.openPinterest();
        }
    }

}
