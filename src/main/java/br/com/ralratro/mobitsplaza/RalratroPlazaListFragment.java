/*
 * Gives list screens the same helper set as RalratroPlazaFragment. Each public method forwards to
 * an IntentHelper or builds a Facebook share, and existePackageApp checks installed packages
 * through the activity's PackageManager. onCreate fills the helper and the FirebaseAnalytics
 * instance, which getmFirebaseAnalytics returns. truncarFirebase caps a string at 100 characters.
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

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.shopping.menu.IntentHelper;
import app.model.Evento;

/**
 * List counterpart of RalratroPlazaFragment, with the same set of delegating methods over an
 * IntentHelper built from the host activity. Nothing here works until onCreate has run.
 */
public class RalratroPlazaListFragment extends ListFragment {

    /**
     * Public key name; nothing in this class reads or writes it.
     */
    public static final String POSICAO_INICIAL_EM_FRAGMENT_LISTA = "posicaoInicial";
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned only in onCreate, and every delegating method dereferences it.
     */
    private IntentHelper metodosCompartilhados;

    public void abrirUrl(String nomeDoSite, String url) {
        metodosCompartilhados.openSiteWithTitle(nomeDoSite, url);
    }

    public void abrirUrl(String url) {
        metodosCompartilhados.openSite(url);
    }

    public void abrirAppLoja(String urlParaAbrir, String urlAlternativa) {
        metodosCompartilhados.openUriWithFallback(urlParaAbrir, urlAlternativa);
    }

    /**
     * The deep link is attempted first. Only ActivityNotFoundException leads to
     * openUriWithFallback with the store URL and the alternative URL; other exceptions reach the
     * caller.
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

    public void abrirFacebookUrl(String urlFb, String urlWeb) {
        metodosCompartilhados.openFacebookApp(urlFb, urlWeb);
    }

    public void abrirInstagram() { metodosCompartilhados.openInstagram(); }

    public void abrirLinkedin() {
        metodosCompartilhados.openLinkedIn();
    }

    public void abrirMapa(Double latitude, Double longitude, String label) {
        metodosCompartilhados.openMap(latitude, longitude, label);
    }

    public void abrirPinterest() { metodosCompartilhados.openPinterest(); }

    public void abrirTiktok() {
        metodosCompartilhados.openTikTok();
    }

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
     * activity rather than through an IntentHelper method.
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
     * existe starts as true right before the lookup and only a thrown exception, such as
     * NameNotFoundException for a missing package, turns it false.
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
        // Returns null if called before onCreate.
        return mFirebaseAnalytics;
    }

    public long inserirNoCalendario(Evento objeto) {
        // Passes the Evento through and returns the helper's result unchanged.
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

        // Unlike RalratroPlazaFragment, this has no attached check, so both objects are built from
        // whatever getActivity() returns at this point.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        metodosCompartilhados = new IntentHelper(getActivity());
    }

    // Limita o texto a 100 caracteres
    public String truncarFirebase(String nome){
        // Null passes through; otherwise the first min(length, 100) characters are kept. Example:
        // 150 characters become the first 100, and 40 characters are returned whole.
        return nome == null ? null : nome.substring(0, nome.length() < 100 ? nome.length() : 100);
    }
}
