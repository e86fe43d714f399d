/*
 * WebView calls shouldOverrideUrlLoading for each navigation, and onPageStarted and onPageFinished
 * around each load. The last two forward 0 and 100 to SiteWebChromeClient.mostrarProgresso with
 * this client's kind, then apply side effects chosen by the same kind.
 */
package app.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.ralratro.easypromo.QuestionarioWebViewActivity;
import br.com.ralratro.mbframeworkestacionamento.ExibirSiteNeposActivity;

/**
 * Page client of the in-app web screens. Links that are not web pages (mailto:, tel:, whatsapp:,
 * intent: and other schemes) are handed to the system; web links stay in the WebView. The
 * screen's progress bar shows while a page loads (see SiteWebChromeClient), a loading dialog of
 * the screen closes when the first page is done. Kinds: 0 easypromo NotaEletronica,
 * 2 Regulamento, 3 easypromo TermoDeUso, 4 parking ExibirSite, 5 parking card registration page
 * (ExibirSiteNepos), 6 MBLExibirNota, 7 AceiteRegulamentoFidelidade, 8 ExibirSite, 9
 * FotoVitrineZoom, 10 NoticiaFragment, 11 TermoDeUso, 12 TermoDeUsoRalratroPlaza; no kind:
 * easypromo questionnaire, which closes when the page goes to its callback url.
 */
public final class SiteWebViewClient extends WebViewClient {

    public final int tipo;
    public final Object alvo;

    public SiteWebViewClient(int tipo, Object alvo) {
        this.tipo = tipo;
        this.alvo = alvo;
    }

    public SiteWebViewClient(QuestionarioWebViewActivity alvo) {
        this(-1, alvo);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The callback check runs before the scheme check, so a callback url on http or https
        // still closes the questionnaire instead of loading. The && ensures the cast only runs for
        // kind -1.
        if (tipo == -1 && url.startsWith(((QuestionarioWebViewActivity) alvo).callbackUrl)) {
            QuestionarioWebViewActivity questionario = (QuestionarioWebViewActivity) alvo;
            questionario.setResult(Activity.RESULT_OK);
            questionario.finish();
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app for this scheme: the link does nothing
        }
        // Returns true even when no app took the link, so the WebView never tries to load a scheme
        // it cannot show.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        SiteWebChromeClient.mostrarProgresso(alvo, tipo, 0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SiteWebChromeClient.mostrarProgresso(alvo, tipo, 100);
        if (tipo == 5) {
            // the partner's card form is on screen: leaving now asks for confirmation
            ((ExibirSiteNeposActivity) alvo).cardRegistering = true;
        }
        // The null and isShowing checks make later page loads harmless once the dialog is gone.
        if (tipo == -1) {
            QuestionarioWebViewActivity questionario = (QuestionarioWebViewActivity) alvo;
            if (questionario.progressDialog != null && questionario.progressDialog.isShowing()) {
                questionario.progressDialog.dismiss();
            }
        }
    }
}
