/*
 * Parses a promotion from server JSON and carries it between components as a Parcelable. It covers
 * display text, images, the owning Loja, links, participation rules, and an optional question with
 * Resposta answers and AtributoParticipacao entries. Many fields are aliases copied from one
 * source field: nome, name and title come from titulo, five image names come from imagem, store
 * comes from loja, and there are others. writeToParcel writes only the source fields and the
 * Parcel constructor copies the aliases again, so an alias changed on its own does not survive a
 * Parcel round trip. The two JSONObject fields travel as text and are parsed again on read.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;
import modelo.AtributoParticipacao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promocao implements Parcelable {

	/**
	 * Supplied by ParcelableCreatorFactory with the argument 28 instead of an inline creator.
	 */
	public static final Creator<Promocao> CREATOR = new ParcelableCreatorFactory(28);

	public int id;
	public String codigo;
	public String codigoDeeplink;
	public String titulo;
	public String nome;
	public String name;
	public String title;
	public String descricao;
	public String description;
	public String detalhes;
	public String imagem;
	public String imagePath;
	public String imageUrl;
	public String imagemUrl;
	public String urlFoto;
	public String urlImagem;
	public String imagemMiniatura;
	public String thumbPath;
	public Loja loja;
	public Loja store;
	public String validade;
	public String site;
	public String urlSite;
	public String textoSite;
	public boolean antecipado;
	public boolean beSistemas;
	public boolean ocultarParceiro;
	public boolean externa;
	public boolean external;
	public JSONObject acao;
	public JSONObject externalLink;
	public boolean possuiAcao;
	public JSONObject redirecionamento;
	public boolean possuiRedirecionamento;
	public boolean requiresCustomer;
	public String nomePalpite;
	public boolean temPalpite;
	public String pergunta;
	public ArrayList<Resposta> respostas;
	public String subtitulo;
	public int status;
	public boolean participando;
	public boolean ocultarParticipacao;
	public boolean possuiPergunta;
	public String textoPergunta;
	public boolean possuiQrCode;
	public String textoQrCode;
	public String qrCodeUrl;
	public boolean permiteImprimir;
	public String impressao;
	public String textoBotaoSite;
	public String regulamento;
	public String regulamentoUrl;
	public String questionario;
	public String questionarioUrl;
	public ArrayList<AtributoParticipacao> atributosParticipacao;
	public String configuracaoLeitor;
	public boolean exigeComprovante;
	public int modoParticipacao;
	public int modoEnvio;
	public boolean solicitaVendedor;
	public boolean pedeVendedor;
	public String tituloVendedor;
	public String mensagemVendedor;
	public boolean readOnly;

	/**
	 * Leaves every field at its Java default, so titulo is null and estaCarregada returns false
	 * until the fields are filled in.
	 */
	public Promocao() {

	}

	/**
	 * Every key is optional: an absent or JSON-null key gives the default in its else branch. A
	 * present value of the wrong type, such as "status": "x", makes getInt throw JSONException and
	 * aborts the whole parse.
	 */
	public Promocao(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		// An absent codigo stays null, not "", and codigoDeeplink copies whichever value results.
		if (!json.isNull("codigo"))
			this.codigo = json.getString("codigo");
		else
			this.codigo = null;
		this.codigoDeeplink = this.codigo;
		// titulo falls back to "" here, so an object built from JSON always passes estaCarregada,
		// even when the server sent no title.
		if (!json.isNull("titulo"))
			this.titulo = json.getString("titulo");
		else
			this.titulo = "";
		this.nome = this.titulo;
		this.name = this.titulo;
		this.title = this.titulo;
		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = "";
		this.description = this.descricao;
		if (!json.isNull("detalhes"))
			this.detalhes = json.getString("detalhes");
		else
			this.detalhes = null;
		// All five image aliases below take this value, including "" when the key is missing.
		if (!json.isNull("imagem"))
			this.imagem = json.getString("imagem");
		else
			this.imagem = "";
		this.imagePath = this.imagem;
		this.imageUrl = this.imagem;
		this.imagemUrl = this.imagem;
		this.urlFoto = this.imagem;
		this.urlImagem = this.imagem;
		if (!json.isNull("imagem_miniatura"))
			this.imagemMiniatura = json.getString("imagem_miniatura");
		else
			this.imagemMiniatura = "";
		this.thumbPath = this.imagemMiniatura;
		// The nested object is parsed by Loja's own constructor; store then refers to the same
		// Loja instance, not a copy.
		if (!json.isNull("loja"))
			this.loja = new Loja(json.getJSONObject("loja"));
		else
			this.loja = null;
		this.store = this.loja;
		if (!json.isNull("validade"))
			this.validade = json.getString("validade");
		else
			this.validade = null;
		// site, like most text fields, defaults to "", while detalhes, validade, pergunta,
		// subtitulo and impressao default to null; code that reads them must handle both.
		if (!json.isNull("site"))
			this.site = json.getString("site");
		else
			this.site = "";
		this.urlSite = this.site;
		if (!json.isNull("texto_site"))
			this.textoSite = json.getString("texto_site");
		else
			this.textoSite = "";
		if (!json.isNull("antecipado"))
			this.antecipado = json.getBoolean("antecipado");
		else
			this.antecipado = false;
		if (!json.isNull("be_sistemas"))
			this.beSistemas = json.getBoolean("be_sistemas");
		else
			this.beSistemas = false;
		if (!json.isNull("ocultar_parceiro"))
			this.ocultarParceiro = json.getBoolean("ocultar_parceiro");
		else
			this.ocultarParceiro = false;
		if (!json.isNull("externa"))
			this.externa = json.getBoolean("externa");
		else
			this.externa = false;
		this.external = this.externa;
		// getJSONObject keeps the nested object itself, and externalLink points to that same
		// JSONObject, so a change made through one shows in the other.
		if (!json.isNull("acao"))
			this.acao = json.getJSONObject("acao");
		else
			this.acao = null;
		this.externalLink = this.acao;
		if (!json.isNull("possui_acao"))
			this.possuiAcao = json.getBoolean("possui_acao");
		else
			this.possuiAcao = false;
		// Stored the same way as acao, but without an alias.
		if (!json.isNull("redirecionamento"))
			this.redirecionamento = json.getJSONObject("redirecionamento");
		else
			this.redirecionamento = null;
		if (!json.isNull("possui_redirecionamento"))
			this.possuiRedirecionamento = json.getBoolean("possui_redirecionamento");
		else
			this.possuiRedirecionamento = false;
		// Key and field names differ here: "exige_cliente" fills requiresCustomer.
		if (!json.isNull("exige_cliente"))
			this.requiresCustomer = json.getBoolean("exige_cliente");
		else
			this.requiresCustomer = false;
		if (!json.isNull("nome_palpite"))
			this.nomePalpite = json.getString("nome_palpite");
		else
			this.nomePalpite = "";
		if (!json.isNull("tem_palpite"))
			this.temPalpite = json.getBoolean("tem_palpite");
		else
			this.temPalpite = false;
		if (!json.isNull("pergunta"))
			this.pergunta = json.getString("pergunta");
		else
			this.pergunta = null;
		// respostas and atributosParticipacao are always non-null lists after JSON parsing, empty
		// when their keys are absent.
		this.respostas = new ArrayList<>();
		if (!json.isNull("respostas")) {
			JSONArray array = json.getJSONArray("respostas");
			for (int i = 0; i < array.length(); i++)
				this.respostas.add(new Resposta(array.getJSONObject(i)));
		}
		if (!json.isNull("subtitulo"))
			this.subtitulo = json.getString("subtitulo");
		else
			this.subtitulo = null;
		if (!json.isNull("status"))
			this.status = json.getInt("status");
		else
			this.status = 0;
		if (!json.isNull("participando"))
			this.participando = json.getBoolean("participando");
		else
			this.participando = false;
		if (!json.isNull("ocultar_participacao"))
			this.ocultarParticipacao = json.getBoolean("ocultar_participacao");
		else
			this.ocultarParticipacao = false;
		if (!json.isNull("possui_pergunta"))
			this.possuiPergunta = json.getBoolean("possui_pergunta");
		else
			this.possuiPergunta = false;
		if (!json.isNull("texto_pergunta"))
			this.textoPergunta = json.getString("texto_pergunta");
		else
			this.textoPergunta = "";
		// Each possui flag is read separately from its text, so a flag can be false while its text
		// is non-empty; nothing here ties the two together.
		if (!json.isNull("possui_qrcode"))
			this.possuiQrCode = json.getBoolean("possui_qrcode");
		else
			this.possuiQrCode = false;
		if (!json.isNull("texto_qrcode"))
			this.textoQrCode = json.getString("texto_qrcode");
		else
			this.textoQrCode = "";
		if (!json.isNull("qrcode_url"))
			this.qrCodeUrl = json.getString("qrcode_url");
		else
			this.qrCodeUrl = "";
		if (!json.isNull("permite_imprimir"))
			this.permiteImprimir = json.getBoolean("permite_imprimir");
		else
			this.permiteImprimir = false;
		if (!json.isNull("impressao"))
			this.impressao = json.getString("impressao");
		else
			this.impressao = null;
		if (!json.isNull("texto_botao_site"))
			this.textoBotaoSite = json.getString("texto_botao_site");
		else
			this.textoBotaoSite = "";
		// The key is "regulamento_url", yet it fills regulamento, and regulamentoUrl is only a
		// copy; questionario follows the same pattern.
		if (!json.isNull("regulamento_url"))
			this.regulamento = json.getString("regulamento_url");
		else
			this.regulamento = null;
		this.regulamentoUrl = this.regulamento;
		if (!json.isNull("questionario_url"))
			this.questionario = json.getString("questionario_url");
		else
			this.questionario = null;
		this.questionarioUrl = this.questionario;
		this.atributosParticipacao = new ArrayList<>();
		if (!json.isNull("atributos_participacao")) {
			JSONArray array = json.getJSONArray("atributos_participacao");
			for (int i = 0; i < array.length(); i++)
				this.atributosParticipacao.add(new AtributoParticipacao(array.getJSONObject(i)));
		}
		if (!json.isNull("configuracao_leitor"))
			this.configuracaoLeitor = json.getString("configuracao_leitor");
		else
			this.configuracaoLeitor = "";
		if (!json.isNull("exige_comprovante"))
			this.exigeComprovante = json.getBoolean("exige_comprovante");
		else
			this.exigeComprovante = false;
		if (!json.isNull("modo_participacao"))
			this.modoParticipacao = json.getInt("modo_participacao");
		else
			this.modoParticipacao = 0;
		if (!json.isNull("modo_envio"))
			this.modoEnvio = json.getInt("modo_envio");
		else
			this.modoEnvio = 0;
		if (!json.isNull("solicita_vendedor"))
			this.solicitaVendedor = json.getBoolean("solicita_vendedor");
		else
			this.solicitaVendedor = false;
		// pedeVendedor mirrors solicitaVendedor and is never read from JSON.
		this.pedeVendedor = this.solicitaVendedor;
		if (!json.isNull("titulo_vendedor"))
			this.tituloVendedor = json.getString("titulo_vendedor");
		else
			this.tituloVendedor = "";
		if (!json.isNull("mensagem_vendedor"))
			this.mensagemVendedor = json.getString("mensagem_vendedor");
		else
			this.mensagemVendedor = "";
		// The JSON key "somente_leitura" fills readOnly.
		if (!json.isNull("somente_leitura"))
			this.readOnly = json.getBoolean("somente_leitura");
		else
			this.readOnly = false;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Writes 47 values. Parcel data carries no field names, so every write must have a matching
	 * read at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.codigo);
		dest.writeString(this.titulo);
		dest.writeString(this.descricao);
		dest.writeString(this.detalhes);
		dest.writeString(this.imagem);
		dest.writeString(this.imagemMiniatura);
		// Written with writeValue so that a null loja survives; the reader casts the result back
		// to Loja.
		dest.writeValue(this.loja);
		dest.writeString(this.validade);
		dest.writeString(this.site);
		dest.writeString(this.textoSite);
		// Each boolean is sent as int 1 or 0 and read back with != 0, so any non-zero int counts
		// as true.
		dest.writeInt(this.antecipado ? 1 : 0);
		dest.writeInt(this.beSistemas ? 1 : 0);
		dest.writeInt(this.ocultarParceiro ? 1 : 0);
		dest.writeInt(this.externa ? 1 : 0);
		// The JSONObject itself is not written; its text form is sent instead, or null when there
		// is no action.
		dest.writeString(this.acao != null ? this.acao.toString() : null);
		dest.writeInt(this.possuiAcao ? 1 : 0);
		dest.writeString(this.redirecionamento != null ? this.redirecionamento.toString() : null);
		dest.writeInt(this.possuiRedirecionamento ? 1 : 0);
		dest.writeInt(this.requiresCustomer ? 1 : 0);
		dest.writeString(this.nomePalpite);
		dest.writeInt(this.temPalpite ? 1 : 0);
		dest.writeString(this.pergunta);
		dest.writeValue(this.respostas);
		dest.writeString(this.subtitulo);
		// status and the two modo fields are plain ints with no range check here; whatever value
		// the server sent is kept.
		dest.writeInt(this.status);
		dest.writeInt(this.participando ? 1 : 0);
		dest.writeInt(this.ocultarParticipacao ? 1 : 0);
		dest.writeInt(this.possuiPergunta ? 1 : 0);
		dest.writeString(this.textoPergunta);
		dest.writeInt(this.possuiQrCode ? 1 : 0);
		dest.writeString(this.textoQrCode);
		dest.writeString(this.qrCodeUrl);
		dest.writeInt(this.permiteImprimir ? 1 : 0);
		dest.writeString(this.impressao);
		dest.writeString(this.textoBotaoSite);
		dest.writeString(this.regulamento);
		dest.writeString(this.questionario);
		dest.writeValue(this.atributosParticipacao);
		dest.writeString(this.configuracaoLeitor);
		dest.writeInt(this.exigeComprovante ? 1 : 0);
		dest.writeInt(this.modoParticipacao);
		dest.writeInt(this.modoEnvio);
		dest.writeInt(this.solicitaVendedor ? 1 : 0);
		dest.writeString(this.tituloVendedor);
		dest.writeString(this.mensagemVendedor);
		dest.writeInt(this.readOnly ? 1 : 0);
	}

	/**
	 * Reads the 47 values in write order and re-derives every alias right after its source field.
	 */
	public Promocao(Parcel source) {

		this.id = source.readInt();
		this.codigo = source.readString();
		// Aliases are copied between reads and consume nothing from the Parcel, so where they sit
		// in this method does not affect the read order.
		this.codigoDeeplink = this.codigo;
		this.titulo = source.readString();
		this.nome = this.titulo;
		this.name = this.titulo;
		this.title = this.titulo;
		this.descricao = source.readString();
		this.description = this.descricao;
		this.detalhes = source.readString();
		this.imagem = source.readString();
		this.imagePath = this.imagem;
		this.imageUrl = this.imagem;
		this.imagemUrl = this.imagem;
		this.urlFoto = this.imagem;
		this.urlImagem = this.imagem;
		this.imagemMiniatura = source.readString();
		this.thumbPath = this.imagemMiniatura;
		// The class loader lets readValue find Loja here, and Resposta and AtributoParticipacao
		// below, when rebuilding them.
		this.loja = (Loja) source.readValue(Promocao.class.getClassLoader());
		this.store = this.loja;
		this.validade = source.readString();
		this.site = source.readString();
		this.urlSite = this.site;
		this.textoSite = source.readString();
		this.antecipado = source.readInt() != 0;
		this.beSistemas = source.readInt() != 0;
		this.ocultarParceiro = source.readInt() != 0;
		this.externa = source.readInt() != 0;
		this.external = this.externa;
		// Null text means no action was written. Text that fails to parse also ends as null
		// instead of throwing, so a bad string never stops the remaining fields from being read.
		String acaoTexto = source.readString();
		try {
			this.acao = acaoTexto != null ? new JSONObject(acaoTexto) : null;
		} catch (JSONException e) {
			this.acao = null;
		}
		this.externalLink = this.acao;
		this.possuiAcao = source.readInt() != 0;
		String redirecionamentoTexto = source.readString();
		try {
			// Same rule as acao: null or unparsable text gives null.
			this.redirecionamento = redirecionamentoTexto != null ? new JSONObject(redirecionamentoTexto) : null;
		} catch (JSONException e) {
			this.redirecionamento = null;
		}
		this.possuiRedirecionamento = source.readInt() != 0;
		this.requiresCustomer = source.readInt() != 0;
		this.nomePalpite = source.readString();
		this.temPalpite = source.readInt() != 0;
		this.pergunta = source.readString();
		// Holds whatever list writeValue stored; a list that was null when written reads back as
		// null.
		this.respostas = (ArrayList<Resposta>) source.readValue(Promocao.class.getClassLoader());
		this.subtitulo = source.readString();
		this.status = source.readInt();
		this.participando = source.readInt() != 0;
		this.ocultarParticipacao = source.readInt() != 0;
		this.possuiPergunta = source.readInt() != 0;
		this.textoPergunta = source.readString();
		this.possuiQrCode = source.readInt() != 0;
		this.textoQrCode = source.readString();
		this.qrCodeUrl = source.readString();
		this.permiteImprimir = source.readInt() != 0;
		this.impressao = source.readString();
		this.textoBotaoSite = source.readString();
		this.regulamento = source.readString();
		this.regulamentoUrl = this.regulamento;
		this.questionario = source.readString();
		this.questionarioUrl = this.questionario;
		this.atributosParticipacao = (ArrayList<AtributoParticipacao>) source.readValue(Promocao.class.getClassLoader());
		this.configuracaoLeitor = source.readString();
		this.exigeComprovante = source.readInt() != 0;
		this.modoParticipacao = source.readInt();
		this.modoEnvio = source.readInt();
		this.solicitaVendedor = source.readInt() != 0;
		this.pedeVendedor = this.solicitaVendedor;
		this.tituloVendedor = source.readString();
		this.mensagemVendedor = source.readString();
		this.readOnly = source.readInt() != 0;
	}

	// A promotion opened from a link or by its id alone has no title until the server sends the rest.
	public boolean estaCarregada() {

		return this.titulo != null;
	}

	public boolean estaParticipando() {

		// Returns the flag taken from "participando" or from the Parcel; nothing in this class
		// changes it after construction.
		return this.participando;
	}
}
