/*
 * Fills a store-detail screen from the inherited loja record, choosing what to show, enable or
 * hide for each field. preencherTelaComLoja is the entry point: it calls the button setup methods,
 * stores the shared contacts container, and then calls the contact fillers. Every contact filler
 * reveals that container the first time it adds something. Each action button gets a
 * LojaActionClickListener with its own integer code, and contact rows get LojaContactClickListener
 * or ContatoEspecialClickListener.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import app.listeners.LojaActionClickListener;
import app.listeners.LojaContactClickListener;
import app.model.ContatoEspecial;
import br.com.ralratro.mobitsplaza.ContatoEspecialClickListener;
import app.model.Loja;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Fragment que exibe os detalhes da loja
 *
 */
public class LojaFragment extends br.com.ralratro.mobitsplaza.LojaFragment {
	
	/** String que define o separador dos pisos que a loja está localizada */
	private static final String SEPARADOR_PISOS = " - ";
	
	private LinearLayout siteLoja;
	private TextView textoSiteLoja;
	private LinearLayout emailLoja;
	private TextView textoEmailLoja;
    private ImageView iconeSegmento;
    /**
     * Shared contacts block. It stays hidden until site, email, a phone, a WhatsApp number or a
     * special contact is added, so a store with no contacts shows no empty section.
     */
    private LinearLayout layoutTodosContatos;
    private LinearLayout layoutContatos;


    /**
     * Guards the loop against a null list and skips empty lists, so the special-contacts list is
     * only made visible when there is at least one entry.
     */
    @Override
    public void preencherContatosEspeciais (View view){
        if(loja.contatosEspeciais != null){
            if(!loja.contatosEspeciais.isEmpty())
                preencherContatosEspeciais(loja, view);
        }
    }

