// Part of the stand-in for the mall's servers (endpoints used by the NET2 requests).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The routes of the NET2 requests on the stand-in: the rest of the mall API (/api/v1: sign-in,
 * loyalty, coupons, single items), the parking services (/estacionamento: the mall's own parking
 * routes and the WPS, LINKC and NEPOS gateways), the promotions server (/bepromos) and the receipt
 * reader (/mbl). Extra seed data (loyalty tiers, benefits, parking tickets, promotions users...)
 * comes from net2.json next to mall.json and is merged into mall.dados without replacing its keys.
 */
public final class Net2Endpoints {

    private Net2Endpoints() {
    }

    public static void register(HttpServer server, MallServer mall) {
        try {
            carregarSemente(mall);
            NetMall.register(mall);
            NetEstacionamento.register(mall);
            NetPromocoes.register(mall);
            NetLeitor.register(mall);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("NET2 seed data: " + e.getMessage(), e);
        }
    }

    /**
     * For tests: the bank settles (pago) or refuses the pending Pix payment idTransacao (the
     * "idTransacao" of the WPS Pix answer); the app's polling then sees PAID_AND_SYNC or CANCELLED.
     */
    public static void confirmarPix(MallServer mall, String idTransacao, boolean pago) throws JSONException {
        NetEstacionamento.confirmarPix(mall, idTransacao, pago);
    }

