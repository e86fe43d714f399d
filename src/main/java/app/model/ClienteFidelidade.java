/*
 * Typed view over the customer JSON held in the inherited dados object, built either from a
 * JSONObject or from a context. Every getter goes through a small helper that turns missing, null
 * or unreadable keys into a fixed fallback: "" for text, null for numbers, false for booleans and
 * the epoch for partner dates. Many getters are plain aliases of another getter. Every method that
 * persists data, including save, carregarEm, sincronizar and aceitarRegulamento, ends in the
 * inherited salvar.
 */
package app.model;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import model.Cliente;

/**
 * Accessors over the stored customer JSON. Keys: id, uuid, nome, cpf, rg, email, data_nascimento,
 * sexo, ddd, telefone, logradouro, endereco, numero, complemento, bairro, cidade, estado, cep,
 * ativo, termo_aceito, regulamento_aceito, troca_senha, codigo_modalidade, plano, validade,
 * data_expiracao, saldo, saldo_expirar, data_atualizacao, extratos, and identidade_nepos
 * {codigo, token, chave, termo_aceito_em, termo_revogado_em}.
 */
public class ClienteFidelidade extends Cliente {

	public ClienteFidelidade(JSONObject json) {

		super(json);
	}

	public ClienteFidelidade(Context context) {

		super(context);
	}

	private String texto(String chave) {

		// isNull is true for both an absent key and a JSON null, so both give "".
		try {
			if (!this.dados.isNull(chave))
				return this.dados.getString(chave);
		} catch (JSONException e) {
		}
		return "";
	}

	private Double numero(String chave) {

		// Returns null rather than 0 when the value is absent or not numeric, so callers can tell
		// a zero balance from no balance.
		try {
			if (!this.dados.isNull(chave))
				return this.dados.getDouble(chave);
		} catch (JSONException e) {
		}
		return null;
	}

	private boolean verdadeiro(JSONObject objeto, String chave) {

		try {
			// A null object, an absent or null key, or a value that is not a boolean all give
			// false.
			return objeto != null && !objeto.isNull(chave) && objeto.getBoolean(chave);
		} catch (JSONException e) {
			return false;
		}
	}

	private JSONObject identidadeNepos() {

		// optJSONObject gives null when identidade_nepos is absent or not an object, and every
		// partner accessor treats that as no identity.
		return this.dados.optJSONObject("identidade_nepos");
	}

	private String textoNepos(String chave) {

		JSONObject identidade = identidadeNepos();
		try {
			if (identidade != null && !identidade.isNull(chave))
				return identidade.getString(chave);
		} catch (JSONException e) {
		}
		return "";
	}