    /**
     * Método que preenche os contatos especiais da loja
     * @param lojaSelecionada loja que está sendo exibida
     * @param view root View
     */
    public void preencherContatosEspeciais (Loja lojaSelecionada, View view) {
        layoutContatos = (LinearLayout) view.findViewById(R.id.listaContatos);
        layoutContatos.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Goes through the loja field rather than the lojaSelecionada argument, so the rows always
        // come from the store set on the fragment.
        for (ContatoEspecial contato : loja.contatosEspeciais) {
            // Each row is inflated without a parent and then added to the list. The click listener
            // receives the contact itself, so each row acts on its own entry.
            View item = inflater.inflate(R.layout.item_contato_especial, null);
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.item_contato_especial);
            TextView texto = (TextView) item.findViewById(R.id.contato_loja);
            texto.setText(contato.nome);
            layout.setOnClickListener(new ContatoEspecialClickListener(this, 6, contato));
            layoutContatos.addView(item);
            if (layoutTodosContatos.getVisibility() == (View.GONE)) {
                layoutTodosContatos.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fallback artwork when the store has no image. Food stores get the cutlery icon and all
     * others the retail icon. The icon is centred without scaling, and the spinner is hidden
     * because nothing more is loading.
     */
    @Override
    public void exibirImagemPadrao(ImageView iv, ProgressBar pb) {
        if (loja.alimentacao) {
            iv.setImageResource(R.drawable.ic_fork_and_knife_white_post);
        }
        else {
            iv.setImageResource(R.drawable.ic_retail);
        }

        iv.setScaleType(ImageView.ScaleType.CENTER);
        pb.setVisibility(View.GONE);
    }

    @Override
	public void inicializarBotaoCupom(View v) {
		// Looks up the id by name at run time. A result of 0 means this build's resources have no
		// coupon button, and in that case the method does nothing.
		int buttonCuponsID = getActivity().getResources().getIdentifier("bt_ir_cupons", "id", getActivity().getPackageName());
		if (buttonCuponsID != 0 && v.findViewById(buttonCuponsID) != null) {
			Button irCupons = (Button) v.findViewById(R.id.bt_ir_cupons);
			// With coupons enabled app-wide, the button is always shown but stays disabled when
			// the store has no coupon. With coupons disabled, the button is hidden.
			if (RalratroPlazaApplication.isCouponEnabled()) {
				if (loja.possuiCupom) {
					irCupons.setOnClickListener(new LojaActionClickListener(this, 3));
				}
				else {
					irCupons.setEnabled(false);
				}
				irCupons.setVisibility(View.VISIBLE);
			}
			else {
				irCupons.setVisibility(View.GONE);
			}
		}
	}

    @Override
    public void inicializarBotaoPlanta(View v) {
        Button irPlanta = (Button) v.findViewById(R.id.bt_ir_planta_loja);
        // Both coordinates must be non-zero. For example, (0, 120) leaves the map button disabled,
        // as does (0, 0).
        if ((loja.coordenadaX != 0 && loja.coordenadaY != 0)) {
            irPlanta.setOnClickListener(new LojaActionClickListener(this, 1));
        }
        else {
            irPlanta.setEnabled(false);
        }
    }

    @Override
    public void inicializarBotaoPromo(View v) {
        Button irPromo = (Button) v.findViewById(R.id.bt_ir_promos);
        if (loja.possuiPromocao) {
            irPromo.setOnClickListener(new LojaActionClickListener(this, 2));
        }
        else {
            irPromo.setEnabled(false);
        }
    }

    @Override
    public void inicializarVitrine(View v) {
        Button irPlanta = (Button) v.findViewById(R.id.bt_ir_vitrine_loja);
        Button irAlimentacao = (Button) v.findViewById(R.id.bt_ir_alimentacao_loja);

        // Exactly one of the two buttons is visible: the food-menu button for food stores and the
        // showcase button otherwise.
        if (loja.alimentacao) {
            irPlanta.setVisibility(View.GONE);
            irAlimentacao.setVisibility(View.VISIBLE);
        }
        else {
            irPlanta.setVisibility(View.VISIBLE);
            irAlimentacao.setVisibility(View.GONE);
        }

        // Both buttons get listeners, with codes 4 and 5, so whichever one is visible works.
        // Without a showcase, both are disabled.
        if (loja.possuiVitrine) {
            irPlanta.setOnClickListener(new LojaActionClickListener(this, 4));
            irAlimentacao.setOnClickListener(new LojaActionClickListener(this, 5));
        }
        else {
            irAlimentacao.setEnabled(false);
            irPlanta.setEnabled(false);
        }
    }

    @Override
    public void preencherEmail(View v) {
        emailLoja = (LinearLayout) v.findViewById(R.id.bt_ir_email_loja);
        textoEmailLoja = (TextView) v.findViewById(R.id.texto_email_loja);

        // An empty or null email hides the whole email row. A present email fills the row and
        // reveals the contacts block.
        if (!TextUtils.isEmpty(loja.email)) {
            textoEmailLoja.setText(loja.email);
            emailLoja.setOnClickListener(new LojaActionClickListener(this, 6));
            if (layoutTodosContatos.getVisibility() == (View.GONE)) {
                layoutTodosContatos.setVisibility(View.VISIBLE);
            }
        }
        else {
            emailLoja.setVisibility(View.GONE);
        }
    }

    @Override
    public void preencherSegmentoPiso(View view){
        iconeSegmento = (ImageView) view.findViewById(R.id.loja_img_vitrine);
        segmentoPisoLoja = (TextView) view.findViewById(R.id.segmento_piso_loja);

        // Builds "segmento - pisos". For example, "Moda" with floors "Piso 1" shows "Moda - Piso
        // 1". Floors are only appended when there is a segment; with no segment, the text and its
        // icon are hidden even if floors exist.
        if (!TextUtils.isEmpty(loja.segmento)) {
            segmentoPisoLoja.setText(loja.segmento);
            if (!TextUtils.isEmpty(loja.getPisos())) {
                segmentoPisoLoja.setText(segmentoPisoLoja.getText() + SEPARADOR_PISOS + loja.getPisos());
            }
        }
        else {
            segmentoPisoLoja.setVisibility(View.GONE);
            iconeSegmento.setVisibility(View.GONE);
        }
    }

    @Override
    public void preencherSite(View v) {
        siteLoja = (LinearLayout) v.findViewById(R.id.bt_ir_site_loja);
        textoSiteLoja = (TextView) v.findViewById(R.id.texto_site_loja);

        // Follows the same pattern as email: no site means the row is hidden, and a site sets the
        // text, attaches listener code 0 and reveals the contacts block.
        if (!TextUtils.isEmpty(loja.site)) {
            textoSiteLoja.setText(loja.site);
            siteLoja.setOnClickListener(new LojaActionClickListener(this, 0));

            if (layoutTodosContatos.getVisibility() == (View.GONE)) {
                layoutTodosContatos.setVisibility(View.VISIBLE);
            }
        }
        else {
            siteLoja.setVisibility(View.GONE);
        }
    }

    @Override
    public View preencherTelaComLoja(final View v) {
        // Configura o clique do favorito
        inicializarFavorito(v);
        // The button setup calls do not depend on layoutTodosContatos, so they can run before it
        // is assigned.
        inicializarVitrine(v);
        inicializarBotaoPlanta(v);
        inicializarBotaoPromo(v);
        inicializarImagem(v);
        inicializarBotaoCupom(v);

        TextView nomeLoja = (TextView) v.findViewById(R.id.nome_loja);
        // A missing name hides the title instead of showing an empty line.
        if (!TextUtils.isEmpty(loja.nome)) {
            nomeLoja.setText(loja.nome);
        }
        else {
            nomeLoja.setVisibility(View.GONE);
        }

        // Must be assigned before any of the contact fillers below run. They all read its
        // visibility, so calling them earlier would hit an unset field.
        layoutTodosContatos = (LinearLayout)v.findViewById(R.id.contatos_layout);
        preencherSegmentoPiso(v);
        preencherTelefones(v);
        preencherWhatsapps(v);
        preencherSite(v);
        preencherEmail(v);
        preencherDescricao(v);
        // Special contacts are added last, below the other contact rows in the order of the calls
        // above.
        preencherContatosEspeciais(v);
        return v;
    }

    @Override
    public void preencherTelefones (Loja lojaSelecionada, View view) {
        // Shows the phone list container unconditionally. Rows, and the reveal of the contacts
        // block, happen only for each number in lojaSelecionada.telefones.
        layoutTelefone = (LinearLayout) view.findViewById(R.id.listaTelefones);
        layoutTelefone.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (String telefoneCompleto : lojaSelecionada.telefones) {

            View item = inflater.inflate(R.layout.item_telefone, null);
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.item_telefone);
            TextView texto = (TextView) item.findViewById(R.id.telefone_loja);
            // The displayed text is trimmed, but the listener gets the untrimmed string with code
            // 1.
            texto.setText(telefoneCompleto.trim());
            layout.setOnClickListener(new LojaContactClickListener(this, telefoneCompleto, 1));
            layoutTelefone.addView(item);
            if (layoutTodosContatos.getVisibility() == (View.GONE)) {
                layoutTodosContatos.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void preencherWhatsapps (Loja lojaSelecionada, View view) {
        // Mirrors preencherTelefones for WhatsApp numbers. Each row shows the trimmed number, and
        // its listener gets the original string with code 0.
        layoutWhatsapp = (LinearLayout) view.findViewById(R.id.listaWhatsapps);
        layoutWhatsapp.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (String whatsappExibicao : lojaSelecionada.whatsapps) {

            View item = inflater.inflate(R.layout.item_whatsapp, null);
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.item_whatsapp);
            TextView texto = (TextView) item.findViewById(R.id.whatsapp_loja);
            texto.setText(whatsappExibicao.trim());
            layout.setOnClickListener(new LojaContactClickListener(this, whatsappExibicao, 0));
            layoutWhatsapp.addView(item);
            if (layoutTodosContatos.getVisibility() == (View.GONE)) {
                layoutTodosContatos.setVisibility(View.VISIBLE);
            }
        }
    }
}
