/*
 * Holds the participant's data under paired Portuguese and English field names, kept equal by
 * espelhar, with a process-wide instance that getInstance loads lazily from preferences. salvar
 * writes the fields back as JSON and makes this object the instance; limpar removes the stored
 * JSON and puts an empty object in its place. getToken mirrors before reading, so a token set only
 * on userToken is still returned.
 */
package modelo;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotions participant (easypromo) and its session token. One instance per process, kept
 * as JSON in the preferences "easypromo", key "cadastro". Keys: token, cpf, nome, email,
 * data_nascimento, sexo, rg, ddd, telefone, tipo_logradouro, logradouro, numero, complemento,
 * bairro, cidade, estado, cep.
 */
public class CadastroResponse {

	/**
	 * Null until the first getInstance; after that salvar and limpar only ever replace it, never
	 * clear it.
	 */
	private static CadastroResponse instance;

	public String tokenUsuario;
	public String userToken;
	public String cpfUsuario;
	public String cpf;
	public String nomeUsuario;
	public String nome;
	public String name;
	public String email;
	public String dataNascimento;
	public String birthDate;
	public String sexo;
	public String gender;
	public String rg;
	public String ddd;
	public String telefone;
	public String tipoLogradouro;
	public String logradouro;
	public String numero;
	public String complemento;
	public String bairro;
	public String cidade;
	public String estado;
	public String cep;

	public CadastroResponse() {

	}

	public CadastroResponse(JSONObject json) throws JSONException {

		// A missing token stays null rather than empty, unlike every other key, which texto turns
		// into an empty string.
		this.tokenUsuario = json.isNull("token") ? null : json.getString("token");
		this.cpfUsuario = texto(json, "cpf");
		this.nomeUsuario = texto(json, "nome");
		this.email = texto(json, "email");
		this.dataNascimento = texto(json, "data_nascimento");
		this.sexo = texto(json, "sexo");
		this.rg = texto(json, "rg");
		this.ddd = texto(json, "ddd");
		this.telefone = texto(json, "telefone");
		this.tipoLogradouro = texto(json, "tipo_logradouro");
		this.logradouro = texto(json, "logradouro");
		this.numero = texto(json, "numero");
		this.complemento = texto(json, "complemento");
		this.bairro = texto(json, "bairro");
		this.cidade = texto(json, "cidade");
		this.estado = texto(json, "estado");
		this.cep = texto(json, "cep");
		// The JSON only fills the Portuguese names; mirroring here fills the English ones
		// (userToken, cpf, nome, name, birthDate, gender) from them.
		espelhar();
	}

	private static String texto(JSONObject json, String chave) throws JSONException {

		return json.isNull(chave) ? "" : json.getString(chave);
	}

	// The English and Portuguese names hold the same values; a value set under either name wins
	// over an empty one.
	private void espelhar() {

		// The token uses a null check, not vazio, so an empty tokenUsuario wins over userToken;
		// e.g. tokenUsuario null and userToken "abc" gives "abc" in both.
		this.tokenUsuario = this.tokenUsuario != null ? this.tokenUsuario : this.userToken;
		this.userToken = this.tokenUsuario;
		// An empty cpfUsuario takes cpf even when cpf is null, so both can end up null.
		this.cpfUsuario = vazio(this.cpfUsuario) ? this.cpf : this.cpfUsuario;
		this.cpf = this.cpfUsuario;
		// Three names share one value: e.g. nomeUsuario "", nome "" and name "N" make all three
		// "N"; a non-empty nomeUsuario always wins.
		this.nomeUsuario = vazio(this.nomeUsuario) ? (vazio(this.nome) ? this.name : this.nome) : this.nomeUsuario;
		this.nome = this.nomeUsuario;
		this.name = this.nomeUsuario;
		this.dataNascimento = vazio(this.dataNascimento) ? this.birthDate : this.dataNascimento;
		this.birthDate = this.dataNascimento;
		this.sexo = vazio(this.sexo) ? this.gender : this.sexo;
		this.gender = this.sexo;
	}

	private static boolean vazio(String texto) {

		return texto == null || texto.isEmpty();
	}

	private static SharedPreferences preferencias(Context context) {

		// The application context is used, so any context given reaches the same "easypromo" file.
		return context.getApplicationContext().getSharedPreferences("easypromo", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads cannot build two instances; the stored JSON is read once, and
	 * later changes to the preferences file are not reread.
	 */
	public static synchronized CadastroResponse getInstance(Context context) {

		if (instance == null) {
			instance = new CadastroResponse();
			String salvo = preferencias(context).getString("cadastro", null);
			if (salvo != null) {
				try {
					instance = new CadastroResponse(new JSONObject(salvo));
				} catch (JSONException e) {
					// Unreadable stored JSON gives an empty participant with a null token, as if
					// nothing were stored.
					instance = new CadastroResponse();
				}
			}
		}
		return instance;
	}

	public static CadastroResponse carregar(Context context) {

		return getInstance(context);
	}

	public String getToken() {

		espelhar();
		return this.tokenUsuario;
	}

	// Stores this participant and makes it the current one.
	public void salvar() {

		// Mirroring first means a value set only under an English name is still stored, since only
		// the Portuguese names go into the JSON.
		espelhar();
		JSONObject json = new JSONObject();
		try {
			json.put("token", this.tokenUsuario);
			json.put("cpf", this.cpfUsuario);
			json.put("nome", this.nomeUsuario);
			json.put("email", this.email);
			json.put("data_nascimento", this.dataNascimento);
			json.put("sexo", this.sexo);
			json.put("rg", this.rg);
			json.put("ddd", this.ddd);
			json.put("telefone", this.telefone);
			json.put("tipo_logradouro", this.tipoLogradouro);
			json.put("logradouro", this.logradouro);
			json.put("numero", this.numero);
			json.put("complemento", this.complemento);
			json.put("bairro", this.bairro);
			json.put("cidade", this.cidade);
			json.put("estado", this.estado);
			json.put("cep", this.cep);
		} catch (JSONException e) {
		}
		// Written through the application's own context and with commit, so the data is on disk
		// before the instance is swapped.
		preferencias(RalratroPlazaApplication.appContext).edit().putString("cadastro", json.toString()).commit();
		// From here getInstance returns this very object, so later edits to it are seen by all
		// callers even before the next salvar.
		instance = this;
	}

	public void save() {

		salvar();
	}

	// Ends the participant's session: nothing stored, no token.
	public void limpar() {

		preferencias(RalratroPlazaApplication.appContext).edit().remove("cadastro").commit();
		// Callers still holding the old object keep its data; only getInstance sees the empty one
		// with a null token.
		instance = new CadastroResponse();
	}

	public void logout() {

		limpar();
	}
}
