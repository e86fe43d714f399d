package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.NoticiaConnectionTask;
import app.dialogs.DialogClickDispatcher;
import app.model.Noticia;
import session.SessionManager;

/**
 * Fetches a Noticia by the id received in the intent, blocks the screen with a progress dialog
 * until the answer arrives, then adds the detail fragment or shows an error.
 */
public class NoticiaActivity extends NavigationBaseActivity
        implements SecondPlaceholderContract, ConnectionListener {

    public static final int PAGINA_PADRAO = 0;

    public NoticiaConnectionTask buscaNoticia;
    public Noticia noticia;
    public ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.noticia);

        //Captura o objeto enviado
        Intent intent = getIntent();
        // The intent must carry a "noticia" extra; its id is read right below to build the fetch.
        if (intent != null)
            noticia = intent.getParcelableExtra("noticia");

        // Busca a notícia e abre a ProgressDialog até a notícia carregar
        buscaNoticia = new NoticiaConnectionTask(this, SessionManager.getSession(this), noticia.id);
        // Indeterminate and non-cancelable, so the back key does not close it. Only the connection
        // callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new ContentCancelListener(2, this));
        // Started after the dialog is shown, so either callback finds it showing and dismisses it.
        buscaNoticia.execute();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_bt_compartilhar, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_bt_compartilhar) {
            Bundle evento = new Bundle();
            evento.putString("categoria", truncateText(getString(R.string.ga_noticia)));
            // Uses the fetched noticia once loading has succeeded; before that, it uses the one
            // from the intent.
            evento.putString("item_nome", truncateText(noticia.titulo));
            evento.putString("meio", truncateText(getString(R.string.ga_sistema)));
            analytics.logEvent("compartilhar", evento);

            // The fragment exists only after a successful load. Before that, the event is still
            // logged but nothing is shared.
            NoticiaFragment noticiaFragment = (NoticiaFragment) getSupportFragmentManager().findFragmentById(R.id.noticias_detalhes_frag);

            if (noticiaFragment != null) {
                noticiaFragment.compartilharNoticia();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask task) {
        // Checked before dismissing so that a dialog already closed is not touched.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        //Verifica em qual ConnectionTask que foi executado para que as operações corretas sejam executadas
        if (task instanceof NoticiaConnectionTask) { // Task de carregamento de notícia

            // Seta a notícia buscada na variável do objeto notícia
            noticia = (Noticia) task.getData();

            // Cria o fragment de detalhes da notícia
            NoticiaFragment noticiaFragment = (NoticiaFragment) RalratroPlazaApplication.apiClient.createFragment(NoticiaFragment.class);

            // Passa a notícia para os argumentos do fragment
            Bundle args = new Bundle();
            // The key "noticia" is where NoticiaFragment expects to find the loaded item.
            args.putParcelable("noticia", noticia);
            noticiaFragment.setArguments(args);

            // Realiza a transação do fragment e adiciona-o à tela
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Uses replace, so any fragment already in the container (e.g. one restored after
            // rotation) is swapped for the new one.
            fragmentTransaction.replace(R.id.noticias_detalhes_frag, noticiaFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask task) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        //Verifica em qual ConnectionTask que foi executado para que a mensagem de erro saia correta
        if (task instanceof NoticiaConnectionTask) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

            alertDialog.setTitle(getString(R.string.aviso));
            alertDialog.setMessage(getString(R.string.erro_ao_buscar_noticia));
            // The dialog can only be closed with the positive button, whose handling is left to
            // DialogClickDispatcher.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(android.R.string.yes, new DialogClickDispatcher(19, this));

            alertDialog.create().show();
        }
    }
}
