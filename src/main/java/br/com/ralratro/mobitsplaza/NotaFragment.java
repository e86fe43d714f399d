/*
 * Displays one nota: its send and analysis status, either an image loaded from the server or a
 * button for its urlNfce, and optional rows for store, date, value, access key and number.
 * newInstance stores the Nota in the arguments under "EXTRA", and onCreateView binds the views.
 * onViewCreated then reads the Nota back, picks a status branch and calls preencheNota. Each
 * detail row is made visible only when its field is non-empty.
 */
package br.com.ralratro.mobitsplaza;

import com.squareup.picasso.Picasso;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Nota;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.Locale;

public class NotaFragment extends RalratroPlazaFragment {

    ImageView imagemNota;
    LinearLayout imagemErro;
    private ImageView imagemStatus;
    private TextView data;
    private TextView status;
    private Button verNota;

    private LinearLayout layoutLoja;
    private TextView loja;

    private LinearLayout layoutDataCompra;
    private TextView dataCompra;

    private LinearLayout layoutValor;
    private TextView valor;

    private LinearLayout layoutChaveAcesso;
    private TextView chaveDeAcesso;

    private LinearLayout layoutDataValor;

    private LinearLayout layoutNumeroNota;
    private TextView numeroNota;

    Nota nota;

    /**
     * Exactly one of the two is made visible. A non-empty urlNfce shows the verNota button.
     * Otherwise the image view is shown and Picasso loads getBaseUrl() plus caminhoImagem into it,
     * reporting the outcome to MultiPurposeCallback.
     */
    private void decideFotoOuNavegador(Nota nota) {
        if (!nota.urlNfce.isEmpty()) {
            verNota.setVisibility(View.VISIBLE);
        } else {
            imagemNota.setVisibility(View.VISIBLE);
            Picasso.get().load(Uri.parse(RalratroPlazaApplication.getBaseUrl() + nota.caminhoImagem)).into(imagemNota, new MultiPurposeCallback(6, this));
        }
    }

    /**
     * The single-entry bundle key "EXTRA" must match the key onViewCreated reads.
     */
    public static final NotaFragment newInstance(Nota nota){
        NotaFragment notaFragment = new NotaFragment();

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("EXTRA", nota);

        notaFragment.setArguments(bundle);
        return notaFragment;
    }

