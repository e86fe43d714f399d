/*
 * Both entry points end in the same lookup. onProgressChanged uses this instance's own kind, while
 * mostrarProgresso first translates the page client's numbering; barra then casts the target to
 * that screen's activity and atualizar moves the bar. The kind and the target must match, or the
 * cast throws ClassCastException.
 */
package app.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.ralratro.easypromo.NotaEletronicaActivity;
import br.com.ralratro.easypromo.QuestionarioWebViewActivity;
import br.com.ralratro.easypromo.RegulamentoActivity;
import br.com.ralratro.mbleitornf.MBLExibirNotaActivity;
import br.com.ralratro.mobitsplaza.TermoDeUsoRalratroPlazaActivity;

/**
 * Moves the loading bar of a web screen with the page progress (0-100) and hides it at 100.
 * Kinds: 0 easypromo NotaEletronica, 2 Regulamento, 3 easypromo TermoDeUso, 4 parking ExibirSite
 * (also the card registration page), 5 MBLExibirNota, 6 ExibirSite, 7 TermoDeUso,
 * 8 TermoDeUsoRalratroPlaza; no kind: easypromo questionnaire.
 */
public final class SiteWebChromeClient extends WebChromeClient {

    public final Object alvo;
    public final int tipo;

    public SiteWebChromeClient(Object alvo, int tipo) {
        this.alvo = alvo;
        this.tipo = tipo;
    }

    public SiteWebChromeClient(QuestionarioWebViewActivity alvo) {
        // Passes -1, the kind that barra maps to the questionnaire's bar.
        this(alvo, -1);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        atualizar(barra(alvo, tipo), newProgress);
    }

    /**
     * Used by SiteWebViewClient, whose kinds differ: it maps its kind to the bar of the same screen.
     */
    static void mostrarProgresso(Object alvo, int tipoCliente, int progresso) {
        int tipo;
        // Example: page client kind 6 becomes 5 and reaches the MBLExibirNota bar. Kinds 7, 9, 10
        // and any unknown kind hit default and return, so those screens get no bar update.
        switch (tipoCliente) {
            case 0: case 2: case 3: case 4: tipo = tipoCliente; break;
            case 5: tipo = 4; break;
            case 6: tipo = 5; break;
            case 8: tipo = 6; break;
            case 11: tipo = 7; break;
            case 12: tipo = 8; break;
            case -1: tipo = -1; break;
            default: return;
        }
        atualizar(barra(alvo, tipo), progresso);
    }

    private static void atualizar(ProgressBar barra, int progresso) {
        // No bar is found for kind 1 or any unlisted kind, so the update is skipped instead of
        // failing.
        if (barra == null) {
            return;
        }
        barra.setProgress(progresso);
        // Example: 99 keeps the bar visible and 100 hides it. The page client sends 0 when a page
        // starts and 100 when it finishes, so each new page shows the bar again.
        barra.setVisibility(progresso < 100 ? View.VISIBLE : View.GONE);
    }

    private static ProgressBar barra(Object alvo, int tipo) {
        switch (tipo) {
            case 0: return ((NotaEletronicaActivity) alvo).progressBar;
            case 2: return ((RegulamentoActivity) alvo).progressBar;
            case 3: return ((br.com.ralratro.easypromo.TermoDeUsoActivity) alvo).progressBar;
            case 4: return ((br.com.ralratro.mbframeworkestacionamento.ExibirSiteActivity) alvo).progressBar;
            case 5: return ((MBLExibirNotaActivity) alvo).barraProgressoWeb;
            case 6: return ((br.com.ralratro.mobitsplaza.ExibirSiteActivity) alvo).progressBar;
            case 7: return ((br.com.ralratro.mobitsplaza.TermoDeUsoActivity) alvo).progressBar;
            case 8: return ((TermoDeUsoRalratroPlazaActivity) alvo).progressBar;
            case -1: return ((QuestionarioWebViewActivity) alvo).progressBar;
            default: return null;
        }
    }
}
