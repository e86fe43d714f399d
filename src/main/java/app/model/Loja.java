/*
 * Models a store read from a server JSON object, carries it across Android Parcels, and turns its
 * lists into single strings for storage. Most values have one primary field plus alias fields that
 * copy it. The JSON constructor, the Parcel constructor and preencherSinonimos each fill the
 * aliases after the primary fields, so code that sets primary fields directly needs
 * preencherSinonimos. ehLoja is the opposite of isAlimentacao after JSON or preencherSinonimos,
 * but travels in the Parcel as written. The Texto methods join lists for display, and the String
 * methods build the storage forms.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.model2.ParcelableCreatorFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loja extends Label implements Parcelable {

	public static final Creator<Loja> CREATOR = new ParcelableCreatorFactory(24);

	public int id;
	public int codigo;
	public String nome;
	public String segmento;
	public String categoria;
	public String descricao;
	public String url;
	public String site;
	public String email;
	public String imagemUrl;
	public String imagem;
	public String imagePath;
	public String urlImagem;
	public String logo;
	public String urlLogo;
	public String thumbUrl;
	public double latitude;
	public double longitude;
	public double coordenadaX;
	public double posX;
	public double coordenadaY;
	public double posY;
	public String reservaMesaTipo;
	public String vitrineParceiroTipo;
	public String vitrineParceiroUrl;
	public ArrayList<ContatoEspecial> contatosEspeciais;
	public ArrayList<Piso> pisos;
	public int localizacaoPisoId;
	public int idPiso;
	public String localizacaoPisoUrl;
	public ArrayList<String> telefones;
	public ArrayList<String> whatsapps;
	public boolean isAlimentacao;
	public boolean alimentacao;
	public boolean ehAlimentacao;
	public boolean isFood;
	public boolean restaurante;
	public boolean cardapio;
	public boolean ehLoja;
	public boolean temPromocao;
	public boolean hasPromo;
	public boolean possuiPromocao;
	public boolean temVitrine;
	public boolean hasShowcase;
	public boolean possuiVitrine;
	public boolean temCupom;
	public boolean hasCoupon;
	public boolean possuiCupom;
	public String area;
	public String lojaPlanta;
	public String plantaId;
	public String details;
	public boolean favorito;
	public boolean favorite;
	public boolean highlighted;

	public Loja() {

	}

	/**
	 * isNull is true both for an absent key and for JSON null, so either case takes the default; a
	 * key of the wrong type still makes its getter throw JSONException.
	 */
	public Loja(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		// codigo is never read from JSON and always repeats id.
		this.codigo = this.id;
		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		this.name = this.nome;
		if (!json.isNull("segmento"))
			this.segmento = json.getString("segmento");
		else
			this.segmento = "";
		if (!json.isNull("categoria"))
			this.categoria = json.getString("categoria");
		else
			this.categoria = "";
		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = "";
		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
		this.site = this.url;
		if (!json.isNull("email"))
			this.email = json.getString("email");
		else
			this.email = "";
		if (!json.isNull("imagem_url"))
			this.imagemUrl = json.getString("imagem_url");
		else
			this.imagemUrl = "";
		this.imagem = this.imagemUrl;
		this.imagePath = this.imagemUrl;
		this.urlImagem = this.imagemUrl;
		if (!json.isNull("logo"))
			this.logo = json.getString("logo");
		else
			this.logo = "";
		this.urlLogo = this.logo;
		if (!json.isNull("thumb_url"))
			this.thumbUrl = json.getString("thumb_url");
		else
			this.thumbUrl = "";
		// A missing coordinate becomes 0, which cannot be told apart from a real value of 0.
		if (!json.isNull("latitude"))
			this.latitude = json.getDouble("latitude");
		else
			this.latitude = 0;
		if (!json.isNull("longitude"))
			this.longitude = json.getDouble("longitude");
		else
			this.longitude = 0;
		if (!json.isNull("coordenada_x"))
			this.coordenadaX = json.getDouble("coordenada_x");
		else
			this.coordenadaX = 0;
		this.posX = this.coordenadaX;
		if (!json.isNull("coordenada_y"))
			this.coordenadaY = json.getDouble("coordenada_y");
		else
			this.coordenadaY = 0;
		this.posY = this.coordenadaY;
		if (!json.isNull("reserva_mesa_tipo"))
			this.reservaMesaTipo = json.getString("reserva_mesa_tipo");
		else
			this.reservaMesaTipo = "";
		if (!json.isNull("vitrine_parceiro_tipo"))
			this.vitrineParceiroTipo = json.getString("vitrine_parceiro_tipo");
		else
			this.vitrineParceiroTipo = "";
		if (!json.isNull("vitrine_parceiro_url"))
			this.vitrineParceiroUrl = json.getString("vitrine_parceiro_url");
		else
			this.vitrineParceiroUrl = "";
		// Each list is created before its key is checked, so after this constructor
		// contatosEspeciais, pisos, telefones and whatsapps are never null, only empty.
		this.contatosEspeciais = new ArrayList<>();
		if (!json.isNull("contatos_especiais")) {
			// getJSONArray throws JSONException if the key holds something other than an array,
			// which aborts the whole constructor.
			JSONArray array = json.getJSONArray("contatos_especiais");
			for (int i = 0; i < array.length(); i++)
				this.contatosEspeciais.add(new ContatoEspecial(array.getJSONObject(i)));
		}
		this.pisos = new ArrayList<>();
		if (!json.isNull("pisos")) {
			JSONArray array = json.getJSONArray("pisos");
			for (int i = 0; i < array.length(); i++)
				this.pisos.add(new Piso(array.getJSONObject(i)));
		}
		if (!json.isNull("localizacao_piso_id"))
			this.localizacaoPisoId = json.getInt("localizacao_piso_id");
		else
			this.localizacaoPisoId = 0;
		this.idPiso = this.localizacaoPisoId;
		if (!json.isNull("localizacao_piso_url"))
			this.localizacaoPisoUrl = json.getString("localizacao_piso_url");
		else
			this.localizacaoPisoUrl = "";
		this.telefones = new ArrayList<>();
		if (!json.isNull("telefones")) {
			JSONArray array = json.getJSONArray("telefones");
			for (int i = 0; i < array.length(); i++)
				this.telefones.add(array.getString(i));
		}
		this.whatsapps = new ArrayList<>();
		if (!json.isNull("whatsapps")) {
			JSONArray array = json.getJSONArray("whatsapps");
			for (int i = 0; i < array.length(); i++)
				this.whatsapps.add(array.getString(i));
		}
		// isAlimentacao drives five food aliases here and, through posJson, ehLoja.
		if (!json.isNull("is_alimentacao"))
			this.isAlimentacao = json.getBoolean("is_alimentacao");
		else
			this.isAlimentacao = false;
		this.alimentacao = this.isAlimentacao;
		this.ehAlimentacao = this.isAlimentacao;
		this.isFood = this.isAlimentacao;
		this.restaurante = this.isAlimentacao;
		this.cardapio = this.isAlimentacao;
		if (!json.isNull("tem_promocao"))
			this.temPromocao = json.getBoolean("tem_promocao");
		else
			this.temPromocao = false;
		this.hasPromo = this.temPromocao;
		this.possuiPromocao = this.temPromocao;
		if (!json.isNull("tem_vitrine"))
			this.temVitrine = json.getBoolean("tem_vitrine");
		else
			this.temVitrine = false;
		this.hasShowcase = this.temVitrine;
		this.possuiVitrine = this.temVitrine;
		if (!json.isNull("tem_cupom"))
			this.temCupom = json.getBoolean("tem_cupom");
		else
			this.temCupom = false;
		this.hasCoupon = this.temCupom;
		this.possuiCupom = this.temCupom;
		if (!json.isNull("area"))
			this.area = json.getString("area");
		else
			this.area = "";
		// Unlike the other texts, which default to "", lojaPlanta and details stay null when
		// missing.
		if (!json.isNull("loja_planta"))
			this.lojaPlanta = json.getString("loja_planta");
		else
			this.lojaPlanta = null;
		this.plantaId = this.lojaPlanta;
		if (!json.isNull("detalhes"))
			this.details = json.getString("detalhes");
		else
			this.details = null;
		// posJson must run last, after isAlimentacao is set, because it derives ehLoja from that
		// value.
		posJson(json);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Writes the primary fields plus ehLoja, favorito and highlighted, the last two never read
	 * from JSON, and the Parcel constructor must read them in this exact order. Lists go through
	 * writeValue, so a null list stays null rather than becoming empty.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.nome);
		dest.writeString(this.segmento);
		dest.writeString(this.categoria);
		dest.writeString(this.descricao);
		dest.writeString(this.url);
		dest.writeString(this.email);
		dest.writeString(this.imagemUrl);
		dest.writeString(this.logo);
		dest.writeString(this.thumbUrl);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.coordenadaX);
		dest.writeDouble(this.coordenadaY);
		dest.writeString(this.reservaMesaTipo);
		dest.writeString(this.vitrineParceiroTipo);
		dest.writeString(this.vitrineParceiroUrl);
		dest.writeValue(this.contatosEspeciais);
		dest.writeValue(this.pisos);
		dest.writeInt(this.localizacaoPisoId);
		dest.writeString(this.localizacaoPisoUrl);
		dest.writeValue(this.telefones);
		dest.writeValue(this.whatsapps);
		dest.writeInt(this.isAlimentacao ? 1 : 0);
		dest.writeInt(this.ehLoja ? 1 : 0);
		dest.writeInt(this.temPromocao ? 1 : 0);
		dest.writeInt(this.temVitrine ? 1 : 0);
		dest.writeInt(this.temCupom ? 1 : 0);
		dest.writeString(this.area);
		dest.writeString(this.lojaPlanta);
		dest.writeString(this.details);
		dest.writeInt(this.favorito ? 1 : 0);
		dest.writeInt(this.highlighted ? 1 : 0);
	}

	/**
	 * The aliases are not in the Parcel, so each is rebuilt right after its primary field is read.
	 */
	public Loja(Parcel source) {

		this.id = source.readInt();
		this.codigo = this.id;
		this.nome = source.readString();
		this.name = this.nome;
		this.segmento = source.readString();
		this.categoria = source.readString();
		this.descricao = source.readString();
		this.url = source.readString();
		this.site = this.url;
		this.email = source.readString();
		this.imagemUrl = source.readString();
		this.imagem = this.imagemUrl;
		this.imagePath = this.imagemUrl;
		this.urlImagem = this.imagemUrl;
		this.logo = source.readString();
		this.urlLogo = this.logo;
		this.thumbUrl = source.readString();
		this.latitude = source.readDouble();
		this.longitude = source.readDouble();
		this.coordenadaX = source.readDouble();
		this.posX = this.coordenadaX;
		this.coordenadaY = source.readDouble();
		this.posY = this.coordenadaY;
		this.reservaMesaTipo = source.readString();
		this.vitrineParceiroTipo = source.readString();
		this.vitrineParceiroUrl = source.readString();
		// The unchecked casts rely on readValue returning an ArrayList for a list written with
		// writeValue, and this class's loader lets it resolve ContatoEspecial and Piso.
		this.contatosEspeciais = (ArrayList<ContatoEspecial>) source.readValue(Loja.class.getClassLoader());
		this.pisos = (ArrayList<Piso>) source.readValue(Loja.class.getClassLoader());
		this.localizacaoPisoId = source.readInt();
		this.idPiso = this.localizacaoPisoId;
		this.localizacaoPisoUrl = source.readString();
		this.telefones = (ArrayList<String>) source.readValue(Loja.class.getClassLoader());
		this.whatsapps = (ArrayList<String>) source.readValue(Loja.class.getClassLoader());
		this.isAlimentacao = source.readInt() != 0;
		this.alimentacao = this.isAlimentacao;
		this.ehAlimentacao = this.isAlimentacao;
		this.isFood = this.isAlimentacao;
		this.restaurante = this.isAlimentacao;
		this.cardapio = this.isAlimentacao;
		// ehLoja is taken from the Parcel rather than recomputed from isAlimentacao, so it keeps
		// whatever value the sender had.
		this.ehLoja = source.readInt() != 0;
		this.temPromocao = source.readInt() != 0;
		this.hasPromo = this.temPromocao;
		this.possuiPromocao = this.temPromocao;
		this.temVitrine = source.readInt() != 0;
		this.hasShowcase = this.temVitrine;
		this.possuiVitrine = this.temVitrine;
		this.temCupom = source.readInt() != 0;
		this.hasCoupon = this.temCupom;
		this.possuiCupom = this.temCupom;
		this.area = source.readString();
		this.lojaPlanta = source.readString();
		this.plantaId = this.lojaPlanta;
		this.details = source.readString();
		// favorite is filled from favorito only here; the JSON constructor leaves both false.
		this.favorito = source.readInt() != 0;
		this.favorite = this.favorito;
		this.highlighted = source.readInt() != 0;
	}

	// The other names of the fields the local table keeps, for the rows StoreHandler.readStore reads.
	public void preencherSinonimos() {

		// Makes the same alias copies both constructors make and sets ehLoja as posJson does; call
		// it after assigning primary fields directly.
		this.codigo = this.id;
		this.name = this.nome;
		this.site = this.url;
		this.imagem = this.imagemUrl;
		this.imagePath = this.imagemUrl;
		this.urlImagem = this.imagemUrl;
		this.posX = this.coordenadaX;
		this.posY = this.coordenadaY;
		this.idPiso = this.localizacaoPisoId;
		this.alimentacao = this.isAlimentacao;
		this.ehAlimentacao = this.isAlimentacao;
		this.isFood = this.isAlimentacao;
		this.restaurante = this.isAlimentacao;
		this.cardapio = this.isAlimentacao;
		this.ehLoja = !this.isAlimentacao;
		this.hasPromo = this.temPromocao;
		this.possuiPromocao = this.temPromocao;
		this.hasShowcase = this.temVitrine;
		this.possuiVitrine = this.temVitrine;
		this.hasCoupon = this.temCupom;
		this.possuiCupom = this.temCupom;
	}

	/**
	 * Called last by the JSON constructor to set fields derived from values it has already read.
	 */
	private void posJson(JSONObject json) {

		// Food places are not shops: the map shows them under the food filter.
		this.ehLoja = !this.isAlimentacao;
	}

	// Floor names for display, e.g. "Piso 1, Piso 2"; "" without floors.
	public String getPisos() {

		// Floor names keep their list order, with no sorting by ordem.
		ArrayList<String> nomes = new ArrayList<>();
		if (this.pisos != null)
			for (Piso piso : this.pisos)
				nomes.add(piso.nome);
		return TextUtils.join(", ", nomes);
	}

	/**
	 * Another name for getPisos that returns the same text.
	 */
	public String getPiso() {

		return getPisos();
	}

	public String getTelefonesTexto() {

		// In the display form, numbers A and B give "A / B", and a null or empty list gives "".
		return this.telefones != null ? TextUtils.join(" / ", this.telefones) : "";
	}

	public String getWhatsappsTexto() {

		// Same display form as getTelefonesTexto, applied to whatsapps.
		return this.whatsapps != null ? TextUtils.join(" / ", this.whatsapps) : "";
	}

	// The database forms read back by StoreHandler.readStore: lists joined by ",", floors as
	// "id::nome::ordem" and contacts as "nome::tipo::valor" joined by ",,", with "_sem_valor_"
	// standing for an empty contact field.
	public String getTelefonesString() {

		// In the storage form, A and B give "A,B"; a null list gives null while an empty list
		// gives "", so the two cases stay distinct.
		return this.telefones != null ? TextUtils.join(",", this.telefones) : null;
	}

	public String getWhatsappsString() {

		// Same storage form as getTelefonesString, including null for a null list.
		return this.whatsapps != null ? TextUtils.join(",", this.whatsapps) : null;
	}

	public String getPisosString() {

		ArrayList<String> partes = new ArrayList<>();
		if (this.pisos != null)
			for (Piso piso : this.pisos)
				partes.add(piso.id + "::" + piso.nome + "::" + piso.ordem);
		return TextUtils.join(",,", partes);
	}

	public String getContatosEspeciaisString() {

		ArrayList<String> partes = new ArrayList<>();
		if (this.contatosEspeciais != null)
			for (ContatoEspecial contato : this.contatosEspeciais)
				partes.add(semValor(contato.nome) + "::" + semValor(contato.tipo) + "::" + semValor(contato.valor));
		return TextUtils.join(",,", partes);
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so both map to the marker, and any other
	 * text is returned unchanged.
	 */
	private static String semValor(String texto) {

		return TextUtils.isEmpty(texto) ? "_sem_valor_" : texto;
	}
}