    /**
     * Only ever makes rows visible and never hides them, so a row whose field is empty keeps
     * whatever visibility the layout gave it. Every field is dereferenced with isEmpty, so all
     * must be non-null.
     */
    private void preencheNota(Nota nota) {
        if (!nota.loja.isEmpty()) {
            layoutLoja.setVisibility(View.VISIBLE);
            loja.setText(nota.loja);
        }

        // Value and purchase date share the layoutDataValor container. The three cases open it
        // with one or both inner rows, and when both fields are empty the container is left
        // untouched.
        if (!nota.valor.isEmpty() && !nota.dataCompra.isEmpty()) {
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutValor.setVisibility(View.VISIBLE);
            layoutDataCompra.setVisibility(View.VISIBLE);

            valor.setText("R$ " + nota.valor);

            // The purchase time is appended after a single space only when present; otherwise the
            // date is shown alone.
            if (!nota.horaCompra.isEmpty()) {
                dataCompra.setText(nota.dataCompra + " " + nota.horaCompra);
            } else {
                dataCompra.setText(nota.dataCompra);
            }
        } else if (!nota.valor.isEmpty() && nota.dataCompra.isEmpty()) {
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutValor.setVisibility(View.VISIBLE);

            valor.setText("R$ " + nota.valor);
        } else if (nota.valor.isEmpty() && !nota.dataCompra.isEmpty()) {
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutDataCompra.setVisibility(View.VISIBLE);

            if (!nota.horaCompra.isEmpty()) {
                dataCompra.setText(nota.dataCompra + " " + nota.horaCompra);
            } else {
                dataCompra.setText(nota.dataCompra);
            }
        }

        if (!nota.chaveAcesso.isEmpty()) {
            layoutChaveAcesso.setVisibility(View.VISIBLE);

            //separa a chave de acesso em blocos de 4 digitos, separados por espaço, e já remove o espaço do início
            String chaveAcesso = nota.chaveAcesso;
            // Example: "1234567890" builds " 1234 5678 90", which trim turns into "1234 5678 90";
            // a length not divisible by 4 leaves a shorter last block.
            StringBuilder chaveAcessoAgrupada = new StringBuilder();
            for (int i = 0; i < chaveAcesso.length(); i++) {
                if (i % 4 == 0) {
                    chaveAcessoAgrupada.append(" ");
                }
                chaveAcessoAgrupada.append(chaveAcesso.charAt(i));
            }

            String trim = chaveAcessoAgrupada.toString().trim();

            chaveDeAcesso.setText(trim);
        }

        if (!nota.numero.isEmpty()) {
            layoutNumeroNota.setVisibility(View.VISIBLE);
            numeroNota.setText(nota.numero);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View fragment = inflater.inflate(R.layout.nota_frag, container, false);

        imagemNota = (ImageView) fragment.findViewById(R.id.fragment_nota_imagem);
        imagemStatus = (ImageView) fragment.findViewById(R.id.fragment_nota_imagem_status);
        status = (TextView) fragment.findViewById(R.id.fragment_nota_motivo);
        data = (TextView) fragment.findViewById(R.id.fragment_nota_data);

        loja = (TextView) fragment.findViewById(R.id.nota_fidelidade_loja_conteudo);
        dataCompra = (TextView) fragment.findViewById(R.id.nota_fidelidade_data_compra_conteudo);
        valor = (TextView) fragment.findViewById(R.id.nota_fidelidade_valor_conteudo);
        chaveDeAcesso = (TextView) fragment.findViewById(R.id.nota_fidelidade_chave_acesso_conteudo);
        numeroNota = (TextView) fragment.findViewById(R.id.nota_fidelidade_numero_nota_conteudo);
        layoutLoja = (LinearLayout) fragment.findViewById(R.id.nota_fidelidade_loja);
        layoutDataCompra = (LinearLayout) fragment.findViewById(R.id.nota_fidelidade_data_compra_layout);
        layoutValor = (LinearLayout) fragment.findViewById(R.id.nota_fidelidade_valor_layout);
        layoutChaveAcesso = (LinearLayout) fragment.findViewById(R.id.nota_fidelidade_chave_acesso_layout);
        layoutDataValor = (LinearLayout) fragment.findViewById(R.id.nota_fidelidade_data_e_valor_layout);
        layoutNumeroNota = (LinearLayout) fragment.findViewById(R.id.nota_fidelidade_numero_nota_layout);

        imagemErro = (LinearLayout) fragment.findViewById(R.id.imagem_erro);

        verNota = (Button) fragment.findViewById(R.id.botao_ver_nfce_nota);
        // Clicks go to ContaClickListener with this fragment; the button only becomes visible
        // through decideFotoOuNavegador when urlNfce is set.
        verNota.setOnClickListener(new ContaClickListener(9, this));

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments nothing is filled in, and the views keep their layout state.
        if (getArguments() != null) {

            Bundle arguments = getArguments();
            nota = (Nota) arguments.getParcelable("EXTRA");

            decideFotoOuNavegador(nota);

            // Three states: approved, analysed but not approved (dataAnalise set), and awaiting
            // analysis. preencheNota runs in all three.
            if(nota.aprovada){
                imagemStatus.setImageResource(R.drawable.nota_aprovada);
                status.setText(getString(R.string.nota_aprovada));
                status.setTextColor(getResources().getColor(R.color.nota_aprovada, null));
                // The send date and the formatted approval line are joined with " - " and passed
                // together as the single argument of enviada_em.
                data.setText(getString(R.string.enviada_em, nota.dataEnvio + " - " + getString(R.string.aprovada_em, nota.dataAnalise)));
                preencheNota(nota);
            }else if(nota.dataAnalise != null){
                imagemStatus.setImageResource(R.drawable.nota_reprovada);

                // The bool resource decides the case: true shows motivo as received, false
                // lowercases it with the device locale.
                if (getResources().getBoolean(R.bool.status_nota_upper_case)) {
                    status.setText(nota.motivo);
                } else {
                    status.setText(nota.motivo.toLowerCase(Locale.getDefault()));
                }

                status.setTextColor(getResources().getColor(R.color.nota_reprovada, null));
                data.setText(getString(R.string.enviada_em, nota.dataEnvio + " - " + getString(R.string.reprovada_em, nota.dataAnalise)));
                preencheNota(nota);
            }else{
                // A nota awaiting analysis keeps the status icon and text from the layout; only
                // the send date is set.
                data.setText(getString(R.string.enviada_em, nota.dataEnvio));
                preencheNota(nota);
            }
        }
    }
}
