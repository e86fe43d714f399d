/*
 * Hosts the menu layout and its account header, which follows the login state reported by
 * SessionManager. onCreate inflates the layout, navigates up when the launching intent asks for
 * it, and calls setupHeader. setupHeader configures the logo, the account button and the
 * background image, then fills the account text through updateAccountHeader. onResume refills that
 * text so it tracks login changes made elsewhere, and openAccountScreen picks the account or
 * sign-up screen by login state.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import androidx.core.app.NavUtils;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity do menu, com o cabecalho da conta do cliente.
 */
public class MenuActivity extends NavigationBaseActivity {

    /**
     * Logged-in clients see the name stored in preferences; others see a subtitle and a
     * placeholder built from the apelido_shopping string.
     */
    public void updateAccountHeader() {
        View cabecalhoLayout = findViewById(R.id.cabecalho_layout);
        TextView subtitulo = (TextView) cabecalhoLayout.findViewById(
                R.id.subtitulo_cliente_conta);
        TextView nomeCliente = (TextView) cabecalhoLayout.findViewById(R.id.nome_cliente_conta);
        String nome = "";
        Button btnEntrarMinhaConta = (Button) cabecalhoLayout.findViewById(R.id.entrar_minha_conta_button);
        boolean logado = SessionManager.estaLogado(this);
        if(logado) {
            // The client is read as JSON from the "cliente" preferences; if parsing fails it falls
            // back to an empty object, and the name stays blank.
            SharedPreferences clienteJsonSP = getSharedPreferences("cliente", MODE_PRIVATE);
            JSONObject clienteJson;

            try {
                clienteJson = new JSONObject(clienteJsonSP.getString("cliente_objeto",""));
            } catch (JSONException e) {
                clienteJson = new JSONObject();
            }
            btnEntrarMinhaConta.setText(getResources().getString(R.string.botao_logado_view_header_menu_lateral));
            subtitulo.setVisibility(View.GONE);
            try {
                // isNull is true for both a missing key and JSON null, so the name stays empty in
                // either case.
                if(!clienteJson.isNull("nome")) {
                    nome = clienteJson.getString("nome");
                }
            } catch (JSONException e) {
            }
            nomeCliente.setText(nome);
        } else {
            btnEntrarMinhaConta.setText(getResources().getString(R.string.botao_deslogado_view_header_menu_lateral));
            subtitulo.setVisibility(View.VISIBLE);
            subtitulo.setText(getResources().getString(R.string.subtitulo_view_header_menu_lateral));
            // The placeholder format takes the apelido_shopping string as its argument.
            String placeHolder =getResources().getString(
                    R.string.conta_view_header_placeholder,
                    getResources().getString(R.string.apelido_shopping));
            nomeCliente.setText(placeHolder);
        }
    }

    public void setupHeader() {
        View cabecalhoLayout = findViewById(R.id.cabecalho_layout);
        ImageView logoShoppingConta = (ImageView) cabecalhoLayout.findViewById(
                R.id.logo_shopping_conta_header);
        // A boolean resource decides whether the logo is shown.
        boolean exibirLogo = RalratroPlazaApplication.appContext.getResources()
                .getBoolean(R.bool.icone_shopping_menu_lateral);

        if(exibirLogo) {
            logoShoppingConta.setVisibility(View.VISIBLE);
        } else {
            logoShoppingConta.setVisibility(View.GONE);
        }

        Button btnEntrarMinhaConta = (Button) cabecalhoLayout.findViewById(R.id.entrar_minha_conta_button);
        // The account button's listener receives code 8 and this activity.
        btnEntrarMinhaConta.setOnClickListener(new ContaClickListener(8, this));

        // The background is applied only when the app defines a background_imageview id, and only
        // if AnalyticsHelper.processarBitmap returns a bitmap.
        if(getResources().getIdentifier("background_imageview", "id", getPackageName()) > 0) {
            Bitmap decodedByte = BitmapFactory.decodeResource(getResources(), 2131231166);
            decodedByte = AnalyticsHelper.processarBitmap(this, decodedByte);

            if(decodedByte != null) {
                ImageView backgroundImageView = (ImageView) cabecalhoLayout.findViewById(R.id.background_imageview);
                backgroundImageView.setImageDrawable(new BitmapDrawable(getResources(), decodedByte));
            }
        }

        // The account text is filled last, after the parts of the header that do not change.
        updateAccountHeader();
    }

    public final void openAccountScreen() {
        boolean logado = SessionManager.estaLogado(this);
        // Logged-in clients go to the account screen with request code 2, others to sign-up with
        // request code 1; resolverTela supplies the concrete class.
        if(logado) {
            Intent i = new Intent(getApplicationContext(),
                    RalratroPlazaApplication.apiClient.resolverTela(MinhaContaActivity.class).getClass());
            startActivityForResult(i, 2);
        } else {//activity de cadastro
            Intent i = new Intent(getApplicationContext(),
                    RalratroPlazaApplication.apiClient.resolverTela(CadastrarContaActivity.class).getClass());
            startActivityForResult(i, 1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_bottom);
        Intent intent = getIntent();
        // When the launching intent sets flag_navigate_parent_intent, the activity navigates up to
        // its parent and finishes, and setupHeader still runs afterwards.
        if (intent.getBooleanExtra("flag_navigate_parent_intent", false)) {
            NavUtils.navigateUpFromSameTask(this);
            finish();
        }
        setupHeader();
    }

    @Override
    public final void onResume() {
        // Refreshes on every resume so a login or logout done on another screen shows when
        // returning here.
        updateAccountHeader();
        super.onResume();
    }

}
