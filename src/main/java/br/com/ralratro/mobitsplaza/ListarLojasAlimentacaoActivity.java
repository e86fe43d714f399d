/*
 * Food-court variant of the store list: isAlimentacao returns true and getArea returns the default
 * food area. As a result, the inherited request, cache filter and fragment arguments all target
 * food stores.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.util.Log;

import conexoes.ConnectionTask;
import conexao.LojasRequest;
import snackbar.SnackbarHelper;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ListarLojasAlimentacaoActivity extends ListarLojasActivity {

    @Override
    public final int getEmptyImageResource() {
        return 2131231742;
    }

    @Override
    public final void conexaoRetornouComErro(final ConnectionTask resultado) {
        // Unlike the base handler, this one does not collapse an open search first. Codes -1000
        // and -1002 fall back to the cache with the food flag true, and other LojasRequest errors
        // are logged and shown in a snackbar.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String mensagemErro = resultado.erro.getMensagem();
        if (resultado instanceof LojasRequest) {
            if (resultado.erro.codigo != -1000
                    && resultado.erro.codigo != -1002) {
                Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_lojas_alimentacao) + resultado.erro);
                SnackbarHelper.criar(findViewById(R.id.lista_lojas_layout), mensagemErro, 0).mostrar();
            } else {
                carregarDoBanco(true);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public String getArea() {
        return getString(R.string.area_alimentacao_padrao);
    }

    @Override
    public boolean isAlimentacao() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
