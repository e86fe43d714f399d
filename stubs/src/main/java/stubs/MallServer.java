// Stand-in for the mall's servers (mall API, parking, promotions, receipt reader) on 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mall's server, run locally: the mall API under /api/v1/, parking under /estacionamento/,
 * the promotions service under /bepromos/ and the receipt reader under /mbl/. It serves the seed
 * data of stubs/data/mall.json and keeps customers, sessions and issued coupons in memory.
 * A session is a customer's uuid, sent in the X-Sessao header; it stays valid until the customer
 * logs out or a test calls expirarSessao().
 */
public final class MallServer {

    public static final int PORTA_PADRAO = 8089;

    /** Handles one route. */
    public interface Tratador {
        void tratar(Pedido pedido) throws Exception;
    }

    /** An error reply: status, message ("mensagem") and, optionally, the offending field ("campo"). */
    public static final class RespostaErro extends Exception {
        public final int status;
        public final String campo;

        public RespostaErro(int status, String mensagem) {
            this(status, mensagem, null);
        }

        public RespostaErro(int status, String mensagem, String campo) {
            super(mensagem);
            this.status = status;
            this.campo = campo;
        }
    }

    /** One request: method, path, query parameters, path variables, JSON body and session. */
    public final class Pedido {
        public final HttpExchange troca;
        public final String metodo;
        public final String caminho;
        public final Map<String, String> parametros;
        /** The values of the {...} parts of the route, in order. */
        public final List<String> partes;
        private JSONObject corpo;
        private boolean respondido;

        Pedido(HttpExchange troca, List<String> partes) {
            this.troca = troca;
            this.metodo = troca.getRequestMethod();
            this.caminho = troca.getRequestURI().getPath().replaceAll("/{2,}", "/");
            this.parametros = lerParametros(troca.getRequestURI().getRawQuery());
            this.partes = partes;
        }

        public String param(String nome) {
            return parametros.get(nome);
        }

        public String param(String nome, String padrao) {
            String valor = parametros.get(nome);
            return valor == null || valor.isEmpty() ? padrao : valor;
        }

        public long parte(int indice) throws RespostaErro {
            try {
                return Long.parseLong(partes.get(indice));
            } catch (NumberFormatException e) {
                throw new RespostaErro(404, "Não encontrado.");
            }
        }

        /** The JSON body; form-encoded bodies are read as flat objects; empty gives {}. */
        public JSONObject corpo() throws IOException {
            if (corpo == null) {
                byte[] bytes = lerTudo(troca.getRequestBody());
                String texto = new String(bytes, StandardCharsets.UTF_8).trim();
                if (texto.isEmpty()) {
                    corpo = new JSONObject();
                } else if (texto.startsWith("{")) {
                    try {
                        corpo = new JSONObject(texto);
                    } catch (JSONException e) {
                        corpo = new JSONObject();
                    }
                } else {
                    corpo = new JSONObject(lerParametros(texto));
                }
            }
            return corpo;
        }

        public String sessao() {
            String sessao = troca.getRequestHeaders().getFirst("X-Sessao");
            return sessao == null || sessao.isEmpty() ? null : sessao;
        }

        /** The customer of the session, or null when there is none or it has ended. */
        public JSONObject cliente() {
            return clienteDaSessao(sessao());
        }

        /** The customer of the session; a missing or ended session answers 401. */
        public JSONObject clienteObrigatorio() throws RespostaErro {
            JSONObject cliente = cliente();
            if (cliente == null) {
                throw new RespostaErro(401, "Sua sessão expirou. Entre novamente.");
            }
            return cliente;
        }

        /**
         * When set, the reply gives this server's own paths ("/imagens/...", "/docs/...") as whole
         * addresses, for services whose clients open them as they are (the promotions server).
         */
        public boolean enderecosCompletos;

        public void responder(int status, JSONObject json) throws IOException {
            respondido = true;
            if (enderecosCompletos && json != null) {
                try {
                    json = (JSONObject) completarEnderecos(new JSONObject(json.toString()),
                            "http://" + troca.getRequestHeaders().getFirst("Host"));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            MallServer.responder(troca, status, json);
        }

        public void responder(JSONObject json) throws IOException {
            responder(200, json);
        }

        public void responderBytes(int status, String tipo, byte[] bytes) throws IOException {
            respondido = true;
            troca.getResponseHeaders().set("Content-Type", tipo);
            troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream saida = troca.getResponseBody();
                saida.write(bytes);
                saida.close();
            }
            troca.close();
        }
    }

