/*
 * Shows one event in a detail screen, taking it from the launching intent. An event that already
 * carries its full text is shown at once. Otherwise a cancelable loading dialog appears and the
 * event is fetched: by code when the screen came from a deep link, or from the partial event
 * otherwise. The fetched event then replaces the partial one before EventoFragment is placed in
 * the container. The activity also serves as the fragment's FuncoesLojaListener, adding the event
 * to the calendar and opening its site, and it logs analytics for notification and deep-link
 * openings.
 */
package br.com.ralratro.mobitsplaza;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.BuscarEventoDeepLinkRequest;
import conexoes.BuscarEventoRequest;
import conexoes.ConexaoListener;
import conexoes.ConexaoRequestBase;
import conexoes.ConexaoResultado;

import app.dialogs.DialogClickDispatcher;


import app.model.Evento;


import session.SessionManager;

public class EventoActivity extends NavigationBaseActivity implements ConexaoListener, FuncoesLojaListener {

    public static final int CODIGO_INICIAL = 0;
    public boolean veioDePush;
    public boolean veioDeDeep;
    public ProgressDialog progressDialog;
    public Evento evento;
    public ConexaoRequestBase conexao;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.evento);
        final Intent intent = getIntent();
        if (intent != null) {
            evento = (Evento) intent.getParcelableExtra("evento");
            veioDePush = intent.getBooleanExtra("veioDePush", false);
            final String textoNotificacao = intent.getStringExtra("textoNotificacao");
            veioDeDeep = intent.getBooleanExtra("veioDeDeep", false);
            // With no event extra nothing is loaded and the detail container stays empty; the push
            // analytics below still run.
            if (evento != null) {
                if (evento.textoCompleto != null) {
                    carregarEventos();
                } else {
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(1, this));

                    // The deep-link request is built from the event code alone, while the regular
                    // request takes the whole event object.
                    if (veioDeDeep) {
                        conexao = new BuscarEventoDeepLinkRequest(this, SessionManager.obterSessao(this), evento.codigo);
                    } else {
                        conexao = new BuscarEventoRequest(this, evento, SessionManager.obterSessao(this));
                    }
                    conexao.executar();
                }
            }
            // Logs the notification text when the screen was opened from a push, whether or not an
            // event was present.
            if (veioDePush){
                final Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_notificacao)));
                bundle.putString("mensagem", truncateText(textoNotificacao));
                analytics.logEvent("abrir_notificacao", bundle);
            }
        }
    }

    @Override
    public final void conexaoRetornouComErro(ConexaoResultado resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The two fetch types fail differently. The regular one shows a long snackbar (duration 0
        // is Snackbar.LENGTH_LONG) with ActivityFinishCallback attached. The deep-link one shows a
        // non-cancelable dialog whose button goes to DialogClickDispatcher with code 15. Any other
        // result type only dismisses the loading dialog.
        if (resultado instanceof BuscarEventoRequest) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.evento_layout), R.string.erro_ao_buscar_evento, 0);
            snackbar.addCallback(new ActivityFinishCallback(0, this));
            snackbar.show();
        } else if (resultado instanceof BuscarEventoDeepLinkRequest) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setTitle(getString(R.string.aviso));
            builder.setMessage(getString(R.string.erro_ao_buscar_evento));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.yes, new DialogClickDispatcher(15, this));
            builder.create().show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The fetched event replaces the one from the intent before the fragment is built from it.
        evento = (Evento) resultado.getDados();
        if (veioDeDeep){
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_categoria_deeplink_analytics)));
            bundle.putString("item_tipo", truncateText(getString(R.string.ga_evento)));
            bundle.putString("item_id", truncateText(String.valueOf(evento.id)));
            analytics.logEvent("ver_item", bundle);
        }
        carregarEventos();
    }

    /**
     * Each call puts a new EventoFragment in the container in place of any there (such as one
     * restored with the screen). commitAllowingStateLoss lets it run even after state was saved,
     * at the cost of the change being lost on restore.
     */
    public final void carregarEventos() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment reads the event from its arguments under EventoFragment.EVENTO in onCreate,
        // so the arguments must be set before the transaction commits.
        EventoFragment eventoFragment = (EventoFragment) RalratroPlazaApplication.apiClient.instanciarFragment(EventoFragment.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventoFragment.EVENTO, evento);
        eventoFragment.setArguments(bundle);
        fm.beginTransaction()
                .replace(R.id.eventos_detalhes_frag, eventoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // An empty grantResults, which happens when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adicionarEventoCalendario();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), R.string.sem_permissao_calendario, Snackbar.LENGTH_LONG).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP with SINGLE_TOP brings back an existing list screen in the task, removing
            // the activities above it, instead of stacking a new one; this screen then finishes.
            final Intent intent = new Intent(getApplicationContext(), ListarEventosActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, so the caller
        // sees OK after back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Cancels a fetch still in progress when the screen closes.
        if (conexao != null) {
            conexao.cancelar();
            conexao = null;
        }
        super.onDestroy();
    }

    public final void adicionarEventoCalendario() {
        // A return of 0L from addCalendarEvent is taken as failure, and any other value as
        // success.
        if (navigationHelper.addCalendarEvent(evento) == 0L) {
            Snackbar.make(findViewById(android.R.id.content), R.string.nao_possivel_inserir_evento, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.evento_criado, Snackbar.LENGTH_SHORT).show();
        }
    }

    public final void acessarSiteEvento(String url) {
        openCustomTab(url);
    }
}