    /** Adds the keys of net2.json that mall.json does not have. */
    static void carregarSemente(MallServer mall) throws IOException, JSONException {
        File arquivo = new File(MallServer.arquivoDeDados().getParentFile(), "net2.json");
        if (!arquivo.isFile()) {
            return;
        }
        JSONObject extra = new JSONObject(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8));
        synchronized (mall) {
            // customers only NET2's flows need (e.g. an account to complete) join the mall's list
            JSONArray clientes = extra.optJSONArray("clientes_net2");
            for (int i = 0; clientes != null && i < clientes.length(); i++) {
                if (mall.porId("clientes", clientes.getJSONObject(i).getLong("id")) == null) {
                    mall.lista("clientes").put(clientes.getJSONObject(i));
                }
            }
            extra.remove("clientes_net2");
            Iterator<String> chaves = extra.keys();
            while (chaves.hasNext()) {
                String chave = chaves.next();
                if (!mall.dados.has(chave)) {
                    mall.dados.put(chave, extra.get(chave));
                }
            }
        }
    }

    // ================================================================ mall API (/api/v1)

    static final class NetMall {

        static void register(final MallServer mall) {
            // ---- sign-in
            mall.rota("POST", "/api/v1/clientes/login", p -> {
                JSONObject corpo = p.corpo();
                JSONObject resposta;
                boolean incompleto;
                synchronized (mall) {
                    JSONObject cliente = mall.clientePorLogin(corpo.optString("email", ""));
                    if (cliente == null || !cliente.optString("senha").equals(corpo.optString("senha", ""))) {
                        throw new MallServer.RespostaErro(401, "E-mail ou senha inválidos.");
                    }
                    String gcm = corpo.optString("gcm_token", "");
                    if (!vazio(gcm)) {
                        cliente.put("gcm_token", gcm);
                    }
                    resposta = new JSONObject();
                    resposta.put("cliente", MallServer.publico(cliente));
                    resposta.put("sessao", mall.abrirSessao(cliente));
                    // an account without CPF or birth date must be completed first
                    incompleto = vazio(cliente.optString("cpf")) || vazio(cliente.optString("data_nascimento"));
                }
                p.responder(incompleto ? 203 : 200, resposta);
            });
            mall.rota("POST", "/api/v1/clientes/completar", p -> {
                JSONObject corpo = p.corpo();
                JSONObject dados = corpo.optJSONObject("cliente");
                JSONObject resposta = new JSONObject();
                synchronized (mall) {
                    // the sign-in that answered 203 opened the session: the header, or the answer sent back
                    String sessao = p.sessao() != null ? p.sessao() : corpo.optString("sessao", "");
                    JSONObject cliente = mall.clienteDaSessao(sessao);
                    if (cliente == null || dados == null) {
                        throw new MallServer.RespostaErro(401, "Sua sessão expirou. Entre novamente.");
                    }
                    String cpf = dados.optString("cpf", "").replaceAll("\\D", "");
                    if (cpf.length() != 11) {
                        throw new MallServer.RespostaErro(422, "CPF inválido.", "cpf");
                    }
                    for (JSONObject outro : mall.itens("clientes")) {
                        if (outro != cliente && cpf.equals(outro.optString("cpf").replaceAll("\\D", ""))) {
                            throw new MallServer.RespostaErro(409, "Este CPF já está cadastrado em outra conta.");
                        }
                    }
                    if (vazio(dados.optString("nome", ""))) {
                        throw new MallServer.RespostaErro(422, "Informe o nome.", "nome");
                    }
                    String nascimento = dados.optString("data_nascimento", "");
                    if (nascimento.matches("\\d{2}/\\d{2}/\\d{4}")) {
                        nascimento = nascimento.substring(6) + "-" + nascimento.substring(3, 5) + "-" + nascimento.substring(0, 2);
                    }
                    if (!nascimento.matches("\\d{4}-\\d{2}-\\d{2}")) {
                        throw new MallServer.RespostaErro(422, "Data de nascimento inválida.", "data_nascimento");
                    }
                    cliente.put("cpf", dados.getString("cpf"));
                    cliente.put("nome", dados.getString("nome").trim());
                    cliente.put("sexo", dados.optString("sexo", ""));
                    cliente.put("data_nascimento", nascimento);
                    // the form is sent only with its terms box ticked
                    cliente.put("termo_aceito", true);
                    cliente.put("termo_aceito_em", agora());
                    if (!vazio(corpo.optString("gcm_token", ""))) {
                        cliente.put("gcm_token", corpo.getString("gcm_token"));
                    }
                    resposta.put("cliente", MallServer.publico(cliente));
                    resposta.put("sessao", mall.abrirSessao(cliente));
                }
                p.responder(resposta);
            });
            mall.rota("POST", "/api/v1/clientes/login_facebook", p -> {
                String facebookId = p.corpo().optString("facebook_id", "");
                JSONObject resposta = new JSONObject();
                synchronized (mall) {
                    JSONObject cliente = vazio(facebookId) ? null : buscar(mall, "clientes", "facebook_id", facebookId);
                    if (cliente == null) {
                        // no account uses this Facebook id yet: id 0 and no session
                        resposta.put("cliente", objeto("id", 0).put("facebook_id", facebookId));
                        resposta.put("sessao", "");
                    } else {
                        resposta.put("cliente", MallServer.publico(cliente));
                        resposta.put("sessao", mall.abrirSessao(cliente));
                    }
                }
                p.responder(resposta);
            });
            mall.rota("POST", "/api/v1/clientes/senha", p -> {
                // the customer gives an e-mail or a CPF; the password goes to the account's e-mail
                String email = p.corpo().optString("email", "");
                synchronized (mall) {
                    JSONObject cliente = mall.clientePorLogin(email);
                    if (vazio(email) || cliente == null) {
                        throw new MallServer.RespostaErro(404, "E-mail ou CPF não cadastrado.");
                    }
                    email = cliente.getString("email");
                    // a temporary password goes by e-mail; the customer must change it at the next sign-in
                    cliente.put("senha", novoCodigo().substring(0, 8).toLowerCase(Locale.ROOT));
                    cliente.put("troca_senha", true);
                }
                p.responder(objeto("mensagem", "Enviamos uma nova senha para " + email + "."));
            });
            mall.rota("POST", "/api/v1/clientes/termo/aceite", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                JSONObject publico;
                synchronized (mall) {
                    cliente.put("termo_aceito", true);
                    cliente.put("termo_aceito_em", agora());
                    publico = MallServer.publico(cliente);
                }
                p.responder(objeto("cliente", publico));
            });
            mall.rota("POST", "/api/v1/nepos/revogar.json", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                JSONObject publico;
                boolean jaRevogado;
                synchronized (mall) {
                    JSONObject identidade = cliente.optJSONObject("identidade_nepos");
                    if (identidade == null) {
                        throw new MallServer.RespostaErro(404, "Você não autorizou este parceiro.");
                    }
                    jaRevogado = !identidade.isNull("termo_revogado_em");
                    if (!jaRevogado) {
                        identidade.put("termo_revogado_em", agora());
                    }
                    publico = MallServer.publico(cliente);
                }
                // 208: the consent had already been revoked
                p.responder(jaRevogado ? 208 : 200, objeto("cliente", publico));
            });

            // ---- single items
            itemPorId(mall, "/api/v1/eventos/{id}", "eventos", "evento", "Evento não encontrado.");
            itemPorId(mall, "/api/v1/filmes/{id}", "filmes", "filme", "Filme não encontrado.");
            itemPorId(mall, "/api/v1/espetaculos/{id}", "espetaculos", "espetaculo", "Espetáculo não encontrado.");
            itemPorId(mall, "/api/v1/noticias/{id}", "noticias", "noticia", "Notícia não encontrada.");
            mall.rota("GET", "/api/v1/eventos/deeplink/{codigo}", p -> {
                JSONObject evento = buscarOuErro(mall, "eventos", "codigo", p.partes.get(0), "Evento não encontrado.");
                p.responder(objeto("evento", mall.expandir(evento)));
            });

            // ---- loyalty
            mall.rota("POST", "/api/v1/fidelidade/regulamento/aceite", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                JSONObject publico;
                synchronized (mall) {
                    cliente.put("regulamento_aceito", true);
                    publico = MallServer.publico(cliente);
                }
                p.responder(objeto("cliente", publico));
            });
            mall.rota("GET", "/api/v1/fidelidade/beneficios", p -> {
                JSONArray secoes = new JSONArray();
                for (JSONObject secao : mall.itens("beneficios_fidelidade")) {
                    secoes.put(new JSONObject(secao.toString()));
                }
                p.responder(objeto("secoes", secoes));
            });
            mall.rota("GET", "/api/v1/fidelidade/cupons", p -> {
                p.responder(objeto("cupons", mall.expandirTodos(filtrar(mall, "cupons", "tipo", "fidelidade"))));
            });
            mall.rota("GET", "/api/v1/fidelidade/cupons_modalidade", p -> {
                JSONObject cliente = p.cliente();
                JSONArray modalidades = new JSONArray();
                for (JSONObject modalidade : mall.itens("modalidades_fidelidade")) {
                    JSONObject saida = new JSONObject(modalidade.toString());
                    saida.remove("cupons_ids");
                    List<JSONObject> cupons = new ArrayList<JSONObject>();
                    JSONArray ids = modalidade.optJSONArray("cupons_ids");
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        JSONObject cupom = mall.porId("cupons", ids.getLong(i));
                        if (cupom != null) {
                            cupons.add(cupom);
                        }
                    }
                    saida.put("cupons", mall.expandirTodos(cupons));
                    modalidades.put(saida);
                }
                JSONObject resposta = objeto("cupons_modalidade", modalidades);
                if (cliente != null && cliente.optBoolean("participa_fidelidade")) {
                    JSONObject modalidadeCliente = new JSONObject();
                    modalidadeCliente.put("codigo", cliente.optString("codigo_modalidade"));
                    modalidadeCliente.put("nome_modalidade", cliente.optString("plano"));
                    modalidadeCliente.put("mensagem_status", "Você está na modalidade " + cliente.optString("plano")
                            + " com " + cliente.optInt("saldo") + " pontos.");
                    resposta.put("modalidade_cliente", modalidadeCliente);
                } else {
                    resposta.put("modalidade_cliente", JSONObject.NULL);
                }
                p.responder(resposta);
            });
            mall.rota("GET", "/api/v1/fidelidade/extrato", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                if (!cliente.optBoolean("participa_fidelidade")) {
                    throw new MallServer.RespostaErro(404, "Você ainda não participa do programa de fidelidade.");
                }
                p.responder(objeto("cliente", MallServer.publico(cliente)));
            });
            mall.rota("POST", "/api/v1/fidelidade/notas", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                JSONObject corpo = p.corpo();
                String tipo = corpo.optString("tipo", "");
                JSONObject nota = new JSONObject();
                synchronized (mall) {
                    if ("qrcode".equals(tipo)) {
                        String qrcode = corpo.optString("qrcode", "");
                        // the receipt reader hands on the code of the receipt it read
                        JSONObject lida = buscar(mall, "mbl_notas", "codigo_nota", qrcode);
                        if (lida != null) {
                            qrcode = lida.getString("url");
                        }
                        if (chaveDaNota(qrcode) == null) {
                            throw new MallServer.RespostaErro(400, "QR Code inválido. Leia o QR Code da nota fiscal eletrônica.");
                        }
                        if (buscar(mall, "notas", "url_nfce", qrcode) != null) {
                            throw new MallServer.RespostaErro(400, "Esta nota já foi enviada.");
                        }
                        if (lida != null) {
                            creditar(cliente, nota, qrcode);
                        }
                        nota.put("url_nfce", qrcode);
                        nota.put("caminho_imagem", "");
                    } else if ("foto".equals(tipo)) {
                        if (vazio(corpo.optString("imagem", ""))) {
                            throw new MallServer.RespostaErro(400, "Envie a foto da nota.");
                        }
                        // the photo is kept and served back at its path (MallEndpoints' /imagens)
                        String caminho = "/imagens/notas/" + mall.proximoId("notas") + ".jpg";
                        mall.lista("fotos_enviadas").put(objeto("caminho", caminho).put("imagem", corpo.getString("imagem")));
                        nota.put("url_nfce", "");
                        nota.put("caminho_imagem", caminho);
                    } else {
                        throw new MallServer.RespostaErro(422, "Tipo de envio inválido.", "tipo");
                    }
                    if (!nota.has("status")) {
                        nota.put("status", "em_analise");
                        nota.put("aprovada", false);
                        nota.put("data_analise", JSONObject.NULL);
                        nota.put("valor", "");
                    }
                    nota.put("id", mall.proximoId("notas"));
                    nota.put("cliente_id", cliente.getLong("id"));
                    nota.put("numero", "");
                    nota.put("loja", "");
                    nota.put("data_envio", MallServer.hoje());
                    nota.put("motivo", "");
                    nota.put("tipo_fidelidade", "pontos");
                    mall.lista("notas").put(nota);
                }
                p.responder(201, objeto("nota", nota));
            });

            // ---- coupons ("/api/v1/cupons/meus" belongs to the mall routes, so a single coupon is ".../{id}/detalhes")
            mall.rota("GET", "/api/v1/cupons/{id}/detalhes", p -> {
                JSONObject cupom = mall.porIdOuErro("cupons", p.parte(0));
                p.responder(objeto("cupom", cupomParaCliente(mall, cupom, p.cliente())));
            });
            mall.rota("GET", "/api/v1/cupons/codigo/{codigo}", p -> {
                JSONObject cupom = buscarOuErro(mall, "cupons", "codigo", p.partes.get(0), "Cupom não encontrado.");
                p.responder(objeto("cupom", cupomParaCliente(mall, cupom, p.cliente())));
            });
            mall.rota("GET", "/api/v1/cupons/relacionados", p -> {
                // up to 4 available standard coupons other than the open one, its store's first
                String aberto = p.param("cupom", "");
                JSONObject cupomAberto = aberto.isEmpty() ? null : buscar(mall, "cupons", "id", aberto);
                long loja = cupomAberto == null ? -1 : cupomAberto.optLong("loja_id", -1);
                List<JSONObject> mesmaLoja = new ArrayList<JSONObject>();
                List<JSONObject> outros = new ArrayList<JSONObject>();
                for (JSONObject cupom : filtrar(mall, "cupons", "tipo", "padrao")) {
                    if (!cupom.optBoolean("esgotado") && !cupom.optString("id").equals(aberto)) {
                        (cupom.optLong("loja_id", -2) == loja ? mesmaLoja : outros).add(cupom);
                    }
                }
                mesmaLoja.addAll(outros);
                p.responder(objeto("cupons", mall.expandirTodos(mesmaLoja.subList(0, Math.min(4, mesmaLoja.size())))));
            });
            mall.rota("POST", "/api/v1/cupons/{id}/visualizacoes", p -> {
                int visualizacoes;
                synchronized (mall) {
                    JSONObject cupom = mall.porIdOuErro("cupons", p.parte(0));
                    visualizacoes = cupom.optInt("visualizacoes", 0) + 1;
                    cupom.put("visualizacoes", visualizacoes);
                }
                p.responder(objeto("visualizacoes", visualizacoes));
            });
            mall.rota("POST", "/api/v1/cupons/{id}/emitir", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                JSONObject emitido;
                JSONObject cupom;
                boolean novo = false;
                synchronized (mall) {
                    cupom = mall.porIdOuErro("cupons", p.parte(0));
                    emitido = emitidoAtivo(mall, cliente, cupom);
                    if (emitido == null) {
                        if (cupom.optBoolean("esgotado") || cupom.optInt("estoque", 1) <= 0) {
                            throw new MallServer.RespostaErro(422, "Este cupom está esgotado.");
                        }
                        if (cupom.optString("validade", "9999-12-31").compareTo(MallServer.hoje()) < 0) {
                            throw new MallServer.RespostaErro(422, "Este cupom não está mais válido.");
                        }
                        if ("fidelidade".equals(cupom.optString("tipo"))) {
                            if (!cliente.optBoolean("participa_fidelidade")) {
                                throw new MallServer.RespostaErro(422, "Participe do programa de fidelidade para pegar este cupom.");
                            }
                            int pontos = cupom.optInt("pontos", 0);
                            if (cliente.optInt("saldo", 0) < pontos) {
                                throw new MallServer.RespostaErro(400, "Você não tem pontos suficientes para este cupom.");
                            }
                            cliente.put("saldo", cliente.optInt("saldo", 0) - pontos);
                            cliente.put("pontos_utilizados", cliente.optInt("pontos_utilizados", 0) + pontos);
                            saldoAtualizado(cliente);
                        }
                        int estoque = cupom.optInt("estoque", 1) - 1;
                        cupom.put("estoque", estoque);
                        cupom.put("esgotado", estoque <= 0);
                        emitido = new JSONObject();
                        emitido.put("id", mall.proximoId("cupons_emitidos"));
                        emitido.put("cliente_id", cliente.getLong("id"));
                        emitido.put("cupom_id", cupom.getLong("id"));
                        emitido.put("status", "ativo");
                        emitido.put("data_emissao", agora());
                        emitido.put("data_expiracao", cupom.optString("validade", "2099-12-31") + "T23:59:59");
                        emitido.put("data_consumo", JSONObject.NULL);
                        mall.lista("cupons_emitidos").put(emitido);
                        novo = true;
                    }
                }
                JSONObject saida = new JSONObject(emitido.toString());
                saida.put("cupom", cupomParaCliente(mall, cupom, cliente));
                p.responder(novo ? 201 : 200, objeto("cupom_emitido", saida));
            });
        }

        /**
         * The access key an NFC-e's QR code address carries (its chNFe parameter, or p in version 2),
         * or null for any other text or page.
         */
        static String chaveDaNota(String url) {
            java.util.regex.Matcher chave = java.util.regex.Pattern.compile("[?&](?:chNFe|p)=([0-9]+)").matcher(url);
            return url.startsWith("http") && chave.find() ? chave.group(1) : null;
        }

        /** The total an NFC-e's QR code address carries (its vNF parameter), or null without one. */
        static Double totalDaNota(String url) {
            java.util.regex.Matcher vnf = java.util.regex.Pattern.compile("[?&]vNF=([0-9]+(?:\\.[0-9]+)?)").matcher(url);
            return vnf.find() ? Double.valueOf(vnf.group(1)) : null;
        }

        /**
         * A receipt the reader read is approved at once: its total (the NFC-e's vNF parameter)
         * credits one point a real, as the programme's rules say.
         */
        static void creditar(JSONObject cliente, JSONObject nota, String url) throws JSONException {
            Double total = totalDaNota(url);
            if (total == null) {
                return;
            }
            int pontos = (int) total.doubleValue();
            nota.put("valor", String.format(new Locale("pt", "BR"), "%.2f", total));
            nota.put("status", "aprovada");
            nota.put("aprovada", true);
            nota.put("data_analise", MallServer.hoje());
            cliente.put("saldo", cliente.optInt("saldo", 0) + pontos);
            cliente.put("pontos_acumulados", cliente.optInt("pontos_acumulados", 0) + pontos);
            cliente.optJSONArray("extratos").put(objeto("descricao", "Nota fiscal").put("data", MallServer.hoje()).put("pontos", pontos));
            saldoAtualizado(cliente);
        }

        /** The balance shown is as of now ("yyyy-MM-dd HH:mm:ss", as data_atualizacao is sent). */
        static void saldoAtualizado(JSONObject cliente) throws JSONException {
            cliente.put("data_atualizacao", agora().replace('T', ' '));
        }

        static void itemPorId(final MallServer mall, String rota, final String lista, final String chave, final String mensagem) {
            mall.rota("GET", rota, p -> {
                // by its id, or by its code as a deep link gives it
                JSONObject item = mall.porCampo(lista, "id", p.partes.get(0));
                if (item == null) {
                    item = mall.porCampo(lista, "codigo", p.partes.get(0));
                }
                if (item == null) {
                    throw new MallServer.RespostaErro(404, mensagem);
                }
                p.responder(objeto(chave, mall.expandir(item)));
            });
        }

        /** The customer's issued coupon of this coupon that is still active, or null. */
        static JSONObject emitidoAtivo(MallServer mall, JSONObject cliente, JSONObject cupom) throws JSONException {
            if (cliente == null) {
                return null;
            }
            for (JSONObject emitido : filtrar(mall, "cupons_emitidos", "cupom_id", cupom.getLong("id"))) {
                if (emitido.optLong("cliente_id") == cliente.optLong("id") && "ativo".equals(emitido.optString("status"))) {
                    return emitido;
                }
            }
            return null;
        }

        /** The coupon as the customer sees it: resgatado tells whether they hold it already. */
        static JSONObject cupomParaCliente(MallServer mall, JSONObject cupom, JSONObject cliente) throws JSONException {
            JSONObject saida = mall.expandir(cupom);
            saida.put("resgatado", emitidoAtivo(mall, cliente, cupom) != null);
            return saida;
        }
    }

    // ================================================================ parking (/estacionamento)

    /**
     * The mall's own parking routes (audit, reports, garage blocks, NEPOS tickets paid through the
     * mall) and three parking gateways: WPS under /estacionamento (the app's base_url_estacionamento,
     * which ParkingWpsHandler hands to the WPS garage), LINKC under /estacionamento/linkc and NEPOS
     * under /estacionamento/nepos (the garages' urlGateway).
     * Amounts are integer cents unless the model says otherwise.
     */
    static final class NetEstacionamento {

        static final String WPS = "/estacionamento";
        static final String LINKC = "/estacionamento/linkc";
        static final String NEPOS = "/estacionamento/nepos";

        static void register(final MallServer mall) throws JSONException {
            // ---- mall side
            mall.rota("POST", "/estacionamento/auditoria", p -> registrar(mall, "auditoria_estacionamento", p));
            mall.rota("POST", "/estacionamento/registros", p -> registrar(mall, "registros_estacionamento", p));
            mall.rota("GET", "/estacionamento/garagens/{garagem}/bloqueio", p -> {
                boolean bloqueada = false;
                JSONArray bloqueadas = mall.lista("garagens_bloqueadas");
                for (int i = 0; i < bloqueadas.length(); i++) {
                    bloqueada |= p.partes.get(0).equals(bloqueadas.optString(i));
                }
                p.responder(objeto("bloqueada", bloqueada));
            });
            // the seed gives each ticket's entry as minutes before the stand-in starts
            for (JSONObject ticket : mall.itens("tickets_nepos_shopping")) {
                Date entrada = new Date(System.currentTimeMillis() - ticket.optLong("entrada_ha_minutos") * 60000);
                ticket.put("entrada", entrada.getTime());
                ticket.put("data_entrada", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(entrada));
                ticket.put("hora_entrada", new SimpleDateFormat("HH:mm", Locale.ROOT).format(entrada));
            }
            mall.rota("POST", NEPOS + "/tickets/consulta", p -> {
                JSONObject corpo = p.corpo();
                clienteNepos(mall, corpo);
                JSONObject ticket = buscar(mall, "tickets_nepos_shopping", "numero", corpo.optString("ticket", ""));
                if (ticket == null) {
                    throw new MallServer.RespostaErro(404, "Ticket não encontrado.");
                }
                if (ticket.optBoolean("pago")) {
                    throw new MallServer.RespostaErro(400, "Este ticket já foi pago.");
                }
                cobrar(ticket);
                JSONObject saida = new JSONObject(ticket.toString());
                saida.remove("pago");
                p.responder(objeto("ticket", saida));
            });
            mall.rota("POST", NEPOS + "/pagamentos", p -> {
                JSONObject corpo = p.corpo();
                JSONObject cliente = clienteNepos(mall, corpo);
                JSONObject recibo;
                synchronized (mall) {
                    JSONObject ticket = buscar(mall, "tickets_nepos_shopping", "numero", corpo.optString("ticket", ""));
                    if (ticket == null) {
                        throw new MallServer.RespostaErro(404, "Ticket não encontrado.");
                    }
                    if (ticket.optBoolean("pago")) {
                        throw new MallServer.RespostaErro(400, "Este ticket já foi pago.");
                    }
                    String cartao = cartaoNepos(cliente, corpo);
                    if (cobrar(ticket) != corpo.optInt("valor_centavos")) {
                        throw new MallServer.RespostaErro(400, "O valor do ticket mudou. Consulte novamente.");
                    }
                    ticket.put("pago", true);
                    String agora = agora();
                    recibo = new JSONObject();
                    recibo.put("id", mall.proximoId("recibos_nepos"));
                    recibo.put("cliente_id", cliente.getLong("id"));
                    recibo.put("cartao", "XXXX-XXXX-XXXX-" + cartao.substring(cartao.length() - 4));
                    recibo.put("saida_ate", "20 minutos após o pagamento");
                    recibo.put("nome_estabelecimento", "Estacionamento do Shopping");
                    recibo.put("endereco_estabelecimento", "Av. Iguatemi, 777 - Campinas/SP");
                    recibo.put("ccm_estabelecimento", "1234567");
                    recibo.put("cnpj_estabelecimento", "12.345.678/0001-90");
                    recibo.put("ie_estabelecimento", "123.456.789.110");
                    recibo.put("rps", String.valueOf(1000 + recibo.getLong("id")));
                    recibo.put("serie", "A");
                    recibo.put("operador", "APP");
                    recibo.put("cod_barras", ticket.getString("numero"));
                    recibo.put("data_pagamento", agora.substring(8, 10) + "/" + agora.substring(5, 7) + "/" + agora.substring(0, 4));
                    recibo.put("hora_pagamento", agora.substring(11, 16));
                    recibo.put("data_entrada", ticket.optString("data_entrada"));
                    recibo.put("hora_entrada", ticket.optString("hora_entrada"));
                    recibo.put("periodo_total", ticket.optString("periodo", ""));
                    recibo.put("valor_pago", ticket.optString("tarifa"));
                    recibo.put("valor_total", ticket.optString("tarifa"));
                    recibo.put("gateway", "NEPOS");
                    recibo.put("tid", novoCodigo());
                    recibo.put("numero_autorizacao", novoCodigo().substring(0, 6));
                    recibo.put("cartao_criptografado", corpo.optBoolean("salvar_cartao") ? cliente.getJSONObject("identidade_nepos").getString("cartao_salvo") : "");
                    recibo.put("comprovante", true);
                    mall.lista("recibos_nepos").put(recibo);
                }
                p.responder(201, objeto("recibo", recibo));
            });
            mall.rota("GET", NEPOS + "/recibos", p -> {
                JSONObject cliente = p.clienteObrigatorio();
                p.responder(objeto("recibos", array(filtrar(mall, "recibos_nepos", "cliente_id", cliente.getLong("id")))));
            });

            // ---- WPS gateway
            mall.rota("POST", WPS + "/2/ticket", p -> ticketWps(mall, p, "numeroTicket"));
            mall.rota("POST", WPS + "/2/placa", p -> ticketWps(mall, p, "placa"));
            mall.rota("GET", WPS + "/2/promocoes", p -> {
                ticketWpsOuErro(mall, "numeroTicket", p.param("numeroTicket", ""));
                JSONArray promocoes = new JSONArray();
                for (JSONObject promocao : mall.itens("wps_promocoes")) {
                    promocoes.put(promocaoWps(p, promocao));
                }
                p.responder(objeto("promocoes", promocoes));
            });
            mall.rota("POST", WPS + "/2/pagamento", p -> pagamentoWps(mall, p));
            mall.rota("GET", WPS + "/2/pagamentosEfetuados", p -> {
                String udid = p.param("udid", "");
                String transacao = p.param("idTransacao");
                JSONArray recibos = new JSONArray();
                for (JSONObject recibo : filtrar(mall, "wps_pagamentos", "udid", udid)) {
                    if (transacao == null || transacao.equals(recibo.optString("idTransacao"))) {
                        JSONObject saida = new JSONObject(recibo.toString());
                        saida.remove("udid");
                        recibos.put(saida);
                    }
                }
                // this gateway answers a bare JSON array
                p.responderBytes(200, "application/json; charset=utf-8", recibos.toString().getBytes(StandardCharsets.UTF_8));
            });

            // ---- LINKC gateway
            mall.rota("POST", LINKC + "/token", p -> {
                JSONObject corpo = p.corpo();
                if (vazio(corpo.optString("usuario", "")) || vazio(corpo.optString("senha", ""))) {
                    throw new MallServer.RespostaErro(401, "Credenciais inválidas.");
                }
                String token = UUID.randomUUID().toString();
                synchronized (mall) {
                    mall.lista("linkc_tokens").put(token);
                }
                // one hour, written with the offset as "-03:00" (TokenData's pattern)
                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);
                formato.setTimeZone(java.util.TimeZone.getTimeZone("America/Sao_Paulo"));
                String validade = formato.format(new Date(System.currentTimeMillis() + 3600000L));
                p.responder(objeto("token", token).put("expiracao", validade));
            });
            mall.rota("GET", LINKC + "/permanencias", p -> {
                autorizadoLinkc(mall, p);
                JSONObject permanencia = buscar(mall, "linkc_permanencias", "ticket", p.param("ticket", ""));
                if (permanencia == null) {
                    throw new MallServer.RespostaErro(404, "Ticket não encontrado.");
                }
                JSONObject saida = new JSONObject();
                for (String chave : new String[] {"id", "ticket", "entrada_datahora", "valor"}) {
                    saida.put(chave, permanencia.get(chave));
                }
                p.responder(saida);
            });
            mall.rota("GET", LINKC + "/permanencia_pagamentos", p -> {
                autorizadoLinkc(mall, p);
                p.responder(objeto("permanencia_pagamentos", array(filtrar(mall, "linkc_pagamentos", "tag", p.param("tag", "")))));
            });
            mall.rota("POST", LINKC + "/permanencias/{id}/pagamentos", p -> {
                autorizadoLinkc(mall, p);
                JSONObject corpo = p.corpo();
                JSONObject pagamento;
                synchronized (mall) {
                    JSONObject permanencia = buscarOuErro(mall, "linkc_permanencias", "id", p.partes.get(0), "Permanência não encontrada.");
                    if (Double.parseDouble(permanencia.optString("valor", "0")) <= 0) {
                        throw new MallServer.RespostaErro(400, "Este ticket já está pago.");
                    }
                    String cartao = corpo.optString("numero_cartao", "");
                    String criptografado = corpo.optString("cartao_criptografado", "");
                    if (vazio(criptografado) && (cartao.replaceAll("\\D", "").length() < 13 || vazio(corpo.optString("codigo_seguranca", "")))) {
                        throw new MallServer.RespostaErro(422, "Cartão inválido.");
                    }
                    if (vazio(criptografado) && !luhn(cartao.replaceAll("\\D", ""))) {
                        throw new MallServer.RespostaErro(422, "Cartão recusado pela operadora.");
                    }
                    String agora = agora();
                    pagamento = new JSONObject();
                    pagamento.put("ticket", permanencia.getString("ticket"));
                    pagamento.put("entrada_datahora", permanencia.getString("entrada_datahora"));
                    pagamento.put("valor_pago", permanencia.getString("valor"));
                    pagamento.put("id", mall.proximoId("linkc_pagamentos"));
                    pagamento.put("registro_datahora", agora);
                    // the paid ticket lets the car out within 20 minutes
                    pagamento.put("validade_datahora", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                            .format(new Date(System.currentTimeMillis() + 20 * 60000L)));
                    pagamento.put("rps_numero", String.valueOf(5000 + pagamento.getLong("id")));
                    pagamento.put("nfce_qrcode", "https://nfce.exemplo.invalid/" + novoCodigo());
                    pagamento.put("cartao_credito_token", corpo.optBoolean("salvar_cartao") ? "enc-" + novoCodigo() : criptografado);
                    pagamento.put("tag", corpo.optString("codigo_cliente", permanencia.optString("tag")));
                    mall.lista("linkc_pagamentos").put(pagamento);
                    permanencia.put("valor", "0.00");
                }
                p.responder(201, pagamento);
            });

            // ---- NEPOS gateway
            mall.rota("GET", NEPOS + "/Estadia/v1/{garagem}/{codigo}", p -> {
                JSONObject estadia = null;
                for (JSONObject item : filtrar(mall, "nepos_estadias", "garagem", p.partes.get(0))) {
                    if (item.optString("codigo").equals(p.partes.get(1))) {
                        estadia = item;
                    }
                }
                if (estadia == null) {
                    throw new MallServer.RespostaErro(404, "Estadia não encontrada.");
                }
                JSONObject saida = new JSONObject(estadia.toString());
                saida.remove("garagem");
                saida.remove("codigo");
                p.responder(saida);
            });
            mall.rota("GET", NEPOS + "/Validacao/v1/ConsultarPedido/{pedido}", p -> {
                p.responder(new JSONObject(buscarOuErro(mall, "nepos_pedidos", "pedido", p.partes.get(0), "Pedido não encontrado.").toString()));
            });
            mall.rota("GET", NEPOS + "/Validacao/v1/ConsultarPedidoPorMidia/{midia}/{estacionamento}", p -> {
                p.responder(new JSONObject(buscarOuErro(mall, "nepos_pedidos", "identificacaoMidia", p.partes.get(0), "Pedido não encontrado.").toString()));
            });
            mall.rota("GET", NEPOS + "/Cartao/v1/ConsultarCartaoTokenizado/{cartao}", p -> {
                JSONObject cartao = buscarOuErro(mall, "nepos_cartoes", "tokenizationId", p.partes.get(0), "Cartão não encontrado.");
                if (!cartao.optBoolean("concluido")) {
                    throw new MallServer.RespostaErro(404, "O cadastro do cartão ainda não foi concluído.");
                }
                JSONObject saida = new JSONObject();
                for (String chave : new String[] {"tokenizationId", "number", "token", "brand"}) {
                    saida.put(chave, cartao.get(chave));
                }
                p.responder(saida);
            });
            mall.rota("POST", NEPOS + "/Cartao/v1/SolicitarTokenizacao", p -> {
                JSONObject cartao = new JSONObject();
                synchronized (mall) {
                    cartao.put("tokenizationId", novoCodigo());
                    cartao.put("codigoCliente", p.corpo().optString("codigoCliente", ""));
                    cartao.put("concluido", false);
                    mall.lista("nepos_cartoes").put(cartao);
                }
                JSONObject saida = new JSONObject();
                saida.put("tokenizacaoId", cartao.getString("tokenizationId"));
                saida.put("url", "http://" + p.troca.getRequestHeaders().getFirst("Host") + NEPOS + "/Cartao/v1/Pagina/"
                        + cartao.getString("tokenizationId"));
                p.responder(201, saida);
            });
            mall.rota("GET", NEPOS + "/Cartao/v1/Pagina/{cartao}", p -> {
                String html = "<html><body><form method=\"post\"><input name=\"numero\"/><input name=\"bandeira\"/>"
                        + "<button>Salvar</button></form></body></html>";
                p.responderBytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            });
            mall.rota("POST", NEPOS + "/Cartao/v1/Pagina/{cartao}", p -> {
                JSONObject corpo = p.corpo();
                synchronized (mall) {
                    JSONObject cartao = buscarOuErro(mall, "nepos_cartoes", "tokenizationId", p.partes.get(0), "Cartão não encontrado.");
                    String numero = corpo.optString("numero", "").replaceAll("\\D", "");
                    if (numero.length() < 13) {
                        throw new MallServer.RespostaErro(422, "Cartão inválido.", "numero");
                    }
                    if (!luhn(numero)) {
                        throw new MallServer.RespostaErro(422, "Cartão recusado pela operadora.", "numero");
                    }
                    cartao.put("number", "XXXX-XXXX-XXXX-" + numero.substring(numero.length() - 4));
                    cartao.put("token", "tok-" + novoCodigo());
                    cartao.put("brand", corpo.optString("bandeira", "visa"));
                    cartao.put("concluido", true);
                }
                p.responderBytes(200, "text/html; charset=utf-8", "<html><body>Cartão cadastrado.</body></html>".getBytes(StandardCharsets.UTF_8));
            });
            mall.rota("POST", NEPOS + "/Pagamento/v1/PagarEstadia", p -> {
                JSONObject corpo = p.corpo();
                String identificacao;
                synchronized (mall) {
                    JSONObject estadia = null;
                    for (JSONObject item : filtrar(mall, "nepos_estadias", "garagem", corpo.optString("idEstacionamento"))) {
                        if (item.optString("numeroTicket").equals(corpo.optString("codigoTicket"))
                                || item.optString("codigo").equals(corpo.optString("codigoTicket"))) {
                            estadia = item;
                        }
                    }
                    if (estadia == null) {
                        throw new MallServer.RespostaErro(404, "Estadia não encontrada.");
                    }
                    if (buscar(mall, "nepos_cartoes", "token", corpo.optString("tokenCartao", "")) == null) {
                        p.responder(400, objeto("codigoErro", 51).put("mensagem", "Cartão não autorizado."));
                        return;
                    }
                    int devido = estadia.optInt("valorCentavos") - estadia.optInt("descontoCentavos");
                    if (devido <= 0) {
                        p.responder(400, objeto("codigoErro", 49).put("mensagem", "Esta estadia já está paga."));
                        return;
                    }
                    if (String.valueOf(devido).equals(corpo.optString("valor")) == false) {
                        p.responder(400, objeto("codigoErro", 30).put("mensagem", "O valor mudou. Consulte o ticket novamente."));
                        return;
                    }
                    identificacao = "PG-" + novoCodigo();
                    estadia.put("descontoCentavos", estadia.optInt("valorCentavos"));
                    estadia.put("desconto", estadia.optDouble("valor"));
                    mall.lista("nepos_pagamentos").put(objeto("identificacao", identificacao).put("codigoTicket", corpo.optString("codigoTicket")));
                    // the order the app then validates: paid (6) now, for this ticket
                    String agora = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
                    JSONObject pedido = new JSONObject(mall.itens("nepos_pedidos").get(0).toString());
                    pedido.put("pedido", identificacao).put("identificacaoIntegracao", identificacao).put("statusPedidoValidacao", 6)
                            .put("identificacaoMidia", corpo.optString("codigoTicket")).put("dataPagamento", agora);
                    pedido.getJSONObject("sessaoValidacao").put("identificacaoMidia", corpo.optString("codigoTicket"))
                            .put("dataHoraEntrada", estadia.optString("dataEntrada")).put("dataHoraAValidar", agora);
                    pedido.put("transacao", objeto("dataTransacao", agora).put("dataPagamento", agora).put("valorPago", devido)
                            .put("formaPagamento", objeto("codAutorizacao", novoCodigo()).put("bandeira", "visa"))
                            .put("recibo", objeto("numeroRecibo", String.valueOf(9000 + mall.lista("nepos_pedidos").length())).put("serieRecibo", "B")));
                    mall.lista("nepos_pedidos").put(pedido);
                }
                p.responder(201, objeto("identificacao", identificacao));
            });
        }

        /**
         * The customer of a NEPOS request made through the mall: its NEPOS token ("token") or NEPOS
         * code ("user_id") plus the CPF must match a customer's identidade_nepos; else 401.
         */
        static JSONObject clienteNepos(MallServer mall, JSONObject corpo) throws Exception {
            String cpf = corpo.optString("cpf", "").replaceAll("\\D", "");
            String token = corpo.optString("token", "");
            String codigo = corpo.optString("user_id", "");
            for (JSONObject cliente : mall.itens("clientes")) {
                JSONObject identidade = cliente.optJSONObject("identidade_nepos");
                if (identidade == null || !cpf.equals(cliente.optString("cpf").replaceAll("\\D", ""))) {
                    continue;
                }
                if ((!vazio(token) && token.equals(identidade.optString("token")))
                        || (!vazio(codigo) && codigo.equals(identidade.optString("codigo")))) {
                    return cliente;
                }
            }
            throw new MallServer.RespostaErro(401, "Sua sessão expirou. Entre novamente.");
        }

        /** The stay so far and the amount due, in cents: free up to 15 min, 12,50 up to 3 h, then 3,00 an hour begun. */
        static int cobrar(JSONObject ticket) throws JSONException {
            long minutos = Math.max(0, (System.currentTimeMillis() - ticket.getLong("entrada")) / 60000);
            int centavos = minutos <= 15 ? 0 : minutos <= 180 ? 1250 : 1250 + 300 * (int) ((minutos - 180 + 59) / 60);
            ticket.put("periodo", (minutos / 60) + "h " + (minutos % 60) + "min");
            ticket.put("tarifa", String.format(Locale.ROOT, "%d,%02d", centavos / 100, centavos % 100));
            return centavos;
        }

        /**
         * The card of a payment: "number;MM/yy;code;brand" encrypted (AES, hex) with the customer's
         * key, or else the card the operator saved for the customer. A card that fails the Luhn
         * check or has expired is refused.
         */
        static String cartaoNepos(JSONObject cliente, JSONObject corpo) throws Exception {
            JSONObject identidade = cliente.getJSONObject("identidade_nepos");
            String[] dados;
            try {
                javax.crypto.Cipher cifra = javax.crypto.Cipher.getInstance("AES");
                cifra.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(identidade.getString("chave").getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] hash = new java.math.BigInteger("10" + corpo.getString("hash"), 16).toByteArray();
                dados = new String(cifra.doFinal(java.util.Arrays.copyOfRange(hash, 1, hash.length)), StandardCharsets.UTF_8).split(";");
            } catch (Exception e) {
                if (!identidade.has("cartao_salvo")) {
                    throw new MallServer.RespostaErro(422, "Informe os dados do cartão.", "cartao");
                }
                return identidade.getString("cartao_salvo").substring(4);
            }
            Date validade = new SimpleDateFormat("MM/yy", Locale.ROOT).parse(dados[1]);
            if (!luhn(dados[0]) || validade.getTime() + 31L * 24 * 3600000 < System.currentTimeMillis()) {
                throw new MallServer.RespostaErro(422, "Cartão recusado pela operadora.", "cartao");
            }
            if (corpo.optBoolean("salvar_cartao")) {
                identidade.put("cartao_salvo", "enc-" + dados[0]);
            }
            return dados[0];
        }

        /** Whether the card number passes the Luhn check. */
        static boolean luhn(String numero) {
            int soma = 0;
            for (int i = 0; i < numero.length(); i++) {
                int digito = numero.charAt(numero.length() - 1 - i) - '0';
                soma += i % 2 == 0 ? digito : digito * 2 - (digito > 4 ? 9 : 0);
            }
            return soma % 10 == 0;
        }

        static void registrar(MallServer mall, String lista, MallServer.Pedido p) throws Exception {
            JSONObject registro = new JSONObject(p.corpo().toString());
            synchronized (mall) {
                registro.put("id", mall.proximoId(lista));
                registro.put("data", agora());
                mall.lista(lista).put(registro);
            }
            p.responder(201, objeto("id", registro.get("id")));
        }

        static JSONObject ticketWpsOuErro(MallServer mall, String campo, String valor) throws Exception {
            JSONObject ticket = buscar(mall, "wps_tickets", campo, valor);
            if (ticket == null) {
                throw new MallServer.RespostaErro(404, "Ticket não encontrado.");
            }
            return ticket;
        }

        /** W1/W2: the ticket with the chosen promotion and receipts applied. */
        static void ticketWps(MallServer mall, MallServer.Pedido p, String campo) throws Exception {
            JSONObject corpo = p.corpo();
            JSONObject saida;
            synchronized (mall) {
                JSONObject ticket = buscar(mall, "wps_tickets", campo, corpo.optString(campo, ""));
                if (ticket == null) {
                    p.responder(404, objeto("errorCode", 0).put("mensagem", "Ticket não encontrado."));
                    return;
                }
                saida = new JSONObject(ticket.toString());
                saida.put("ticketValido", true);
                saida.put("dataUltimaConsulta", System.currentTimeMillis());
                int total = ticket.optInt("valorBase");
                // a receipt is worth the total its QR code carries (vNF), as the loyalty stand-in reads it
                JSONArray notas = corpo.optJSONArray("notas");
                JSONArray notasSaida = new JSONArray();
                int somaNotas = 0;
                java.util.Set<String> lidas = new java.util.HashSet<String>();
                for (int i = 0; notas != null && i < notas.length(); i++) {
                    String qr = notas.getString(i);
                    Double totalNota = qr.startsWith("http") ? NetMall.totalDaNota(qr) : null;
                    // a receipt sent twice counts once
                    boolean valida = totalNota != null && lidas.add(qr);
                    int valor = valida ? (int) Math.round(totalNota * 100) : 0;
                    notasSaida.put(objeto("qrCode", qr).put("valida", valida).put("valor", valor)
                            .put("cnpj", "12.345.678/0001-90").put("data", System.currentTimeMillis())
                            .put("erro", valida ? "" : totalNota == null ? "QR Code inválido." : "Esta nota já foi enviada."));
                    somaNotas += valor;
                }
                Object idPromocao = corpo.opt("idPromocao");
                if (idPromocao != null && idPromocao != JSONObject.NULL) {
                    JSONObject promocao = buscar(mall, "wps_promocoes", "systemId", idPromocao);
                    if (promocao == null) {
                        saida.put("ticketValido", false);
                        saida.put("mensagemValidacao", "Promoção não encontrada.");
                    } else {
                        saida.put("promocao", promocaoWps(p, promocao));
                        // a receipt promotion is earned once the valid receipts reach its target
                        boolean alcancada = !"CUPOM".equals(promocao.optString("tipoPromocao")) || somaNotas >= promocao.optInt("valorAlvo");
                        saida.put("podeAtivarDesconto", ticket.optBoolean("podeAtivarDesconto") && alcancada);
                        if (alcancada) {
                            saida.put("promocaoAtiva", true);
                            total = Math.max(0, total - promocao.optInt("valorDesconto"));
                        }
                    }
                }
                saida.put("notas", notasSaida);
                saida.put("valorTotal", ticket.optBoolean("pago") ? ticket.optInt("valorPago") : total);
                saida.remove("pago");
                ticket.put("valorTotal", ticket.optBoolean("pago") ? ticket.optInt("valorPago") : total);
            }
            p.responder(saida);
        }

        /** W4-W7: pays what is left of the ticket; Pix answers a pending transaction. */
        static void pagamentoWps(MallServer mall, MallServer.Pedido p) throws Exception {
            JSONObject corpo = p.corpo();
            JSONObject saida;
            synchronized (mall) {
                JSONObject ticket = buscar(mall, "wps_tickets", "numeroTicket", corpo.optString("numeroTicket", ""));
                if (ticket == null) {
                    p.responder(404, objeto("errorCode", 0).put("mensagem", "Ticket não encontrado."));
                    return;
                }
                if (ticket.optBoolean("pago")) {
                    p.responder(400, objeto("errorCode", 49).put("mensagem", "Este ticket já foi pago."));
                    return;
                }
                String tipo = corpo.optString("tipoPagamento");
                int devido = ticket.optInt("valorTotal", ticket.optInt("valorBase"));
                if ("pix".equals(tipo)) {
                    saida = new JSONObject();
                    saida.put("idTransacao", "PIX-" + novoCodigo());
                    saida.put("qrCode", "00020126580014BR.GOV.BCB.PIX0136" + UUID.randomUUID() + "5204000053039865802BR");
                    saida.put("dataTransacao", System.currentTimeMillis() + 15 * 60000L);
                    saida.put("status", "PENDENTE");
                    // the app polls pagamentosEfetuados?idTransacao= until the bank settles it (confirmarPix)
                    JSONObject pendente = reciboWps(ticket, corpo, devido, System.currentTimeMillis(), "WAITING_PAYMENT");
                    pendente.put("idTransacao", saida.getString("idTransacao"));
                    pendente.put("qrCodePix", saida.getString("qrCode"));
                    mall.lista("wps_pagamentos").put(pendente);
                    p.responder(201, saida);
                    return;
                }
                if ("sem_cartao".equals(tipo) || devido <= 0) {
                    // with nothing due the operator settles the ticket without a card
                    if (devido > 0) {
                        p.responder(400, objeto("errorCode", 0).put("mensagem", "Este ticket ainda tem valor a pagar."));
                        return;
                    }
                } else if ("cartao_salvo".equals(tipo)) {
                    if (vazio(corpo.optString("cartaoCriptografado", "")) || vazio(corpo.optString("codigoSeguranca", ""))) {
                        p.responder(400, objeto("errorCode", 0).put("mensagem", "Informe o código de segurança do cartão salvo."));
                        return;
                    }
                } else {
                    String numero = corpo.optString("numeroCartao", "").replaceAll("\\D", "");
                    if (numero.length() < 13 || vazio(corpo.optString("codigoSeguranca", "")) || vazio(corpo.optString("validade", ""))) {
                        p.responder(400, objeto("errorCode", 0).put("mensagem", "Dados do cartão inválidos."));
                        return;
                    }
                    if (corpo.optInt("salvarCartao") == 1) {
                        ticket.put("cartaoCriptografado", "enc-" + novoCodigo());
                        ticket.put("cartaoMascarado", "XXXX-XXXX-XXXX-" + numero.substring(numero.length() - 4));
                    }
                }
                long agora = System.currentTimeMillis();
                ticket.put("pago", true);
                ticket.put("valorPago", devido);
                ticket.put("dataPagamento", agora);
                ticket.put("dataSaida", agora + 20 * 60000L);
                ticket.put("codigoAutorizacao", novoCodigo().substring(0, 6));
                ticket.put("numeroTransacao", mall.proximoId("wps_pagamentos"));
                ticket.put("comprovante", "Ticket " + ticket.getString("numeroTicket") + " pago: R$ "
                        + String.format(Locale.ROOT, "%d,%02d", devido / 100, devido % 100));
                JSONObject recibo = reciboWps(ticket, corpo, devido, agora, "PAID_AND_SYNC");
                recibo.put("idTransacao", String.valueOf(ticket.get("numeroTransacao")));
                recibo.put("codigoAutorizacao", ticket.getString("codigoAutorizacao"));
                mall.lista("wps_pagamentos").put(recibo);
                saida = new JSONObject(ticket.toString());
                saida.remove("pago");
            }
            p.responder(201, saida);
        }

        /** The gateway sends whole addresses: the picture and the terms page are opened as they are. */
        static JSONObject promocaoWps(MallServer.Pedido p, JSONObject promocao) throws JSONException {
            JSONObject saida = new JSONObject(promocao.toString());
            String servidor = "http://" + p.troca.getRequestHeaders().getFirst("Host");
            for (String chave : new String[] {"imagem", "regulamento"}) {
                if (saida.optString(chave, "").startsWith("/")) {
                    saida.put(chave, servidor + saida.getString(chave));
                }
            }
            return saida;
        }

        /** A WPS payment receipt (app.model2.ParkingReceipt keys) of the ticket's payment. */
        static JSONObject reciboWps(JSONObject ticket, JSONObject corpo, int valor, long agora, String status) throws JSONException {
            JSONObject recibo = new JSONObject();
            recibo.put("udid", corpo.optString("udid"));
            recibo.put("ticket", ticket.getString("numeroTicket"));
            recibo.put("prepago", false);
            recibo.put("valorPago", valor);
            recibo.put("valorDesconto", ticket.optInt("desconto"));
            recibo.put("data", agora);
            // the end of the stay (the app reads a date): the paid ticket lets the car out within 20 minutes
            recibo.put("permanencia", agora + 20 * 60000L);
            recibo.put("cnpjGaragem", "12.345.678/0001-90");
            recibo.put("estaticonamento", "Estacionamento do Shopping");
            recibo.put("cpfCnpj", corpo.optString("documento", ""));
            recibo.put("status", status);
            return recibo;
        }

        /**
         * For tests: the bank settles (pago) or refuses a pending Pix payment; the app's polling
         * then sees PAID_AND_SYNC (the ticket is paid) or CANCELLED.
         */
        static void confirmarPix(MallServer mall, String idTransacao, boolean pago) throws JSONException {
            synchronized (mall) {
                JSONObject recibo = buscar(mall, "wps_pagamentos", "idTransacao", idTransacao);
                if (recibo == null || !"WAITING_PAYMENT".equals(recibo.optString("status"))) {
                    return;
                }
                recibo.put("status", pago ? "PAID_AND_SYNC" : "CANCELLED");
                JSONObject ticket = buscar(mall, "wps_tickets", "numeroTicket", recibo.optString("ticket"));
                if (pago && ticket != null) {
                    ticket.put("pago", true);
                    ticket.put("valorPago", recibo.optInt("valorPago"));
                    ticket.put("dataPagamento", System.currentTimeMillis());
                }
            }
        }

        static void autorizadoLinkc(MallServer mall, MallServer.Pedido p) throws Exception {
            // the gateway serves version 1 of its API, asked for by its media type
            if (!"application/vnd.linkc.com.br; version=1".equals(p.troca.getRequestHeaders().getFirst("Accept"))) {
                throw new MallServer.RespostaErro(406, "Versão da API não suportada.");
            }
            String cabecalho = p.troca.getRequestHeaders().getFirst("Authorization");
            String token = cabecalho != null && cabecalho.startsWith("Bearer ") ? cabecalho.substring(7) : "";
            JSONArray tokens = mall.lista("linkc_tokens");
            for (int i = 0; i < tokens.length(); i++) {
                if (token.equals(tokens.optString(i))) {
                    return;
                }
            }
            throw new MallServer.RespostaErro(401, "Token inválido.");
        }
    }

    // ================================================================ receipt reader (/mbl)

    /**
     * The receipt reader under mbl_base_url + mbl_ambiente ("/mbl/<ambiente>/"): url_meta answers
     * how to read an electronic receipt's page, signed (headers mb-signature = Base64 of the RSA
     * private-key encryption of the body's lower-hex SHA-256, mb-signature-id = key id) with the key
     * in net2.json "mbl_assinatura" (its public half is the app's string mbl_chave_publica_<id>);
     * processa_nfe takes the page read by the app. Both need a known x-api-key (else 403).
     */
    static final class NetLeitor {

        static void register(final MallServer mall) {
            mall.rota("POST", "/mbl/{ambiente}/api/v2/url_meta.json", p -> {
                chaveApi(mall, p);
                String url = p.corpo().optString("url", "");
                String chave = NetMall.chaveDaNota(url);
                if (chave == null) {
                    erroLeitor(p, 400, "QR Code não é de uma nota fiscal eletrônica.");
                    return;
                }
                // what the reader reads of this receipt: its key, and its total when the address has one
                JSONArray itens = new JSONArray().put("Chave de acesso: " + chave);
                Double total = NetMall.totalDaNota(url);
                if (total != null) {
                    itens.put(String.format(new Locale("pt", "BR"), "Valor total: R$ %.2f", total));
                }
                JSONObject meta = new JSONObject();
                meta.put("url", url);
                meta.put("codigo_nota", Integer.toHexString(url.hashCode()).toUpperCase(Locale.ROOT));
                meta.put("quantidade_alternativas", 1);
                meta.put("itens", itens);
                meta.put("link", objeto("url", url));
                String corpo = meta.toString();
                JSONObject assinatura = mall.dados.getJSONObject("mbl_assinatura");
                p.troca.getResponseHeaders().set("mb-signature", assinar(corpo, assinatura.getString("chave_privada_pkcs8")));
                p.troca.getResponseHeaders().set("mb-signature-id", assinatura.getString("id"));
                p.responder(meta);
            });
            mall.rota("POST", "/mbl/{ambiente}/api.v1/processa_nfe.json", p -> {
                chaveApi(mall, p);
                JSONObject corpo = p.corpo();
                String url = corpo.optString("url", "");
                synchronized (mall) {
                    // without the page's html the reader reads the page at url itself
                    if (vazio(url)) {
                        erroLeitor(p, 400, "Não foi possível ler a nota. Tente novamente.");
                        return;
                    }
                    if (buscar(mall, "mbl_notas", "url", url) != null) {
                        erroLeitor(p, 400, "Esta nota já foi enviada.");
                        return;
                    }
                    mall.lista("mbl_notas").put(objeto("id", mall.proximoId("mbl_notas")).put("url", url)
                            .put("codigo_nota", Integer.toHexString(url.hashCode()).toUpperCase(Locale.ROOT))
                            .put("url_alternativa", corpo.optString("url_alternativa", "")).put("data", agora()));
                }
                p.responder(201, new JSONObject());
            });
        }

        static void chaveApi(MallServer mall, MallServer.Pedido p) throws Exception {
            String chave = p.troca.getRequestHeaders().getFirst("x-api-key");
            JSONArray chaves = mall.lista("mbl_chaves_api");
            for (int i = 0; i < chaves.length(); i++) {
                if (chaves.optString(i).equals(chave)) {
                    return;
                }
            }
            throw new MallServer.RespostaErro(403, "Chave de acesso inválida.");
        }

        static void erroLeitor(MallServer.Pedido p, int status, String mensagem) throws Exception {
            p.responder(status, objeto("errors", new JSONArray().put(mensagem)));
        }

        static String assinar(String corpo, String chavePkcs8) throws Exception {
            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest(corpo.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            java.security.PrivateKey chave = java.security.KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(chavePkcs8)));
            javax.crypto.Cipher cifra = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cifra.init(javax.crypto.Cipher.ENCRYPT_MODE, chave);
            return java.util.Base64.getEncoder().encodeToString(cifra.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    // ================================================================ promotions server (/bepromos)

    /**
     * Users sign in by CPF: POST sessao gives a pre-token and e-mails an access code (see
     * codigoEnviado for tests); sessao/validacao with the code gives the session token, sent as
     * "Authorization: Token <t>". An unknown CPF answers 404 with a sign-up pre-token; cadastro/email
     * then sets the e-mail, the code is validated the same way and usuarios creates the user.
     */
    static final class NetPromocoes {

        static void register(final MallServer mall) {
            rota(mall, "POST", "/bepromos/sessao", p -> {
                String cpf = digitos(p.corpo().optString("cpf", ""));
                if (cpf.length() != 11) {
                    throw erros(400, "CPF inválido.");
                }
                JSONObject resposta;
                synchronized (mall) {
                    JSONObject usuario = buscar(mall, "bp_usuarios", "cpf", cpf);
                    JSONObject pendente = novoPendente(mall, cpf, usuario == null);
                    if (usuario == null) {
                        JSONObject erro = erroJson("CPF não cadastrado.");
                        erro.put("token", pendente.getString("token"));
                        p.responder(404, erro);
                        return;
                    }
                    pendente.put("email", usuario.getString("email"));
                    enviarCodigo(pendente);
                    resposta = new JSONObject();
                    resposta.put("token", pendente.getString("token"));
                    resposta.put("email", usuario.getString("email"));
                    resposta.put("contato", mall.dados.optString("bp_contato", ""));
                }
                p.responder(resposta);
            });
            rota(mall, "POST", "/bepromos/cadastro/email", p -> {
                String email = p.corpo().optString("email", "").trim();
                JSONObject resposta = new JSONObject();
                synchronized (mall) {
                    JSONObject pendente = pendente(mall, p);
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        throw erros(400, "E-mail inválido.");
                    }
                    if (buscar(mall, "bp_usuarios", "email", email) != null) {
                        throw erros(400, "Este e-mail já está em uso.");
                    }
                    pendente.put("email", email);
                    enviarCodigo(pendente);
                    resposta.put("token", pendente.getString("token"));
                    resposta.put("email", email);
                }
                p.responder(resposta);
            });
            rota(mall, "POST", "/bepromos/sessao/codigo", p -> {
                JSONObject resposta = new JSONObject();
                synchronized (mall) {
                    JSONObject pendente = pendente(mall, p);
                    // a resend replaces the pre-token and the code
                    pendente.put("token", UUID.randomUUID().toString());
                    enviarCodigo(pendente);
                    resposta.put("token", pendente.getString("token"));
                    resposta.put("email", pendente.optString("email"));
                }
                p.responder(resposta);
            });
            rota(mall, "POST", "/bepromos/sessao/validacao", p -> {
                JSONObject corpo = p.corpo();
                JSONObject usuarioSaida;
                synchronized (mall) {
                    JSONObject pendente = pendente(mall, p);
                    if (!pendente.optString("codigo").equals(corpo.optString("codigo", "").trim())) {
                        throw erros(400, "Código inválido.");
                    }
                    pendente.put("validado", true);
                    if (pendente.optBoolean("cadastro")) {
                        usuarioSaida = new JSONObject();
                        usuarioSaida.put("cpf", pendente.getString("cpf"));
                        usuarioSaida.put("email", pendente.optString("email"));
                    } else {
                        JSONObject usuario = buscar(mall, "bp_usuarios", "cpf", pendente.getString("cpf"));
                        usuario.put("token", UUID.randomUUID().toString());
                        if (!vazio(corpo.optString("token_push", ""))) {
                            usuario.put("token_push", corpo.getString("token_push"));
                        }
                        usuarioSaida = new JSONObject(usuario.toString());
                    }
                }
                p.responder(objeto("usuario", usuarioSaida));
            });
            rota(mall, "POST", "/bepromos/usuarios", p -> {
                JSONObject corpo = p.corpo();
                String cpf = digitos(corpo.optString("cpf", ""));
                JSONObject usuario;
                synchronized (mall) {
                    JSONObject pendente = buscar(mall, "bp_pendentes", "cpf", cpf);
                    if (pendente == null || !pendente.optBoolean("validado") || !pendente.optBoolean("cadastro")) {
                        throw erros(401, "Confirme seu e-mail antes de se cadastrar.");
                    }
                    List<String> faltando = new ArrayList<String>();
                    if (vazio(corpo.optString("nome", ""))) {
                        faltando.add("Informe o nome.");
                    }
                    if (vazio(corpo.optString("data_nascimento", ""))) {
                        faltando.add("Informe a data de nascimento.");
                    }
                    if (!faltando.isEmpty()) {
                        throw erros(422, faltando.toArray(new String[0]));
                    }
                    usuario = new JSONObject();
                    usuario.put("id", mall.proximoId("bp_usuarios"));
                    usuario.put("cpf", cpf);
                    usuario.put("nome", corpo.getString("nome").trim());
                    usuario.put("email", pendente.optString("email", corpo.optString("email", "")));
                    usuario.put("sexo", corpo.optString("sexo", ""));
                    usuario.put("data_nascimento", corpo.getString("data_nascimento"));
                    usuario.put("token_push", corpo.optString("token_push", ""));
                    usuario.put("token", UUID.randomUUID().toString());
                    mall.lista("bp_usuarios").put(usuario);
                    pendente.put("validado", false);
                }
                p.responder(201, objeto("usuario", new JSONObject(usuario.toString())));
            });
            rota(mall, "PUT", "/bepromos/usuario", p -> {
                JSONObject corpo = p.corpo();
                JSONObject saida;
                synchronized (mall) {
                    JSONObject usuario = usuario(mall, p);
                    List<String> problemas = new ArrayList<String>();
                    if (vazio(corpo.optString("nome", ""))) {
                        problemas.add("Informe o nome.");
                    }
                    if (!corpo.optString("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        problemas.add("Informe um e-mail válido.");
                    }
                    if (!problemas.isEmpty()) {
                        throw erros(422, problemas.toArray(new String[0]));
                    }
                    for (String chave : new String[] {"nome", "email", "sexo", "data_nascimento", "ddd", "telefone",
                            "tipo_logradouro", "logradouro", "numero", "complemento", "bairro", "cidade", "estado", "cep", "rg"}) {
                        usuario.put(chave, corpo.optString(chave, ""));
                    }
                    saida = new JSONObject(usuario.toString());
                }
                p.responder(objeto("usuario", saida));
            });
            rota(mall, "DELETE", "/bepromos/sessao", p -> {
                synchronized (mall) {
                    usuario(mall, p).remove("token");
                }
                p.responder(new JSONObject());
            });
            rota(mall, "POST", "/bepromos/dispositivos", p -> {
                String tokenPush = p.corpo().optString("token_push", "");
                if (vazio(tokenPush)) {
                    throw erros(400, "Token do dispositivo ausente.");
                }
                synchronized (mall) {
                    if (buscar(mall, "bp_dispositivos", "token_push", tokenPush) == null) {
                        mall.lista("bp_dispositivos").put(objeto("token_push", tokenPush).put("plataforma", p.corpo().optString("plataforma")));
                    }
                    JSONObject usuario = usuarioOuNulo(mall, p);
                    if (usuario != null) {
                        usuario.put("token_push", tokenPush);
                    }
                }
                p.responder(objeto("token_push", tokenPush));
            });
            rota(mall, "GET", "/bepromos/cep/{cep}", p -> {
                JSONObject endereco = buscar(mall, "bp_ceps", "cep", digitos(p.partes.get(0)));
                if (endereco == null) {
                    throw erros(404, "CEP não encontrado.");
                }
                p.responder(new JSONObject(endereco.toString()));
            });

            // ---- promotions
            rota(mall, "GET", "/bepromos/promocoes", p -> {
                JSONArray promocoes = new JSONArray();
                synchronized (mall) {
                    JSONObject usuario = usuarioOuNulo(mall, p);
                    for (JSONObject promocao : mall.itens("bp_promocoes")) {
                        if (promocao.optString("validade", "9999-12-31").compareTo(MallServer.hoje()) >= 0) {
                            promocoes.put(promocaoPara(mall, promocao, usuario, false));
                        }
                    }
                }
                p.responder(objeto("promocoes", promocoes));
            });
            rota(mall, "GET", "/bepromos/promocoes/{id}", p -> {
                JSONObject saida;
                synchronized (mall) {
                    saida = promocaoPara(mall, promocao(mall, p), usuarioOuNulo(mall, p), false);
                }
                p.responder(objeto("promocao", saida));
            });
            rota(mall, "GET", "/bepromos/promocoes/{id}/participacao", p -> {
                JSONObject saida;
                synchronized (mall) {
                    saida = promocaoPara(mall, promocao(mall, p), usuario(mall, p), true);
                }
                p.responder(objeto("promocao", saida));
            });
            rota(mall, "POST", "/bepromos/promocoes/{id}/participacao", p -> {
                synchronized (mall) {
                    JSONObject usuario = usuario(mall, p);
                    JSONObject promocao = promocao(mall, p);
                    if (promocao.optInt("status") != 2) {
                        throw erros(400, "A participação nesta promoção está encerrada.");
                    }
                    List<String> faltando = new ArrayList<String>();
                    JSONArray campos = promocao.optJSONArray("campos_obrigatorios");
                    for (int i = 0; campos != null && i < campos.length(); i++) {
                        if (vazio(usuario.optString(campos.getString(i), ""))) {
                            faltando.add("Informe o campo " + campos.getString(i) + " no seu cadastro.");
                        }
                    }
                    if (!faltando.isEmpty()) {
                        throw erros(422, faltando.toArray(new String[0]));
                    }
                    if (participacao(mall, usuario, promocao) == null) {
                        JSONObject participacao = new JSONObject();
                        participacao.put("id", mall.proximoId("bp_participacoes"));
                        participacao.put("usuario_id", usuario.getLong("id"));
                        participacao.put("promocao_id", promocao.getLong("id"));
                        participacao.put("data", agora());
                        participacao.put("codigo", novoCodigo());
                        mall.lista("bp_participacoes").put(participacao);
                    }
                }
                p.responder(201, new JSONObject());
            });
            rota(mall, "GET", "/bepromos/promocoes/{id}/notas", p -> {
                JSONArray notas = new JSONArray();
                synchronized (mall) {
                    JSONObject usuario = usuario(mall, p);
                    JSONObject promocao = promocao(mall, p);
                    for (JSONObject nota : filtrar(mall, "bp_notas", "usuario_id", usuario.getLong("id"))) {
                        if (nota.optLong("promocao_id") == promocao.getLong("id")) {
                            notas.put(new JSONObject(nota.toString()));
                        }
                    }
                }
                p.responder(objeto("notas", notas));
            });
            rota(mall, "POST", "/bepromos/promocoes/{id}/notas", p -> {
                JSONObject corpo = p.corpo();
                JSONObject nota = new JSONObject();
                synchronized (mall) {
                    JSONObject usuario = usuario(mall, p);
                    JSONObject promocao = promocao(mall, p);
                    if (participacao(mall, usuario, promocao) == null) {
                        throw erros(400, "Participe da promoção antes de enviar notas.");
                    }
                    if ("qrcode".equals(corpo.optString("tipo"))) {
                        String qrcode = corpo.optString("qrcode", "");
                        // the receipt reader hands on the code of the receipt it read
                        JSONObject lida = buscar(mall, "mbl_notas", "codigo_nota", qrcode);
                        if (lida != null) {
                            qrcode = lida.getString("url");
                        }
                        if (!qrcode.startsWith("http")) {
                            throw erros(400, "QR Code inválido.");
                        }
                        if (buscar(mall, "bp_notas", "qrcode", qrcode) != null) {
                            throw erros(400, "Esta nota já foi enviada.");
                        }
                        nota.put("qrcode", qrcode);
                        nota.put("url", qrcode);
                    } else if (!vazio(corpo.optString("imagem", ""))) {
                        nota.put("url", "/imagens/bepromos/notas/" + mall.proximoId("bp_notas") + ".png");
                    } else {
                        throw erros(400, "Envie a foto ou o QR Code da nota.");
                    }
                    nota.put("id", mall.proximoId("bp_notas"));
                    nota.put("usuario_id", usuario.getLong("id"));
                    nota.put("promocao_id", promocao.getLong("id"));
                    nota.put("vendedor", corpo.optString("vendedor", ""));
                    nota.put("aprovada", false);
                    nota.put("data_envio", MallServer.hoje());
                    nota.put("data_analise", JSONObject.NULL);
                    nota.put("motivo", "");
                    mall.lista("bp_notas").put(nota);
                }
                p.responder(201, objeto("nota", nota));
            });
            rota(mall, "POST", "/bepromos/promocoes/{id}/impressao", p -> {
                String impressora = p.corpo().optString("impressora", "").trim();
                JSONObject saida;
                synchronized (mall) {
                    JSONObject usuario = usuario(mall, p);
                    JSONObject promocao = promocao(mall, p);
                    if (!promocao.optBoolean("permite_imprimir")) {
                        throw erros(400, "Esta promoção não imprime cupons.");
                    }
                    if (participacao(mall, usuario, promocao) == null) {
                        throw erros(400, "Participe da promoção antes de imprimir.");
                    }
                    if (buscar(mall, "bp_impressoras", "codigo", impressora) == null) {
                        throw erros(400, "Impressora não encontrada. Confira o código no totem.");
                    }
                    long numero = mall.proximoId("bp_impressoes");
                    mall.lista("bp_impressoes").put(objeto("id", numero).put("usuario_id", usuario.getLong("id"))
                            .put("promocao_id", promocao.getLong("id")).put("impressora", impressora));
                    saida = promocaoPara(mall, promocao, usuario, true);
                    saida.put("impressao", "Cupom nº " + numero + " impresso na impressora " + impressora + ".");
                }
                p.responder(objeto("promocao", saida));
            });
            // the QR code of a participation, shown at the counter: its code, side about "size" px
            rota(mall, "GET", "/bepromos/qrcode", p -> {
                JSONObject participacao = buscar(mall, "bp_participacoes", "codigo", p.param("codigo", ""));
                if (participacao == null) {
                    throw erros(404, "Participação não encontrada.");
                }
                String tamanho = p.param("size", "");
                int lado = tamanho.matches("\\d{1,4}") ? Integer.parseInt(tamanho) : 232;
                p.responderBytes(200, "image/png", QrCode.png(participacao.getString("codigo"), Math.max(1, lado / 29)));
            });
            rota(mall, "POST", "/bepromos/promocoes/{id}/palpite", p -> {
                String resposta = p.corpo().optString("resposta", "").trim();
                synchronized (mall) {
                    JSONObject usuario = usuario(mall, p);
                    JSONObject promocao = promocao(mall, p);
                    if (!promocao.optBoolean("tem_palpite")) {
                        throw erros(400, "Esta promoção não recebe palpites.");
                    }
                    if (resposta.isEmpty()) {
                        throw erros(400, "Informe o seu palpite.");
                    }
                    for (JSONObject palpite : filtrar(mall, "bp_palpites", "usuario_id", usuario.getLong("id"))) {
                        if (palpite.optLong("promocao_id") == promocao.getLong("id")) {
                            throw erros(400, "Você já enviou o seu palpite.");
                        }
                    }
                    mall.lista("bp_palpites").put(objeto("usuario_id", usuario.getLong("id"))
                            .put("promocao_id", promocao.getLong("id")).put("resposta", resposta).put("data", agora()));
                }
                p.responder(201, new JSONObject());
            });
        }

        /** A route whose refusals answer in the promotions server's shape. */
        static void rota(final MallServer mall, String metodo, String caminho, final MallServer.Tratador tratador) {
            mall.rota(metodo, caminho, p -> {
                // the app shows the promotions' pictures and receipts by the address it gets
                p.enderecosCompletos = true;
                try {
                    tratador.tratar(p);
                } catch (ErroPromocoes e) {
                    p.responder(e.status, e.corpo);
                }
            });
        }

        static String digitos(String texto) {
            return texto == null ? "" : texto.replaceAll("\\D", "");
        }

        static JSONObject erroJson(String... mensagens) throws JSONException {
            JSONArray lista = new JSONArray();
            for (String mensagem : mensagens) {
                lista.put(mensagem);
            }
            return objeto("errors", lista).put("mensagem", String.join("\n", mensagens));
        }

        /** A refusal in the promotions server's shape, {"errors": [...]}. */
        static ErroPromocoes erros(int status, String... mensagens) throws JSONException {
            return new ErroPromocoes(status, erroJson(mensagens));
        }

        static JSONObject novoPendente(MallServer mall, String cpf, boolean cadastro) throws JSONException {
            JSONObject pendente = buscar(mall, "bp_pendentes", "cpf", cpf);
            if (pendente == null) {
                pendente = objeto("cpf", cpf);
                mall.lista("bp_pendentes").put(pendente);
            }
            pendente.put("token", UUID.randomUUID().toString());
            pendente.put("cadastro", cadastro);
            pendente.put("validado", false);
            pendente.put("codigo", "");
            return pendente;
        }

        static void enviarCodigo(JSONObject pendente) throws JSONException {
            pendente.put("codigo", String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1000000)));
        }

        static String token(MallServer.Pedido p) {
            String cabecalho = p.troca.getRequestHeaders().getFirst("Authorization");
            if (cabecalho == null || !cabecalho.startsWith("Token ")) {
                return null;
            }
            return cabecalho.substring("Token ".length()).trim();
        }

        static JSONObject pendente(MallServer mall, MallServer.Pedido p) throws JSONException, ErroPromocoes {
            String token = token(p);
            JSONObject pendente = token == null ? null : buscar(mall, "bp_pendentes", "token", token);
            if (pendente == null) {
                throw erros(401, "Sua sessão expirou. Informe o CPF novamente.");
            }
            return pendente;
        }

        /**
         * The user of the token: a token this server gave, or the session of a mall customer that
         * the mall's app hands on, which is the promotions user of the same CPF (made on first use)
         * with the registration the customer keeps in the mall's account, read at each request.
         */
        static JSONObject usuarioOuNulo(MallServer mall, MallServer.Pedido p) throws JSONException {
            String token = token(p);
            if (token == null) {
                return null;
            }
            synchronized (mall) {
                JSONObject usuario = buscar(mall, "bp_usuarios", "token", token);
                if (usuario != null && mall.porCampo("clientes", "uuid", token) != null && mall.clienteDaSessao(token) == null) {
                    return null; // the mall's session it was handed on has ended
                }
                JSONObject cliente = mall.clienteDaSessao(token);
                if (cliente == null) {
                    return usuario;
                }
                usuario = buscar(mall, "bp_usuarios", "cpf", digitos(cliente.optString("cpf", "")));
                if (usuario == null) {
                    usuario = new JSONObject().put("id", mall.proximoId("bp_usuarios"))
                            .put("cpf", digitos(cliente.optString("cpf", ""))).put("token_push", "");
                    mall.lista("bp_usuarios").put(usuario);
                }
                for (String chave : CAMPOS_DO_CLIENTE) {
                    usuario.put(chave, cliente.optString(chave, ""));
                }
                return usuario.put("token", token);
            }
        }

        /** The registration fields the promotions user shares with the mall customer of its CPF. */
        static final String[] CAMPOS_DO_CLIENTE = {"nome", "email", "sexo", "ddd", "telefone", "logradouro", "numero",
                "complemento", "bairro", "cidade", "estado", "cep", "rg"};

        static JSONObject usuario(MallServer mall, MallServer.Pedido p) throws JSONException, ErroPromocoes {
            JSONObject usuario = usuarioOuNulo(mall, p);
            if (usuario == null) {
                throw erros(401, "Sua sessão expirou. Entre novamente.");
            }
            return usuario;
        }

        static JSONObject promocao(MallServer mall, MallServer.Pedido p) throws Exception {
            JSONObject promocao = mall.porId("bp_promocoes", p.parte(0));
            if (promocao == null) {
                throw erros(404, "Promoção não encontrada.");
            }
            return promocao;
        }

        static JSONObject participacao(MallServer mall, JSONObject usuario, JSONObject promocao) throws JSONException {
            for (JSONObject participacao : filtrar(mall, "bp_participacoes", "usuario_id", usuario.getLong("id"))) {
                if (participacao.optLong("promocao_id") == promocao.getLong("id")) {
                    return participacao;
                }
            }
            return null;
        }

        /** The promotion as this user sees it; with detalhes, the participation attributes too. */
        static JSONObject promocaoPara(MallServer mall, JSONObject promocao, JSONObject usuario, boolean detalhes)
                throws JSONException {
            JSONObject saida = new JSONObject(promocao.toString());
            saida.remove("campos_obrigatorios");
            JSONObject participacao = usuario == null ? null : participacao(mall, usuario, promocao);
            boolean participando = participacao != null;
            saida.put("participando", participando);
            if (participando && promocao.optBoolean("possui_qrcode")) {
                saida.put("qrcode_url", "http://127.0.0.1:" + mall.porta() + "/bepromos/qrcode?codigo=" + participacao.getString("codigo"));
            }
            if (detalhes) {
                JSONArray atributos = new JSONArray();
                if (participando) {
                    int enviadas = 0;
                    int aprovadas = 0;
                    for (JSONObject nota : filtrar(mall, "bp_notas", "usuario_id", usuario.getLong("id"))) {
                        if (nota.optLong("promocao_id") == promocao.getLong("id")) {
                            enviadas++;
                            aprovadas += nota.optBoolean("aprovada") ? 1 : 0;
                        }
                    }
                    atributos.put(objeto("nome", "Notas enviadas").put("valor", String.valueOf(enviadas)));
                    atributos.put(objeto("nome", "Notas aprovadas").put("valor", String.valueOf(aprovadas)));
                }
                saida.put("atributos_participacao", atributos);
            }
            return saida;
        }
    }

    /** A refusal of the promotions server: its body is {"errors": [...], "mensagem"}. */
    static final class ErroPromocoes extends Exception {
        final int status;
        final JSONObject corpo;

        ErroPromocoes(int status, JSONObject corpo) {
            super(corpo.optString("mensagem"));
            this.status = status;
            this.corpo = corpo;
        }
    }

    /** For tests: the access code last e-mailed to this address by the promotions server, or null. */
    public static String codigoEnviado(MallServer mall, String email) throws JSONException {
        synchronized (mall) {
            JSONObject pendente = buscar(mall, "bp_pendentes", "email", email);
            return pendente == null ? null : pendente.optString("codigo", null);
        }
    }

    // ---------------------------------------------------------------- helpers shared by the NET2 routes

    static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static JSONObject objeto(String chave, Object valor) throws JSONException {
        return MallServer.objeto(chave, valor);
    }

    /** The first item of the list whose field equals the value (as text), or null. */
    static JSONObject buscar(MallServer mall, String lista, String campo, Object valor) throws JSONException {
        String texto = String.valueOf(valor);
        for (JSONObject item : mall.itens(lista)) {
            if (texto.equals(item.optString(campo, null))) {
                return item;
            }
        }
        return null;
    }

    static JSONObject buscarOuErro(MallServer mall, String lista, String campo, Object valor, String mensagem)
            throws JSONException, MallServer.RespostaErro {
        JSONObject item = buscar(mall, lista, campo, valor);
        if (item == null) {
            throw new MallServer.RespostaErro(404, mensagem);
        }
        return item;
    }

    static List<JSONObject> filtrar(MallServer mall, String lista, String campo, Object valor) throws JSONException {
        List<JSONObject> encontrados = new ArrayList<JSONObject>();
        String texto = String.valueOf(valor);
        for (JSONObject item : mall.itens(lista)) {
            if (texto.equals(item.optString(campo, null))) {
                encontrados.add(item);
            }
        }
        return encontrados;
    }

    static boolean vazio(String texto) {
        return texto == null || texto.trim().isEmpty();
    }

    static String novoCodigo() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT);
    }

    static JSONArray array(List<JSONObject> itens) {
        JSONArray saida = new JSONArray();
        for (JSONObject item : itens) {
            saida.put(item);
        }
        return saida;
    }
}
