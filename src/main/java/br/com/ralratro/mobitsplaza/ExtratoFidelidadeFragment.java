/*
 * Draws the loyalty statement screen from a ClienteFidelidade built from the Context, not from
 * fragment arguments. onCreateView inflates the layout and hands it to preencherTela, which adds
 * one row per statement item and sets the final balance. preencherRodape then fills plan,
 * validity, expiry date and the three totals from getters and the dados JSON. All numbers share
 * one DecimalFormat, and a value that is missing or null in the data shows as "-" or 0 depending
 * on the field.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ClienteFidelidade;
import app.model.ExtratoItem;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtratoFidelidadeFragment extends RalratroPlazaFragment {

    /**
     * These view fields are assigned only while preencherTela and preencherRodape run.
     */
    protected TextView plano;
    protected TextView validade;
    protected TextView dataExpiracao;
    protected TextView saldoExpirar;
    protected TextView totalAcumulado;
    protected TextView totalExpirado;
    protected TextView totalUtilizado;
    protected TextView saldo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extrato_fidelidade_frag, container, false);
        return preencherTela(view);
    }

    private View preencherTela(View view){
        ClienteFidelidade cliente = new ClienteFidelidade(requireContext());
        // "#,##0.##" groups thousands, keeps at least one integer digit and at most two decimals,
        // using the default locale's symbols. For example 1234.5 becomes "1,234.5" in an English
        // locale and "1.234,5" in Portuguese, and 1234.0 becomes "1,234".
        DecimalFormat format = new DecimalFormat("#,##0.##");

        //criando as linhas do extrato do cliente
        LinearLayout extratoLayout = view.findViewById(R.id.fidelidade_layout_extrato);
        // A null list leaves the statement area with no rows.
        if (cliente.getExtratos() != null) {
            for (ExtratoItem extrato : cliente.getExtratos()) {

                // Each row is inflated without a parent and then attached by addView at the end of
                // the loop.
                final View itemLayout = LayoutInflater.from(requireActivity()).inflate(R.layout.item_extrato_fidelidade, null);
                TextView itemDescricao = itemLayout.findViewById(R.id.fidelidade_extrato_item);
                // Null or empty descriptions fall back to a fixed resource text.
                if (extrato.descricao != null && !extrato.descricao.isEmpty()) {
                    itemDescricao.setText(extrato.descricao);
                } else {
                    itemDescricao.setText(R.string.erro_extrato_sem_descricao);
                }

                StringBuilder textoData = new StringBuilder(extrato.data);
                // Each row's date line is the item date, and when an expiry exists it continues as
                // " | ", the expiry label, a space and the expiry date.
                if(extrato.dataExpiracao != null) {
                    textoData.append(" | ");
                    textoData.append(getString(R.string.expira_em));
                    textoData.append(" ");
                    textoData.append(extrato.dataExpiracao);
                }
                TextView itemData = itemLayout.findViewById(R.id.fidelidade_extrato_data);
                itemData.setText(textoData.toString());

                TextView itemPontos = itemLayout.findViewById(R.id.fidelidade_extrato_pontos);
                if (extrato.pontos != null) {
                    itemPontos.setText(format.format(extrato.pontos));
                } else {
                    // se esse valor é nulo mostra um traço
                    itemPontos.setText("-");
                }
                extratoLayout.addView(itemLayout);
            }
        }

        //Saldo final do cliente
        saldo = view.findViewById(R.id.fidelidade_saldo_final);
        // A null balance shows "-" instead of a formatted number.
        String saldoCliente = cliente.getSaldo() != null ? format.format(cliente.getSaldo()) : "-";
        saldo.setText(saldoCliente);

        //preenche os demais campos do cliente
        preencherRodape(view, format, cliente);

        return view;
    }

    public void preencherRodape(View view, DecimalFormat format, ClienteFidelidade cliente){
        plano = view.findViewById(R.id.fidelidade_plano);
        plano.setText(cliente.getPlano());
        JSONObject dados = cliente.dados;

        //caso a validade não exista, o layout da validade não é exibido
        validade = view.findViewById(R.id.fidelidade_validade);
        View validadeLayout = view.findViewById(R.id.validadeLayout);
        // The validity row is hidden for both null and empty values.
        if (cliente.getValidade() != null && !cliente.getValidade().isEmpty()) {
            validadeLayout.setVisibility(View.VISIBLE);
            validade.setText(cliente.getValidade());
        } else {
            validadeLayout.setVisibility(View.GONE);
        }

        dataExpiracao = view.findViewById(R.id.fidelidade_data_expiracao);
        dataExpiracao.setText(cliente.getDataExpiracao());

        saldoExpirar = view.findViewById(R.id.fidelidade_saldo_expirar);
        saldoExpirar.setText(format.format(cliente.getSaldoExpirar()));

        totalAcumulado = view.findViewById(R.id.fidelidade_total_acumulado);
        // Each total defaults to 0.0. isNull is true for a missing key or a JSON null, so either
        // keeps zero, and a value that cannot be read as a number also keeps zero. dados itself
        // must be non-null. For example {"pontos_acumulados": 1500} shows "1,500" in an English
        // locale.
        double pontosAcumulados = 0.0;
        try {
            if (!dados.isNull("pontos_acumulados")) {
                pontosAcumulados = dados.getDouble("pontos_acumulados");
            }
        } catch (JSONException e) {
            // valor inválido: mantém zero
        }
        totalAcumulado.setText(format.format(pontosAcumulados));

        totalExpirado = view.findViewById(R.id.fidelidade_total_expirado);
        double pontosExpirados = 0.0;
        try {
            if (!dados.isNull("pontos_expirados")) {
                pontosExpirados = dados.getDouble("pontos_expirados");
            }
        } catch (JSONException e) {
            // valor inválido: mantém zero
        }
        totalExpirado.setText(format.format(pontosExpirados));

        totalUtilizado = view.findViewById(R.id.fidelidade_total_utilizado);
        double pontosUtilizados = 0.0;
        try {
            if (!dados.isNull("pontos_utilizados")) {
                pontosUtilizados = dados.getDouble("pontos_utilizados");
            }
        } catch (JSONException e) {
            // valor inválido: mantém zero
        }
        totalUtilizado.setText(format.format(pontosUtilizados));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
