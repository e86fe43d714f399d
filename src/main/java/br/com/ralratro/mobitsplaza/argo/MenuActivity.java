/*
 * Runs the side menu's header and item navigation. setupHeader wires the two account buttons, sets
 * the logo's visibility from a boolean resource, optionally paints a processed background bitmap,
 * and ends by calling updateAccountHeader. updateAccountHeader switches the header between a
 * logged-in layout built from the "cliente" preferences JSON and a logged-out invitation.
 * selecionouItem matches the clicked view's id against ids looked up by name at run time. Most
 * matches build an Intent that is started at the end, while the map, social, site and unknown-id
 * cases act through other helpers and return early.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoAreaExpansaoActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAreaExpansaoActivity;
import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.NavigationHelpers;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import compat.DrawableHelper;

import androidx.core.content.ContextCompat;

import app.listeners.MenuClickListener;

/**
 * Relies on members inherited from the base menu activity of the same simple name, such as
 * navigationHelper, analytics, truncateText and trackEvent, none of which is declared here.
 */
public class MenuActivity extends br.com.ralratro.mobitsplaza.MenuActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void setupHeader() {
        // The view with this id is both the shopping logo here and the profile picture in
        // updateAccountHeader, so the visibility chosen here also governs the profile icon.
        ImageView shoppingHeader = (ImageView) findViewById(R.id.logo_shopping_conta_header);
        if (RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.icone_shopping_menu_lateral)) {
            shoppingHeader.setVisibility(View.VISIBLE);
        } else {
            shoppingHeader.setVisibility(View.GONE);
        }

        Button entrarButton = (Button) findViewById(R.id.entrar_minha_conta_button);
        // The integer given to MenuClickListener tells the two buttons apart: 0 for the logged-out
        // entry button and 1 for the logged-in account button; updateAccountHeader decides which
        // of them is visible.
        entrarButton.setOnClickListener(new MenuClickListener(this, 0));

        Button minhaContaButton = (Button) findViewById(R.id.minha_conta_button);
        minhaContaButton.setOnClickListener(new MenuClickListener(this, 1));

        // getIdentifier returns 0 when no id with this name is known to the package's resources,
        // and in that case the bitmap is neither decoded nor applied.
        if (getResources().getIdentifier("background_imageview", "id", getPackageName()) > 0) {
            Bitmap drawableImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_background_gradiente_humdesign7);
            // The decoded bitmap goes through AnalyticsHelper.processBitmap, and only a non-null
            // result replaces the ImageView's drawable; a null result leaves the layout's current
            // image in place.
            drawableImage = AnalyticsHelper.processBitmap(this, drawableImage);

            if (drawableImage != null) {
                ImageView background = (ImageView) findViewById(R.id.background_imageview);
                background.setImageDrawable(new BitmapDrawable(getResources(), drawableImage));
            }
        }

        // Called last so the header matches the current session as soon as the listeners are
        // attached.
        updateAccountHeader();
    }

    /**
     * Each call recomputes all five header views from SessionManager.isLoggedIn, so it can be
     * repeated after the session changes; both branches set both buttons' visibility, which leaves
     * exactly one of them shown.
     */
    @Override
    public final void updateAccountHeader() {
        String nomeCliente = "";
        JSONObject clienteJSONObject = null;
        TextView subtitulo = (TextView) findViewById(R.id.subtitulo_cliente_conta);
        TextView nome = (TextView) findViewById(R.id.nome_cliente_conta);
        ImageView perfil = (ImageView) findViewById(R.id.logo_shopping_conta_header);
        Button entrarButton = (Button) findViewById(R.id.entrar_minha_conta_button);
        Button minhaContaButton = (Button) findViewById(R.id.minha_conta_button);
        if (SessionManager.isLoggedIn(this)) {
            SharedPreferences sharedPreferencesCliente = getSharedPreferences("cliente", MODE_PRIVATE);
            try {
                // The customer record is stored as a JSON string, and a missing key yields "",
                // which org.json rejects. A missing or malformed record therefore falls back to an
                // empty object, and the name below stays empty.
                clienteJSONObject = new JSONObject(sharedPreferencesCliente.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clienteJSONObject = new JSONObject();
            }

            minhaContaButton.setText(getResources().getString(R.string.botao_logado_view_header_menu_lateral));
            entrarButton.setVisibility(View.GONE);
            minhaContaButton.setVisibility(View.VISIBLE);
            subtitulo.setVisibility(View.GONE);

            try {
                // isNull is true both for an absent key and for a JSON null, so either case leaves
                // nomeCliente as "" instead of showing the text "null".
                if (!clienteJSONObject.isNull("nome")) {
                    nomeCliente = clienteJSONObject.getString("nome");
                }
            } catch (JSONException e) {
            }
            nome.setText(nomeCliente);
            // Replaces whatever image the logo view held with the customer profile icon; the
            // logged-out branch puts a different account icon on the same view.
            perfil.setImageDrawable(DrawableHelper.getDrawable(this, R.drawable.ic_perfil_cliente_usuario3));
        } else {
            entrarButton.setText(getResources().getString(R.string.botao_deslogado_view_header_menu_lateral));
            entrarButton.setVisibility(View.VISIBLE);
            minhaContaButton.setVisibility(View.GONE);
            subtitulo.setVisibility(View.VISIBLE);
            subtitulo.setText(getResources().getString(R.string.subtitulo_view_header_menu_lateral));
            // The placeholder string is formatted with the shopping nickname resource as its
            // argument.
            nome.setText(getResources().getString(R.string.conta_view_header_placeholder, getResources().getString(R.string.apelido_shopping)));
            perfil.setImageDrawable(DrawableHelper.getDrawable(this, R.drawable.ic_perfil_conta_menu_lateral));
        }
    }

    /**
     * Dispatches a menu click on the view's id. Ids are resolved with getIdentifier by name on
     * every click, so a name absent from the resources resolves to 0 and an item missing from the
     * layout never matches. Only branches that assign intent without returning reach startActivity
     * at the end.
     */
    public void selecionouItem(View view) {
        int id = view.getId();
        String tela;
        Intent intent = new Intent();
        if (id == getResources().getIdentifier("menu_lojas", "id", getPackageName())) {
            // Each Intent targets the runtime class of the object that getViewModel returns for
            // the named screen class, so the class actually launched can be a subclass of the one
            // named here.
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarLojasActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_lojas_expansao", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarLojasAreaExpansaoActivity.class).getClass());
            // The expansion-area items reuse the list screens and pass the area name from a string
            // resource as the "area" extra.
            intent.putExtra("area", getString(R.string.area_loja_expansao));
        } else if (id == getResources().getIdentifier("menu_alimentacao", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarLojasAlimentacaoActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_alimentacao_expansao", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarLojasAlimentacaoAreaExpansaoActivity.class).getClass());
            intent.putExtra("area", getString(R.string.area_alimentacao_expansao));
        } else if (id == getResources().getIdentifier("menu_fidelidade", "id", getPackageName())) {
            // The loyalty item needs both a stored CPF and a modality code; the code comes from
            // the same preferences JSON as the header, with the same empty-object fallback.
            SharedPreferences sharedPreferencesCliente = getSharedPreferences("cliente", MODE_PRIVATE);
            JSONObject clienteJSONObject = null;
            try {
                clienteJSONObject = new JSONObject(sharedPreferencesCliente.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clienteJSONObject = new JSONObject();
            }
            String modalidade = "";
            String cpf = SessionManager.getCpf(this);

            try {
                if (!clienteJSONObject.isNull("codigo_modalidade")) {
                    modalidade = clienteJSONObject.getString("codigo_modalidade");
                }
            } catch (JSONException e) {
            }
            // Both values must be non-empty. For example, a CPF that is set with codigo_modalidade
            // absent leaves modalidade as "" and sends the user to the loyalty login. The program
            // screen is started directly here and the method returns.
            if (!cpf.equalsIgnoreCase("") && !modalidade.equalsIgnoreCase("")) {
                intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity.class).getClass());
                startActivity(intent);
                return;
            } else {
                intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(LoginFidelidadeActivity.class).getClass());
            }
        } else if (id == getResources().getIdentifier("menu_filmes", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarFilmesActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_espetaculos", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarEspetaculosActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_estacionamento", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(EstacionamentoActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_guardar_vaga", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(GuardarVagaActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_shopping", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ShoppingActivity.class).getClass());
        } else if (id == getResources().getIdentifier("menu_servicos_shopping", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_planta", "id", getPackageName())) {
            intent = NavigationHelpers.createPlantaIntent(this);

        } else if (id == getResources().getIdentifier("menu_como_chegar", "id", getPackageName())) {
            String latitude = getResources().getString(R.string.latitude_shopping);
            String longitude = getResources().getString(R.string.longitude_shopping);
            // Coordinates are stored as string resources and parsed here, so they must hold
            // decimal text; a non-numeric value throws NumberFormatException before the map opens.
            Double latitudeDouble = Double.parseDouble(latitude);
            Double longitudeDouble = Double.parseDouble(longitude);
            String endereco = getString(R.string.endereco_shopping);
            // Directions are opened through navigationHelper rather than an Intent, so this branch
            // returns before startActivity.
            navigationHelper.openMap(latitudeDouble, longitudeDouble, endereco);

            return;
        } else if (id == getResources().getIdentifier("menu_eventos", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarEventosActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_promocoes", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarPromocoesActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_noticias", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarNoticiasActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_favoritos", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarFavoritosActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_meus_cupons", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarMeusCuponsActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_cupons", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(br.com.ralratro.mobitsplaza.ListarCuponsActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_facebook", "id", getPackageName())) {

            // Each social-network branch logs an "abrir_aplicativo" event whose categoria is the
            // home-screen label and whose aplicativo names the network, both passed through
            // truncateText. It then opens the network through navigationHelper and returns without
            // starting intent.
            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_facebook)));
            analytics.logEvent("abrir_aplicativo", parametersLog);
            navigationHelper.openFacebook();

            return;
        } else if (id == getResources().getIdentifier("menu_instagram", "id", getPackageName())) {

            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_instagram)));

            analytics.logEvent("abrir_aplicativo", parametersLog);
            navigationHelper.openInstagram();

            return;
        } else if (id == getResources().getIdentifier("menu_twitter", "id", getPackageName())) {

            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_twitter)));

            analytics.logEvent("abrir_aplicativo", parametersLog);
            navigationHelper.openTwitter();

            return;
        } else if (id == getResources().getIdentifier("menu_youtube", "id", getPackageName())) {

            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_youtube)));

            analytics.logEvent("abrir_aplicativo", parametersLog);
            navigationHelper.openYouTube();

            return;
        } else if (id == getResources().getIdentifier("menu_tiktok", "id", getPackageName())) {

            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_tiktok)));

            analytics.logEvent("abrir_aplicativo", parametersLog);
            navigationHelper.openTikTok();

            return;
        } else if (id == getResources().getIdentifier("menu_whatsapp", "id", getPackageName())) {

            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_whatsapp)));
            analytics.logEvent("abrir_aplicativo", parametersLog);


            // The WhatsApp number comes from a string resource and is handed to navigationHelper
            // unchanged.
            String number = getString(R.string.whatsapp_shopping);
            navigationHelper.openWhatsApp(number);


            return;
        } else if (id == getResources().getIdentifier("menu_linkedin", "id", getPackageName())) {

            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("aplicativo", truncateText(getString(R.string.ga_tiktok)));

            analytics.logEvent("abrir_aplicativo", parametersLog);
            navigationHelper.openLinkedIn();

            return;
        } else if (id == getResources().getIdentifier("menu_site", "id", getPackageName())) {

            // "abrir_navegador" is logged in both cases. mini_browser records ga_sucesso_nao when
            // the site_url_externo flag sends the URL to navigationHelper.openUrl, and
            // ga_sucesso_sim when the URL goes to trackEvent instead.
            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("item_nome", truncateText(getString(R.string.ga_site)));
            if (RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.site_url_externo)) {

                navigationHelper.openUrl(getString(R.string.site_url));
                parametersLog.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_nao)));

            } else {
                parametersLog.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_sim)));
                tela = getString(R.string.site_url);
                String aba = getString(R.string.menu_site);
                // trackEvent receives the site URL as tela and the menu item title as aba; this
                // method starts no Intent for this case.
                trackEvent(tela, aba);
            }
            analytics.logEvent("abrir_navegador", parametersLog);
            return;
        } else if (id == getResources().getIdentifier("menu_site_2", "id", getPackageName())) {

            // Follows the first site item with its own URL, label and external flag. Whether
            // mini_browser is added before or after openUrl makes no difference to the log, since
            // logEvent runs after both branches.
            Bundle parametersLog = new Bundle();
            parametersLog.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
            parametersLog.putString("item_nome", truncateText(getString(R.string.ga_site2)));

            if (RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.site_url_2_externo)) {
                parametersLog.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_nao)));

                navigationHelper.openUrl(getString(R.string.site_url_2));
            } else {
                parametersLog.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_sim)));
                tela = getString(R.string.site_url_2);
                String aba = getString(R.string.menu_site_2);
                trackEvent(tela, aba);
            }

            analytics.logEvent("abrir_navegador", parametersLog);

            return;
        } else if (id == getResources().getIdentifier("menu_qrcode", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(br.com.ralratro.mobitsplaza.QRCodeActivity.class).getClass());

        } else if (id == getResources().getIdentifier("menu_sobre", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(SobreActivity.class).getClass());
        } else if (id == getResources().getIdentifier("menu_midias_sociais", "id", getPackageName())) {
            intent = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity.class).getClass());
        } else {
            // An id that matches none of the branches above falls to
            // DrawableHelper.getExternalIntent. When that returns an Intent, CLEAR_TOP with
            // SINGLE_TOP brings an existing instance of the target in this task to the front,
            // finishes the activities above it and delivers the Intent to onNewIntent instead of
            // creating a new instance. A null result makes the click do nothing.
            Intent externalIntent = DrawableHelper.getExternalIntent(this);
            if (externalIntent != null) {
                externalIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ContextCompat.startActivity(this, externalIntent, null);
            }
            return;
        }


        // Reached only by branches that assigned intent without returning, so the initial empty
        // Intent is always replaced before this point.
        startActivity(intent);
    }
}