    private static final class Rota {
        final String metodo;
        final Pattern padrao;
        final Tratador tratador;

        Rota(String metodo, Pattern padrao, Tratador tratador) {
            this.metodo = metodo;
            this.padrao = padrao;
            this.tratador = tratador;
        }
    }

    private final HttpServer servidor;
    private final List<Rota> rotas = new CopyOnWriteArrayList<Rota>();
    /** The seed data, changed in place by the requests (new customers, issued coupons...). */
    public final JSONObject dados;
    private final Set<String> sessoesEncerradas = new HashSet<String>();

    private MallServer(HttpServer servidor, JSONObject dados) {
        this.servidor = servidor;
        this.dados = dados;
    }

    public static MallServer start(int porta) throws IOException {
        return start(porta, arquivoDeDados());
    }

    public static MallServer start(int porta, File arquivoDados) throws IOException {
        JSONObject dados;
        try {
            dados = new JSONObject(new String(Files.readAllBytes(arquivoDados.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("seed data " + arquivoDados + ": " + e.getMessage(), e);
        }
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.setExecutor(Executors.newCachedThreadPool());
        final MallServer mall = new MallServer(servidor, dados);
        servidor.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange troca) throws IOException {
                mall.despachar(troca);
            }
        });
        MallEndpoints.register(mall);
        LojasEndpoints.register(mall);
        EasypromoEndpoints.register(mall);
        Net2Endpoints.register(servidor, mall);
        servidor.start();
        return mall;
    }

    public void stop() {
        servidor.stop(0);
        ((java.util.concurrent.ExecutorService) servidor.getExecutor()).shutdownNow();
    }

    public int porta() {
        return servidor.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO;
        MallServer mall = start(porta);
        System.out.println("Mall stand-in on http://127.0.0.1:" + mall.porta() + "/");
    }

