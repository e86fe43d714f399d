/*
 * Base fragment that gives subclasses one-line helpers for opening sites and apps, sharing, email,
 * SMS, calls, maps and calendar entries. Each helper forwards to an IntentHelper built from the
 * host activity. onCreate creates that helper and the FirebaseAnalytics instance only when an
 * activity is attached, so every helper needs onCreate to have run that way first. truncarFirebase
 * caps a string at 100 characters.
 */
package br.com.ralratro.mobitsplaza;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.shopping.menu.IntentHelper;
import app.model.Evento;

public class RalratroPlazaFragment extends Fragment {

    public static final String POSICAO_DO_FRAGMENT = "posicao";
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Null until onCreate runs with an attached activity; every delegating method below
     * dereferences it.
     */
    private IntentHelper metodosCompartilhados;

    public void abrirUrl(String url) {
        metodosCompartilhados.openSite(url);
    }

    public void abrirUrl(String url, String titulo) {
        metodosCompartilhados.openSiteWithTitle(url, titulo);
    }

    public void abrirAppLoja(String urlParaAbrir, String urlAlternativa) {
        metodosCompartilhados.openUriWithFallback(urlParaAbrir, urlAlternativa);
    }

    /**
     * Tries the deep link first. Only ActivityNotFoundException, which is thrown when nothing can
     * handle the link, switches to openUriWithFallback with the two URLs; any other exception
     * reaches the caller.
     */
    public void abrirAppViaDeepLink(String deepLink, String urlParaAbrir, String urlAlternativa) {
        // Sem app que trate o deep link, abre a loja/alternativa
        try {
            metodosCompartilhados.openCustomTab(deepLink);
        } catch (ActivityNotFoundException e) {
            metodosCompartilhados.openUriWithFallback(urlParaAbrir, urlAlternativa);
        }
    }

    public void abrirFacebook() { metodosCompartilhados.openFacebook(); }

    public void abrirFacebookUrl(String urlFb, String urlWeb) { metodosCompartilhados.openFacebookApp(urlFb, urlWeb); }

    public void abrirInstagram() { metodosCompartilhados.openInstagram(); }

    public void abrirLinkedin() {
        metodosCompartilhados.openLinkedIn();
    }

    public void abrirMapa(Double latitude, Double longitude, String destino) {
        metodosCompartilhados.openMap(latitude, longitude, destino);
    }

    public void abrirPinterest() { metodosCompartilhados.openPinterest(); }

    public void abrirTiktok() { metodosCompartilhados.openTikTok(); }

    public void abrirTwitter() {
        metodosCompartilhados.openTwitter();
    }

    public void abrirUrlNavegador(String url) {
        metodosCompartilhados.openCustomTab(url);
    }

    public void abrirWhatsApp(String nomeEmpresa) {
        metodosCompartilhados.openWhatsApp(nomeEmpresa);
    }

    public void abrirYoutube() { metodosCompartilhados.openYouTube(); }

    public void compartilhar(String titulo, String conteudo) {
        metodosCompartilhados.shareText(titulo, conteudo);
    }

    public void compartilharComImagem(String titulo, String descricao, Uri uri) {
        metodosCompartilhados.shareImage(titulo, descricao, uri);
    }

    public void compartilharImagemNoFacebook(Bitmap bmp) {
        metodosCompartilhados.shareToFacebook(bmp);
    }

    /**
     * Builds a Facebook link share for the parsed URL and shows the share dialog from the helper's
     * activity, bypassing IntentHelper's own methods.
     */
    public void compartilharNoFacebook(String url) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(url));
        ShareLinkContent content = builder.build();
        ShareDialog.show(metodosCompartilhados.activity, content);
    }

    public void enviarEmail(String endereco, String titulo, String conteudo) {
        metodosCompartilhados.sendEmail(endereco, titulo, conteudo);
    }

    public void enviarSMS(String nomeDoDestinatario) {
        metodosCompartilhados.sendSms(nomeDoDestinatario);
    }

    /**
     * existe is set to true before the lookup, so it stays true only if getPackageInfo returns
     * normally. A missing package throws NameNotFoundException, and any exception yields false.
     */
    public boolean existePackageApp(String androidPackage) {
        boolean existe;
        try {
            PackageManager packageManager = metodosCompartilhados.activity.getPackageManager();
            existe = true;
            packageManager.getPackageInfo(androidPackage, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            existe = false;
        }
        return existe;
    }

    public FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Returns whatever addCalendarEvent returns, unchanged.
     */
    public long inserirNoCalendario(Evento objeto) {
        return metodosCompartilhados.addCalendarEvent(objeto);
    }

    public void irParaInicio(Context context) {
        metodosCompartilhados.returnToHome(context);
    }

    public void ligarParaNumero(String telefone) {
        metodosCompartilhados.dialPhone(telefone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no activity attached, both fields stay null.
        if (getActivity() != null) {
            metodosCompartilhados = new IntentHelper(getActivity());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Limita o texto a 100 caracteres
    public String truncarFirebase(String nome){
        // Null passes through; otherwise the first min(length, 100) characters are kept. Example:
        // a 150-character name becomes its first 100 characters, and a 40-character name is
        // returned whole.
        return nome == null ? null : nome.substring(0, nome.length() < 100 ? nome.length() : 100);
    }
}
