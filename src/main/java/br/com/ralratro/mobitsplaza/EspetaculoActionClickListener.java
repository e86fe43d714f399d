/*
 * Button listener for the show fragment: both kinds cast the fragment's mListener to
 * EspetaculoActivity, fill a Bundle with truncated analytics values and open a url through that
 * activity. The kind 0 branch adds the url to the event and opens it with navigationHelper, while
 * the other sends no url parameter and opens a url read from resources through abrirSiteIngresso.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Kind 0 opens the show's own ticket url, and any other kind opens the fixed ticket site. Both log
 * abrir_navegador first.
 */
public final class EspetaculoActionClickListener implements View.OnClickListener {
    public final int kind;
    public final EspetaculoFragment fragment;

    public EspetaculoActionClickListener(EspetaculoFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // mListener must be an EspetaculoActivity, or the cast below throws
                // ClassCastException.
                EspetaculoListener mListener = fragment.mListener;
                // The ticket url comes from the fragment's espetaculo, while item_nome comes from the
                // activity's espetaculo.
                String website = fragment.espetaculo.urlIngresso;
                EspetaculoActivity activity = (EspetaculoActivity) mListener;
                Bundle params = new Bundle();
                params.putString("categoria", activity.truncateText(activity.getString(R.string.ga_espetaculo)));
                // Each value passes through truncateText before it goes into the event bundle.
                params.putString("url", activity.truncateText(website));
                params.putString("mini_browser", activity.truncateText(activity.getString(R.string.ga_sucesso_nao)));
                params.putString("item_nome", activity.truncateText(activity.espetaculo.nome));
                activity.analytics.logEvent("abrir_navegador", params);
                // The page is opened only after the event is logged, using the same string that
                // was logged as url.
                activity.navigationHelper.openUrl(website);
                break;
            }

            default: {
                EspetaculoActivity mListener = (EspetaculoActivity) fragment.mListener;
                Bundle params = new Bundle();
                params.putString("categoria", mListener.truncateText(mListener.getString(R.string.ga_espetaculo)));
                params.putString("mini_browser", mListener.truncateText(mListener.getString(R.string.ga_sucesso_nao)));
                params.putString("item_nome", mListener.truncateText(mListener.espetaculo.nome));
                mListener.analytics.logEvent("abrir_navegador", params);
                // This branch logs no url parameter; the site address is read from resources only
                // at the moment of opening.
                mListener.abrirSiteIngresso(mListener.getResources().getString(R.string.url_ingresso_teatro_ponto_com));
                break;
            }
        }
    }
}