	// NEPOS dates come as "yyyy-MM-dd'T'HH:mm:ss"; absent or unreadable gives null.
	private Date dataNepos(String chave) {

		// A missing or unreadable timestamp is the epoch, as the partners' list compares them.
		String valor = textoNepos(chave);
		if (valor.isEmpty())
			return new Date(0);
		try {
			// A formatter is created per call, so none is shared across threads; the text carries
			// no zone and is parsed in the default time zone, and trailing text after the seconds
			// is ignored.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(valor);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	public int getId() {

		// Gives 0 when id is absent or not a number; estaAutenticado relies on that.
		return this.dados.optInt("id", 0);
	}

	public String getNome() {

		return texto("nome");
	}

	public String getName() {

		return getNome();
	}

	public String getCpf() {

		return texto("cpf");
	}

	public String getEmail() {

		return texto("email");
	}

	public String getUuid() {

		return texto("uuid");
	}

	/** The birth date as the account screens show and read it, "dd/MM/yyyy". */
	public String getDataNascimento() {

		try {
			return y.DateFormatter.toDisplayDate(texto("data_nascimento"));
		} catch (ParseException e) {
			return texto("data_nascimento");
		}
	}

	public String getNascimento() {

		return getDataNascimento();
	}

	public String getBirthDate() {

		return getDataNascimento();
	}

	/** The label of the sex the account forms select: "F", "M", or none given. */
	public Integer getSexo() {

		String sexo = texto("sexo");
		// The comparison is case-sensitive, so "f" or any other value gives the not-informed
		// label; the result is a string resource id, not the letter.
		if (sexo.equals("F"))
			return R.string.cadastro_feminino;
		if (sexo.equals("M"))
			return R.string.cadastro_masculino;
		return R.string.cadastro_prefiro_nao_informar;
	}

	public String getDdd() {

		return texto("ddd");
	}

	public String getTelefone() {

		return texto("telefone");
	}

	public String getLogradouro() {

		return texto("logradouro");
	}

	public String getEndereco() {

		return texto("endereco");
	}

	public String getNumero() {

		return texto("numero");
	}

	public String getBairro() {

		return texto("bairro");
	}

	public String getCidade() {

		return texto("cidade");
	}

	public String getCep() {

		return texto("cep");
	}

	public boolean isAtivo() {

		return verdadeiro(this.dados, "ativo");
	}

	// Loyalty programme
	public String getParticipantCode() {

		return texto("codigo_modalidade");
	}

	public String getLoyaltyCode() {

		return getParticipantCode();
	}

	public String getPlano() {

		return texto("plano");
	}

	public String getCategory() {

		return getPlano();
	}

	public String getValidade() {

		return texto("validade");
	}

	public String getDataExpiracao() {

		return texto("data_expiracao");
	}

	public Double getSaldo() {

		return numero("saldo");
	}

	public Double getBalance() {

		return getSaldo();
	}

	public Double getSaldoExpirar() {

		return numero("saldo_expirar");
	}

	// "yyyy-MM-dd HH:mm:ss" as sent; null when the server has not sent it.
	public String getDataAtualizacao() {

		// isNull is checked here because texto would turn null into "", and this getter keeps an
		// absent value as null.
		return this.dados.isNull("data_atualizacao") ? null : texto("data_atualizacao");
	}

	public String getUpdatedAt() {

		return getDataAtualizacao();
	}

	public ArrayList<ExtratoItem> getExtratos() {

		// Gives null when extratos is absent or not an array; an empty array gives an empty list.
		JSONArray extratos = this.dados.optJSONArray("extratos");
		if (extratos == null)
			return null;
		ArrayList<ExtratoItem> itens = new ArrayList<>();
		try {
			// An entry that is not an object stops the loop, and the items parsed before it are
			// returned.
			for (int i = 0; i < extratos.length(); i++)
				itens.add(new ExtratoItem(extratos.getJSONObject(i)));
		} catch (JSONException e) {
		}
		return itens;
	}

	public void aceitarRegulamento(Context context) {

		try {
			// The flag changes in memory first; salvar then persists the whole customer.
			this.dados.put("regulamento_aceito", true);
		} catch (JSONException e) {
		}
		salvar(context);
	}

	// NEPOS parking partner identity
	public String getNeposId() {

		return textoNepos("codigo");
	}

	public String getCustomerCode() {

		return getNeposId();
	}

	public String getUserId() {

		return getNeposId();
	}

	public String getNeposToken() {

		return textoNepos("token");
	}

	public String getToken() {

		return getNeposToken();
	}

	public String getNeposChave() {

		return textoNepos("chave");
	}

	public String getEncryptionKey() {

		return getNeposChave();
	}

	public Date getDataAceite() {

		return dataNepos("termo_aceito_em");
	}

	public Date getDataRevogacao() {

		return dataNepos("termo_revogado_em");
	}

	// Registered with the partner: the identity carries a code.
	public boolean estaCadastrado() {

		// Any non-empty codigo counts; the token and key are not checked.
		return !getNeposId().isEmpty();
	}

	// Logged in to the mall account (a stored customer with an id).
	public boolean estaAutenticado() {

		// A customer without an id (0) counts as not logged in.
		return getId() != 0;
	}

	// Sharing with the partner holds while the terms are accepted and not revoked.
	public boolean isCompartilhamentoAtivo() {

		// Both dates are checked as raw text, so an accepted date that fails to parse still counts
		// as accepted, and any revocation text, even unparseable, ends sharing.
		return identidadeNepos() != null && !textoNepos("termo_aceito_em").isEmpty() && textoNepos("termo_revogado_em").isEmpty();
	}

	public void save(Context context) {

		// save, carregarEm, carregarDados, sincronizar and vincularCliente all do the same thing:
		// pass the context to salvar.
		salvar(context);
	}

	public void carregarEm(Context context) {

		salvar(context);
	}

	public void carregarDados(Context context) {

		salvar(context);
	}

	public void sincronizar(Context context) {

		salvar(context);
	}

	public void vincularCliente(Context context) {

		salvar(context);
	}
}