    /** stubs/data/mall.json, looked up from the working directory (the project or stubs/). */
    public static File arquivoDeDados() {
        String propriedade = System.getProperty("mall.data");
        if (propriedade != null) {
            return new File(propriedade);
        }
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File candidato = new File(dir, "stubs/data/mall.json");
            if (candidato.isFile()) {
                return candidato;
            }
            candidato = new File(dir, "data/mall.json");
            if (candidato.isFile()) {
                return candidato;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/data/mall.json");
    }

    // ---------------------------------------------------------------- routes

    /**
     * Adds a route. The path may hold {name} parts, e.g. "/api/v1/lojas/{id}"; their values are
     * in Pedido.partes. Routes added later win over earlier ones with the same path.
     */
    public void rota(String metodo, String caminho, Tratador tratador) {
        StringBuilder regex = new StringBuilder("^");
        Matcher m = Pattern.compile("\\{[^/]+\\}").matcher(caminho);
        int fim = 0;
        while (m.find()) {
            regex.append(Pattern.quote(caminho.substring(fim, m.start()))).append("([^/]+)");
            fim = m.end();
        }
        regex.append(Pattern.quote(caminho.substring(fim))).append("/?$");
        rotas.add(0, new Rota(metodo, Pattern.compile(regex.toString()), tratador));
    }

    private void despachar(HttpExchange troca) throws IOException {
        // repeated slashes count as one, as in common web servers: a base address ending in "/"
        // joined with a path starting with "/" (e.g. base_url_estacionamento + "/2/ticket")
        String caminho = troca.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String metodo = troca.getRequestMethod();
        boolean caminhoExiste = false;
        try {
            for (Rota rota : rotas) {
                Matcher m = rota.padrao.matcher(caminho);
                if (!m.matches()) {
                    continue;
                }
                caminhoExiste = true;
                if (!rota.metodo.equalsIgnoreCase(metodo)) {
                    continue;
                }
                List<String> partes = new ArrayList<String>();
                for (int i = 1; i <= m.groupCount(); i++) {
                    partes.add(URLDecoder.decode(m.group(i), "UTF-8"));
                }
                Pedido pedido = new Pedido(troca, partes);
                try {
                    rota.tratador.tratar(pedido);
                } catch (RespostaErro e) {
                    if (!pedido.respondido) {
                        responderErro(troca, e.status, e.getMessage(), e.campo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!pedido.respondido) {
                        responderErro(troca, 500, "Erro interno: " + e, null);
                    }
                }
                return;
            }
            responderErro(troca, caminhoExiste ? 405 : 404, "Não encontrado.", null);
        } finally {
            troca.close();
        }
    }

    // ---------------------------------------------------------------- replies

    public static void responder(HttpExchange troca, int status, JSONObject json) throws IOException {
        byte[] bytes = (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        OutputStream saida = troca.getResponseBody();
        saida.write(bytes);
        saida.close();
    }

    public static void responderErro(HttpExchange troca, int status, String mensagem, String campo) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("mensagem", mensagem);
            if (campo != null) {
                json.put("campo", campo);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        responder(troca, status, json);
    }

    /** {chave: valor} — the small reply most routes give. */
    public static JSONObject objeto(String chave, Object valor) throws JSONException {
        return new JSONObject().put(chave, valor == null ? JSONObject.NULL : valor);
    }

    private static Object completarEnderecos(Object valor, String servidor) throws JSONException {
        if (valor instanceof JSONObject) {
            JSONObject objeto = (JSONObject) valor;
            for (java.util.Iterator<String> chaves = objeto.keys(); chaves.hasNext(); ) {
                String chave = chaves.next();
                objeto.put(chave, completarEnderecos(objeto.get(chave), servidor));
            }
        } else if (valor instanceof JSONArray) {
            JSONArray lista = (JSONArray) valor;
            for (int i = 0; i < lista.length(); i++) {
                lista.put(i, completarEnderecos(lista.get(i), servidor));
            }
        } else if (valor instanceof String && (((String) valor).startsWith("/imagens/") || ((String) valor).startsWith("/docs/"))) {
            return servidor + valor;
        }
        return valor;
    }

    // ---------------------------------------------------------------- data

    /** A list of the seed data ("lojas", "filmes"...); created empty when missing. */
    public synchronized JSONArray lista(String nome) throws JSONException {
        JSONArray lista = dados.optJSONArray(nome);
        if (lista == null) {
            lista = new JSONArray();
            dados.put(nome, lista);
        }
        return lista;
    }

    public synchronized JSONObject porId(String nomeLista, long id) throws JSONException {
        return porCampo(nomeLista, "id", String.valueOf(id));
    }

    /** The first item of the list whose field, read as text, equals valor (case ignored). */
    public synchronized JSONObject porCampo(String nomeLista, String campo, String valor) throws JSONException {
        JSONArray lista = lista(nomeLista);
        for (int i = 0; i < lista.length(); i++) {
            JSONObject item = lista.getJSONObject(i);
            if (item.has(campo) && item.get(campo).toString().equalsIgnoreCase(valor)) {
                return item;
            }
        }
        return null;
    }

    /** The item, or a 404 reply. */
    public JSONObject porIdOuErro(String nomeLista, long id) throws JSONException, RespostaErro {
        JSONObject item = porId(nomeLista, id);
        if (item == null) {
            throw new RespostaErro(404, "Não encontrado.");
        }
        return item;
    }

    public synchronized long proximoId(String nomeLista) throws JSONException {
        JSONArray lista = lista(nomeLista);
        long maior = 0;
        for (int i = 0; i < lista.length(); i++) {
            maior = Math.max(maior, lista.getJSONObject(i).optLong("id"));
        }
        return maior + 1;
    }

    /**
     * A copy of the item ready to send: "loja_id" becomes the store object "loja" and
     * "campanha_id" the campaign object "campanha".
     */
    public JSONObject expandir(JSONObject item) throws JSONException {
        JSONObject copia = new JSONObject(item.toString());
        if (copia.has("loja_id") && !copia.has("loja")) {
            JSONObject loja = porId("lojas", copia.optLong("loja_id"));
            if (loja != null) {
                copia.put("loja", new JSONObject(loja.toString()));
            }
        }
        if (copia.has("campanha_id") && !copia.has("campanha")) {
            JSONObject campanha = porId("campanhas", copia.optLong("campanha_id"));
            if (campanha != null) {
                copia.put("campanha", new JSONObject(campanha.toString()));
            }
        }
        return copia;
    }

    public JSONArray expandirTodos(List<JSONObject> itens) throws JSONException {
        JSONArray saida = new JSONArray();
        for (JSONObject item : itens) {
            saida.put(expandir(item));
        }
        return saida;
    }

    public synchronized List<JSONObject> itens(String nomeLista) throws JSONException {
        JSONArray lista = lista(nomeLista);
        List<JSONObject> itens = new ArrayList<JSONObject>();
        for (int i = 0; i < lista.length(); i++) {
            itens.add(lista.getJSONObject(i));
        }
        return itens;
    }

    /** Lower case without accents, for searches. */
    public static String normalizar(String texto) {
        if (texto == null) {
            return "";
        }
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    public static String hoje() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- customers and sessions

    public synchronized JSONObject clienteDaSessao(String sessao) {
        if (sessao == null || sessoesEncerradas.contains(sessao)) {
            return null;
        }
        try {
            return porCampo("clientes", "uuid", sessao);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Starts (or restarts) the customer's session and returns it (the customer's uuid). */
    public synchronized String abrirSessao(JSONObject cliente) throws JSONException {
        if (cliente.optString("uuid", "").isEmpty()) {
            cliente.put("uuid", UUID.randomUUID().toString());
        }
        String sessao = cliente.getString("uuid");
        sessoesEncerradas.remove(sessao);
        return sessao;
    }

    public synchronized void encerrarSessao(String sessao) {
        if (sessao != null) {
            sessoesEncerradas.add(sessao);
        }
    }

    /** For tests: the session stops being accepted (the next request answers 401). */
    public void expirarSessao(String sessao) {
        encerrarSessao(sessao);
    }

    /** The customer as the app sees it: everything but the password. */
    public static JSONObject publico(JSONObject cliente) throws JSONException {
        JSONObject copia = new JSONObject(cliente.toString());
        copia.remove("senha");
        return copia;
    }

    /** The stored customer with this e-mail or CPF (digits only compared), or null. */
    public synchronized JSONObject clientePorLogin(String login) throws JSONException {
        if (login == null) {
            return null;
        }
        String digitos = login.replaceAll("\\D", "");
        for (JSONObject cliente : itens("clientes")) {
            if (login.equalsIgnoreCase(cliente.optString("email"))) {
                return cliente;
            }
            if (!digitos.isEmpty() && login.indexOf('@') < 0
                    && digitos.equals(cliente.optString("cpf").replaceAll("\\D", ""))) {
                return cliente;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- app versions

    private JSONObject versaoAndroid() throws JSONException {
        JSONObject versoes = dados.optJSONObject("versoes");
        if (versoes == null) {
            versoes = new JSONObject();
            dados.put("versoes", versoes);
        }
        JSONObject android = versoes.optJSONObject("android");
        if (android == null) {
            android = new JSONObject();
            versoes.put("android", android);
        }
        return android;
    }

    /** For tests: the version every older app must update to (null = none). */
    public synchronized void setVersaoObrigatoria(String versao) throws JSONException {
        versaoAndroid().put("obrigatoria", versao == null ? JSONObject.NULL : versao);
    }

    /** For tests: the version older apps are advised to update to (null = none). */
    public synchronized void setVersaoRecomendada(String versao) throws JSONException {
        versaoAndroid().put("recomendada", versao == null ? JSONObject.NULL : versao);
    }

    synchronized JSONObject versao() throws JSONException {
        return new JSONObject(versaoAndroid().toString());
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> lerParametros(String texto) {
        Map<String, String> parametros = new LinkedHashMap<String, String>();
        if (texto == null || texto.isEmpty()) {
            return parametros;
        }
        for (String par : texto.split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            int igual = par.indexOf('=');
            try {
                String nome = URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), "UTF-8");
                String valor = igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), "UTF-8");
                parametros.put(nome, valor);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return parametros;
    }

    static byte[] lerTudo(InputStream entrada) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int lidos;
        while ((lidos = entrada.read(buffer)) != -1) {
            saida.write(buffer, 0, lidos);
        }
        return saida.toByteArray();
    }
}
