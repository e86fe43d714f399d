// Part of the stand-in for the mall's servers (mall API endpoints used by the NET1 requests).
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** The mall API routes: content lists, home, search, customers, loyalty, coupons. */
final class MallEndpoints {

    /**
     * Page size of the coupon listing: page 1 covers matches 0 to 3, page 2 matches 4 to 7, and so
     * on (see cupons).
     */
    private static final int CUPONS_POR_PAGINA = 4;

    /**
     * The picture served for an image path: a plain 320x180 PNG of one solid colour, the colour
     * taken from the path, so that different items look different.
     */
    static byte[] imagem(String caminho) throws java.io.IOException {
        // The picture is built on each request, so any path gets one, even a path that names
        // nothing in the data.
        java.awt.image.BufferedImage imagem = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Only the low 16 bits of the path's hash are kept, then scaled into [0, 1) as the hue, so
        // one path gives one colour on every request. For example, low bits 0x8000 give hue 0.5.
        // Saturation and brightness are fixed, so only the hue differs between paths.
        float matiz = (caminho.hashCode() & 0xffff) / 65536f;
        int cor = java.awt.Color.HSBtoRGB(matiz, 0.45f, 0.85f);
        // The loop bounds must match the 320x180 size given to the BufferedImage, or setRGB would
        // be called outside the image.
        for (int y = 0; y < 180; y++) {
            for (int x = 0; x < 320; x++) {
                imagem.setRGB(x, y, cor);
            }
        }
        java.io.ByteArrayOutputStream saida = new java.io.ByteArrayOutputStream();
        // ImageIO encodes the picture as PNG into memory, and the bytes are returned for the
        // caller to send.
        javax.imageio.ImageIO.write(imagem, "png", saida);
        return saida.toByteArray();
    }

    /** A photo a customer sent (a receipt's) is served back as sent; any other path gets its picture. */
    static void imagemOuFoto(MallServer mall, MallServer.Pedido p) throws Exception {
        // A path equal to the caminho field of a stored upload gets that upload's bytes back,
        // decoded from the Base64 text in its imagem field. getString throws JSONException when
        // that field is missing.
        JSONObject foto = mall.porCampo("fotos_enviadas", "caminho", p.caminho);
        if (foto != null) {
            p.responderBytes(200, "image/jpeg", java.util.Base64.getDecoder().decode(foto.getString("imagem")));
        } else {
            // Any other path falls back to the generated colour picture.
            p.responderBytes(200, "image/png", imagem(p.caminho));
        }
    }

    private MallEndpoints() {
    }

    /**
     * Each route is added to the server through mall.rota as a method plus a path pattern, and
     * handlers read the {name} segments by position through p.parte or p.partes. Handlers answer
     * through p.responder or p.responderBytes. They report failures by throwing
     * MallServer.RespostaErro with a status and a message, sometimes also a field name. The
     * account routes are added at the end, by registerConta.
     */
    static void register(final MallServer mall) {
        // ---- app version (drives the forced / recommended update at start-up)
        mall.rota("GET", "/api/v1/versao", p -> {
            JSONObject resposta = new JSONObject();
            resposta.put("versao", mall.versao());
            JSONObject fidelidade = mall.dados.optJSONObject("fidelidade");
            // The estacionamento value is copied only when the loyalty settings hold that key, so
            // a mall without it sends no such field.
            if (fidelidade != null && fidelidade.has("estacionamento")) {
                resposta.put("estacionamento", fidelidade.get("estacionamento"));
            }
            p.responder(resposta);
        });

        // ---- lists by type (ConnectionTask codes)
        mall.rota("GET", "/api/v1/promocoes", p -> p.responder(MallServer.objeto("promocoes", mall.expandirTodos(vigentes(mall, "promocoes", "validade", null)))));
        // Shows and events are filtered on data_fim, where promotions use validade, and an item
        // with no end date stays listed (see vigentes). Films go out unfiltered.
        mall.rota("GET", "/api/v1/espetaculos", p -> p.responder(MallServer.objeto("espetaculos", mall.expandirTodos(vigentes(mall, "espetaculos", "data_fim", null)))));
        mall.rota("GET", "/api/v1/eventos", p -> p.responder(MallServer.objeto("eventos", mall.expandirTodos(vigentes(mall, "eventos", "data_fim", null)))));
        mall.rota("GET", "/api/v1/filmes", p -> p.responder(MallServer.objeto("filmes", mall.expandirTodos(mall.itens("filmes")))));
        // the app loads a service's icon at the address it is given, so the reply gives whole addresses
        mall.rota("GET", "/api/v1/servicos", p -> {
            p.enderecosCompletos = true;
            p.responder(MallServer.objeto("servicos", mall.expandirTodos(mall.itens("servicos"))));
        });
        mall.rota("GET", "/api/v1/shopping", p -> p.responder(MallServer.objeto("shoppings", mall.expandirTodos(mall.itens("shopping")))));
        mall.rota("GET", "/api/v1/pisos", p -> {
            JSONArray pisos = new JSONArray();
            List<JSONObject> ordenados = mall.itens("pisos");
            // The floors are sorted by ordem. A floor without ordem counts as 0, so it comes
            // before a floor with ordem 1.
            Collections.sort(ordenados, Comparator.comparingInt(o -> o.optInt("ordem")));
            for (JSONObject piso : ordenados) {
                // Each floor is copied through its JSON text, so adding lojas and servicos leaves
                // the stored floor unchanged.
                JSONObject copia = new JSONObject(piso.toString());
                JSONArray lojas = new JSONArray();
                // The whole store list is scanned again for every floor, matching on
                // localizacao_piso_id. Stores go out through loja() with their flags, while
                // services, matched on piso_id, go out as plain copies.
                for (JSONObject loja : mall.itens("lojas")) {
                    if (loja.optLong("localizacao_piso_id") == piso.optLong("id")) {
                        lojas.put(loja(mall, loja));
                    }
                }
                JSONArray servicos = new JSONArray();
                for (JSONObject servico : mall.itens("servicos")) {
                    if (servico.optLong("piso_id") == piso.optLong("id")) {
                        servicos.put(new JSONObject(servico.toString()));
                    }
                }
                copia.put("lojas", lojas);
                copia.put("servicos", servicos);
                pisos.put(copia);
            }
            p.responder(MallServer.objeto("pisos", pisos));
        });

        // ---- stores
        mall.rota("GET", "/api/v1/lojas", p -> {
            // Each filter is optional, and an absent parameter skips its test. alimentacao goes
            // through Boolean.parseBoolean, so any value other than true (case ignored) asks for
            // non-food stores: ?alimentacao=yes keeps only stores whose is_alimentacao is false.
            // An empty area means no filter. tag is matched through contem.
            String alimentacao = p.param("alimentacao");
            String area = p.param("area");
            String tag = p.param("tag");
            JSONArray lojas = new JSONArray();
            for (JSONObject loja : mall.itens("lojas")) {
                if (alimentacao != null && Boolean.parseBoolean(alimentacao) != loja.optBoolean("is_alimentacao")) {
                    continue;
                }
                if (area != null && !area.isEmpty() && !area.equalsIgnoreCase(loja.optString("area"))) {
                    continue;
                }
                if (tag != null && !contem(loja.optJSONArray("tags"), tag)) {
                    continue;
                }
                lojas.put(loja(mall, loja));
            }
            p.responder(MallServer.objeto("lojas", lojas));
        });
        mall.rota("GET", "/api/v1/lojas/{id}", p -> {
            JSONObject loja = loja(mall, mall.porIdOuErro("lojas", p.parte(0)));
            JSONArray cupons = new JSONArray();
            // The store was copied by loja() above, so adding cupons leaves the stored store
            // unchanged. Only coupons of tipo padrao are attached, and there is no date check
            // here, unlike the coupon listing, which goes through vigentes.
            for (JSONObject cupom : mall.itens("cupons")) {
                if (cupom.optLong("loja_id") == loja.optLong("id") && "padrao".equals(cupom.optString("tipo"))) {
                    cupons.put(mall.expandir(cupom));
                }
            }
            loja.put("cupons", cupons);
            p.responder(MallServer.objeto("loja", loja));
        });

        // ---- news and offers
        mall.rota("GET", "/api/v1/noticias", p -> {
            List<JSONObject> noticias = mall.itens("noticias");
            // Newest first, by comparing the data strings as text, which orders by date only when
            // every entry uses one format such as yyyy-MM-dd.
            Collections.sort(noticias, (a, b) -> b.optString("data").compareTo(a.optString("data")));
            p.enderecosCompletos = true;
            p.responder(MallServer.objeto("noticias", mall.expandirTodos(noticias)));
        });
        mall.rota("GET", "/api/v1/ofertas", p -> {
            String loja = p.param("loja");
            List<JSONObject> ofertas = new ArrayList<JSONObject>();
            for (JSONObject oferta : mall.itens("ofertas")) {
                // An absent or empty loja keeps every offer. Otherwise the parameter is compared
                // with loja_id as decimal text, so loja=7 matches store 7 and loja=07 matches
                // nothing.
                if (loja == null || loja.isEmpty() || loja.equals(String.valueOf(oferta.optLong("loja_id")))) {
                    ofertas.add(oferta);
                }
            }
            p.responder(MallServer.objeto("ofertas", mall.expandirTodos(ofertas)));
        });

        // ---- promotions
        mall.rota("GET", "/api/v1/promocoes/{id}", p ->
                p.responder(MallServer.objeto("promocao", mall.expandir(mall.porIdOuErro("promocoes", p.parte(0))))));
        mall.rota("GET", "/api/v1/promocoes/codigo/{codigo}", p -> {
            // The code is the raw path segment from p.partes, compared as text with the codigo
            // field.
            JSONObject promocao = mall.porCampo("promocoes", "codigo", p.partes.get(0));
            if (promocao == null) {
                throw new MallServer.RespostaErro(404, "Promoção não encontrada.");
            }
            p.responder(MallServer.objeto("promocao", mall.expandir(promocao)));
        });

        // ---- home and search
        mall.rota("GET", "/api/v1/home", p -> p.responder(home(mall, p.cliente())));
        // A missing termo searches for the empty string, and busca answers that with no sections.
        mall.rota("GET", "/api/v1/busca", p -> p.responder(busca(mall, p.param("termo", ""))));

        // ---- customers
        mall.rota("GET", "/api/v1/clientes/atual", p -> p.responder(MallServer.objeto("cliente", MallServer.publico(p.clienteObrigatorio()))));
        mall.rota("PUT", "/api/v1/clientes/atual", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            // The new data come wrapped in a cliente object inside the body; a body without it
            // gives 400.
            JSONObject dados = p.corpo().optJSONObject("cliente");
            if (dados == null) {
                throw new MallServer.RespostaErro(400, "Dados do cliente ausentes.");
            }
            String email = dados.optString("email", "");
            // The e-mail check asks only for non-empty text containing '@': "a@b" passes, while
            // "ab" fails with 422 on field email.
            if (email.isEmpty() || email.indexOf('@') < 0) {
                throw new MallServer.RespostaErro(422, "E-mail inválido.", "email");
            }
            JSONObject outro = mall.clientePorLogin(email);
            // Compared by identity, so the customer's own record holding this e-mail is not a
            // clash; only another account with it gives 422.
            if (outro != null && outro != cliente) {
                throw new MallServer.RespostaErro(422, "Este e-mail já está cadastrado.", "email");
            }
            // The birth date is normalised before anything is written, so a bad date fails with
            // 422 and leaves the record unchanged.
            dados.put("data_nascimento", diaDoServidor(dados.optString("data_nascimento", "")));
            // The copy runs under the mall lock, as the other writes to shared records in this
            // class do, so concurrent handlers don't interleave their updates.
            synchronized (mall) {
                for (String chave : iterar(dados)) {
                    // id, uuid and senha are never taken from this body, so a profile edit can't
                    // change the account's identity or its password. Any other key is copied, even
                    // one the server never uses.
                    if (!chave.equals("id") && !chave.equals("uuid") && !chave.equals("senha")) {
                        cliente.put(chave, dados.get(chave));
                    }
                }
                // data_atualizacao records only the day, with a zero time.
                cliente.put("data_atualizacao", MallServer.hoje() + " 00:00:00");
            }
            p.responder(MallServer.objeto("cliente", MallServer.publico(cliente)));
        });
        mall.rota("POST", "/api/v1/clientes", p -> {
            // The registration checks run in this order and stop at the first failure: body
            // present, e-mail, name, some credential, password length, birth date, then
            // duplicates.
            JSONObject dados = p.corpo().optJSONObject("cliente");
            if (dados == null) {
                throw new MallServer.RespostaErro(400, "Dados do cliente ausentes.");
            }
            String email = dados.optString("email", "");
            if (email.isEmpty() || email.indexOf('@') < 0) {
                throw new MallServer.RespostaErro(422, "E-mail inválido.", "email");
            }
            if (dados.optString("nome", "").trim().isEmpty()) {
                throw new MallServer.RespostaErro(422, "Informe o nome.", "nome");
            }
            // A password is needed unless the body carries a facebook_id or an identidade_nepos
            // object. The length rule applies whenever a password is given, so a 5-character
            // password fails even when facebook_id is set.
            boolean semSenha = dados.optString("senha", "").isEmpty()
                    && dados.optString("facebook_id", "").isEmpty()
                    && dados.optJSONObject("identidade_nepos") == null;
            if (semSenha) {
                throw new MallServer.RespostaErro(422, "Informe a senha.", "senha");
            }
            if (!dados.optString("senha", "").isEmpty() && dados.optString("senha").length() < 6) {
                throw new MallServer.RespostaErro(422, "A senha deve ter ao menos 6 caracteres.", "senha");
            }
            dados.put("data_nascimento", diaDoServidor(dados.optString("data_nascimento", "")));
            synchronized (mall) {
                // The duplicate check sits in the same lock as the insert, so two registrations
                // with one e-mail can't both pass it. An e-mail, or a non-empty cpf, that already
                // finds a customer through clientePorLogin gives 422.
                if (mall.clientePorLogin(email) != null
                        || (!dados.optString("cpf", "").isEmpty() && mall.clientePorLogin(dados.optString("cpf")) != null)) {
                    throw new MallServer.RespostaErro(422, "Conta já cadastrada.", "email");
                }
                JSONObject cliente = new JSONObject();
                // Every body field is copied first, so the server fields set below overwrite any
                // the body sent, such as id or saldo.
                for (String chave : iterar(dados)) {
                    cliente.put(chave, dados.get(chave));
                }
                cliente.put("id", mall.proximoId("clientes"));
                cliente.put("uuid", UUID.randomUUID().toString());
                cliente.put("ativo", true);
                // the form is sent only with its terms box ticked
                cliente.put("termo_aceito", true);
                cliente.put("termo_aceito_em", agora());
                cliente.put("regulamento_aceito", false);
                cliente.put("saldo", 0);
                cliente.put("saldo_expirar", 0);
                cliente.put("extratos", new JSONArray());
                // A customer without that identity gets one with an empty codigo, which the
                // vinculo route treats as not yet linked.
                if (!cliente.has("identidade_nepos")) {
                    cliente.put("identidade_nepos", new JSONObject().put("codigo", ""));
                }
                mall.lista("clientes").put(cliente);
                // The new account is signed in at once: the session from abrirSessao goes back
                // with the customer, under status 201.
                String sessao = mall.abrirSessao(cliente);
                p.responder(201, new JSONObject().put("cliente", MallServer.publico(cliente)).put("sessao", sessao));
            }
        });
        mall.rota("POST", "/api/v1/clientes/logout", p -> {
            // Logout also works without a session. The push token is removed only when the body's
            // gcm_token equals the stored one, so a logout from another device keeps it.
            JSONObject cliente = p.cliente();
            if (cliente != null) {
                String gcm = p.corpo().optString("gcm_token", "");
                synchronized (mall) {
                    if (!gcm.isEmpty() && gcm.equals(cliente.optString("gcm_token"))) {
                        cliente.remove("gcm_token");
                    }
                }
                mall.encerrarSessao(p.sessao());
            }
            p.responder(MallServer.objeto("mensagem", "Sessão encerrada."));
        });
        mall.rota("DELETE", "/api/v1/clientes/conta", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            synchronized (mall) {
                JSONArray clientes = mall.lista("clientes");
                for (int i = 0; i < clientes.length(); i++) {
                    // Removal is by identity with the stored record. The loop stops at the first
                    // match, so the indices that shift after remove are never read.
                    if (clientes.getJSONObject(i) == cliente) {
                        clientes.remove(i);
                        break;
                    }
                }
            }
            // The session is ended after the record is removed.
            mall.encerrarSessao(p.sessao());
            p.responder(MallServer.objeto("mensagem", "Conta excluída."));
        });
        mall.rota("POST", "/api/v1/clientes/nepos/vinculo", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            synchronized (mall) {
                JSONObject identidade = cliente.optJSONObject("identidade_nepos");
                if (identidade == null) {
                    identidade = new JSONObject();
                    cliente.put("identidade_nepos", identidade);
                }
                // A code is made only once. A customer who already has one keeps code, token and
                // key, and only the consent dates change. The id is padded to four digits: id 7
                // gives NP-0007, and id 12345 gives NP-12345.
                if (identidade.optString("codigo", "").isEmpty()) {
                    identidade.put("codigo", "NP-" + String.format("%04d", cliente.optLong("id")));
                    identidade.put("token", UUID.randomUUID().toString());
                    identidade.put("chave", UUID.randomUUID().toString().substring(0, 16));
                }
                // The consent time is read from the body in epoch milliseconds, or is the current
                // time when absent, and is formatted in the JVM's default time zone. Setting
                // termo_revogado_em to null grants a revoked consent again.
                identidade.put("termo_aceito_em", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .format(new java.util.Date(p.corpo().optLong("termo_aceito_em", System.currentTimeMillis()))));
                identidade.put("termo_revogado_em", JSONObject.NULL);
            }
            p.responder(MallServer.objeto("cliente", MallServer.publico(cliente)));
        });

        // ---- loyalty
        mall.rota("GET", "/api/v1/fidelidade/cliente", p -> {
            // the customer as the programme knows them; only joining (participar) enrols
            p.responder(MallServer.objeto("cliente", MallServer.publico(p.clienteObrigatorio())));
        });
        mall.rota("POST", "/api/v1/fidelidade/participar", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            synchronized (mall) {
                // the programme finds the customer by CPF and enrols a newcomer in its first modality
                if (!cliente.optBoolean("participa_fidelidade")) {
                    if (cliente.optString("cpf", "").isEmpty()) {
                        throw new MallServer.RespostaErro(422, "Informe seu CPF para participar do programa de fidelidade.", "cpf");
                    }
                    // Newcomers go to the first entry of modalidades_fidelidade. List.get(0)
                    // throws IndexOutOfBoundsException when that list is empty.
                    JSONObject modalidade = mall.itens("modalidades_fidelidade").get(0);
                    cliente.put("participa_fidelidade", true);
                    cliente.put("codigo_modalidade", modalidade.optString("codigo"));
                    // plano is Convidado when the body's tipo is convidado; otherwise it is the
                    // modality's name.
                    cliente.put("plano", "convidado".equals(p.corpo().optString("tipo")) ? "Convidado" : modalidade.optString("nome"));
                    // Balances already present are kept, and missing ones become 0, before
                    // Net2Endpoints.NetMall.saldoAtualizado is given the record.
                    cliente.put("saldo", cliente.optInt("saldo", 0));
                    cliente.put("saldo_expirar", cliente.optInt("saldo_expirar", 0));
                    Net2Endpoints.NetMall.saldoAtualizado(cliente);
                }
            }
            p.responder(MallServer.objeto("cliente", MallServer.publico(cliente)));
        });
        mall.rota("GET", "/api/v1/fidelidade/configuracoes", p -> {
            // The customer is read only as a gate.
            p.clienteObrigatorio();
            JSONObject fidelidade = mall.dados.optJSONObject("fidelidade");
            JSONObject resposta = new JSONObject();
            // With no loyalty settings each field is JSON null. When the settings lack a key, opt
            // gives null, and org.json's put with null leaves the field out.
            resposta.put("aviso", fidelidade == null ? JSONObject.NULL : fidelidade.opt("aviso"));
            resposta.put("leitor_mobile", fidelidade == null ? JSONObject.NULL : fidelidade.opt("leitor_mobile"));
            p.responder(resposta);
        });
        mall.rota("GET", "/api/v1/fidelidade/notas", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            List<JSONObject> notas = new ArrayList<JSONObject>();
            // Receipts are filtered on cliente_id, then sorted newest first by their data_envio
            // text.
            for (JSONObject nota : mall.itens("notas")) {
                if (nota.optLong("cliente_id") == cliente.optLong("id")) {
                    notas.add(nota);
                }
            }
            Collections.sort(notas, (a, b) -> b.optString("data_envio").compareTo(a.optString("data_envio")));
            p.responder(MallServer.objeto("notas", mall.expandirTodos(notas)));
        });
        mall.rota("GET", "/api/v1/fidelidade/regulamento", p -> documento(mall, p, "regulamento_fidelidade.html"));

        // ---- proximity (geofence): a notification for the customer near the mall. The mall's
        // notices ("aproximacoes": a store, promotion, coupon or event) go out in their order, each
        // once to a device (by its push token), while the item they name is current; the item goes
        // whole under its type's name, as its list sends it.
        mall.rota("POST", "/api/v1/aproximacao", p -> {
            String gcm = p.corpo().optString("gcm_token", "");
            JSONObject cliente = p.cliente();
            // A signed-in customer's token is updated first, even when no notice goes out.
            if (cliente != null && !gcm.isEmpty()) {
                synchronized (mall) {
                    cliente.put("gcm_token", gcm);
                }
            }
            JSONObject item = null;
            synchronized (mall) {
                // Notices are tried in list order, and the loop stops at the first one sent, so
                // one request gives at most one notice.
                for (JSONObject aviso : mall.itens("aproximacoes")) {
                    JSONObject alvo = mall.porId(aviso.getString("lista"), aviso.getLong("id"));
                    // The end date is validade, or data_fim when validade is absent. Only its
                    // first ten characters are compared with today, so an item ending today is
                    // still sent, and an item with neither date is never treated as ended.
                    String fim = alvo == null ? "" : alvo.optString("validade", alvo.optString("data_fim", ""));
                    boolean enviado = false;
                    for (JSONObject envio : mall.itens("aproximacoes_enviadas")) {
                        // enviado is OR-ed over every recorded send, matching token, id and tipo
                        // together, so the same id under another tipo counts as a new notice.
                        enviado |= envio.getString("gcm_token").equals(gcm) && envio.getLong("id") == aviso.getLong("id")
                                && envio.getString("tipo").equals(aviso.getString("tipo"));
                    }
                    // && binds tighter than ||, so the test skips a notice when there is no
                    // target, when it was already sent, or when an end date exists and lies before
                    // today.
                    if (alvo == null || enviado || !fim.isEmpty() && fim.substring(0, Math.min(10, fim.length())).compareTo(MallServer.hoje()) < 0) {
                        continue;
                    }
                    // The send is recorded inside the lock before the reply is built, so a second
                    // request from the same device does not get this notice again.
                    mall.lista("aproximacoes_enviadas").put(new JSONObject().put("gcm_token", gcm)
                            .put("tipo", aviso.getString("tipo")).put("id", aviso.getLong("id")));
                    String titulo = alvo.optString("titulo", alvo.optString("nome"));
                    item = new JSONObject();
                    item.put("tipo", aviso.getString("tipo"));
                    // The item goes under its tipo as key, except promo, which becomes promocao.
                    // Stores go through loja(), and everything else through mall.expandir.
                    item.put(aviso.getString("tipo").equals("promo") ? "promocao" : aviso.getString("tipo"),
                            aviso.getString("lista").equals("lojas") ? loja(mall, alvo) : mall.expandir(alvo));
                    item.put("texto", "Você está perto do shopping: " + titulo);
                    JSONObject versao = mall.versao();
                    item.put("versao", versao.opt("obrigatoria"));
                    item.put("url_atualizacao", versao.opt("url_loja"));
                    item.put("texto_atualizacao", versao.opt("mensagem_obrigatoria"));
                    break;
                }
            }
            // item is still null here when no notice qualified.
            p.responder(MallServer.objeto("item", item));
        });

        // ---- coupons
        mall.rota("GET", "/api/v1/cupons", p -> p.responder(cupons(mall, p)));
        mall.rota("GET", "/api/v1/cupons/meus", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            // The sections keep this fixed order, and a section appears only when it holds a
            // coupon; a customer with none gets an empty array. The issued list is scanned once
            // per status.
            String[] ordem = {"emitido", "a_expirar", "consumido", "expirado", "cancelado"};
            JSONArray secoes = new JSONArray();
            for (String status : ordem) {
                JSONArray cupons = new JSONArray();
                for (JSONObject emitido : mall.itens("cupons_emitidos")) {
                    if (emitido.optLong("cliente_id") != cliente.optLong("id")) {
                        continue;
                    }
                    // statusDoEmitido places each issued coupon. The copy shows both emitido and
                    // a_expirar as ativo, while the section keeps the finer name.
                    String atual = statusDoEmitido(emitido);
                    if (status.equals(atual)) {
                        JSONObject copia = new JSONObject(emitido.toString());
                        copia.put("status", "a_expirar".equals(atual) ? "ativo" : atual.equals("emitido") ? "ativo" : atual);
                        // The coupon definition is attached only when it still exists; otherwise
                        // the issued coupon goes out without it.
                        JSONObject cupom = mall.porId("cupons", emitido.optLong("cupom_id"));
                        if (cupom != null) {
                            copia.put("cupom", mall.expandir(cupom));
                        }
                        cupons.put(copia);
                    }
                }
                if (cupons.length() > 0) {
                    secoes.put(new JSONObject().put("status", status).put("cupons", cupons));
                }
            }
            p.responder(MallServer.objeto("secoes", secoes));
        });

        // ---- promotions service: redeeming a promotion run by the partner
        mall.rota("GET", "/bepromos/resgate/{id}", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            JSONObject promocao = mall.porIdOuErro("promocoes", p.parte(0));
            // A promotion without be_sistemas set can't be redeemed and gives 422.
            if (!promocao.optBoolean("be_sistemas")) {
                throw new MallServer.RespostaErro(422, "Promoção não disponível para resgate.");
            }
            JSONObject resgate;
            synchronized (mall) {
                resgate = null;
                // The customer's earlier redemption of this promotion is reused, so repeated calls
                // return the same code and url. If several match, the loop keeps the last one.
                for (JSONObject existente : mall.itens("resgates_bepromos")) {
                    if (existente.optLong("cliente_id") == cliente.optLong("id")
                            && existente.optLong("promocao_id") == promocao.optLong("id")) {
                        resgate = existente;
                    }
                }
                if (resgate == null) {
                    // The code is eight hexadecimal characters, upper-cased, because a UUID string
                    // has its first dash at index 8.
                    String codigo = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                    resgate = new JSONObject().put("id", mall.proximoId("resgates_bepromos"))
                            .put("cliente_id", cliente.optLong("id")).put("promocao_id", promocao.optLong("id"))
                            .put("codigo", codigo).put("url", "/bepromos/voucher/" + codigo);
                    mall.lista("resgates_bepromos").put(resgate);
                }
            }
            // The reply is a copy without cliente_id; the stored record keeps that field.
            JSONObject resposta = new JSONObject(resgate.toString());
            resposta.remove("cliente_id");
            p.responder(resposta);
        });
        mall.rota("GET", "/bepromos/voucher/{codigo}", p -> {
            // The path's code alone finds the redemption. A promotion that no longer exists leaves
            // the heading empty.
            JSONObject resgate = mall.porCampo("resgates_bepromos", "codigo", p.partes.get(0));
            if (resgate == null) {
                throw new MallServer.RespostaErro(404, "Voucher não encontrado.");
            }
            JSONObject promocao = mall.porId("promocoes", resgate.optLong("promocao_id"));
            String html = "<html><body><h1>" + (promocao == null ? "" : promocao.optString("titulo"))
                    + "</h1><p>Voucher " + resgate.optString("codigo") + "</p></body></html>";
            p.responderBytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // ---- documents and images
        mall.rota("GET", "/docs/{nome}", p -> documento(mall, p, p.partes.get(0)));
        // These three routes cover image paths of one to three segments, and each is served from
        // the full path by imagemOuFoto.
        mall.rota("GET", "/imagens/{a}", p -> imagemOuFoto(mall, p));
        mall.rota("GET", "/imagens/{a}/{b}", p -> imagemOuFoto(mall, p));
        mall.rota("GET", "/imagens/{a}/{b}/{c}", p -> imagemOuFoto(mall, p));

        // The account routes are added to the same route table.
        registerConta(mall);
    }

    /**
     * Device registration for pushes, password change, the partners' early registration and
     * consent revocation, and the QR code of an issued coupon.
     */
    private static void registerConta(final MallServer mall) {
        // ---- push token of the device with the customer's favourite stores (push.TextBuilder)
        mall.rota("POST", "/api/v1/dispositivos", p -> {
            // The body's token is required. The device record is found or made by that token, so
            // one device keeps one record even when different customers use it.
            JSONObject corpo = p.corpo();
            String token = corpo.optString("gcm_token", "");
            if (token.isEmpty()) {
                throw new MallServer.RespostaErro(400, "Token do dispositivo ausente.");
            }
            JSONObject cliente = p.cliente();
            JSONObject dispositivo;
            synchronized (mall) {
                dispositivo = mall.porCampo("dispositivos", "gcm_token", token);
                if (dispositivo == null) {
                    dispositivo = new JSONObject().put("id", mall.proximoId("dispositivos")).put("gcm_token", token);
                    mall.lista("dispositivos").put(dispositivo);
                }
                // only stores that exist count as favourites
                JSONArray favoritos = new JSONArray();
                JSONArray pedidos = corpo.optJSONArray("favoritos");
                // The null check is part of the loop test, so a body without favoritos gives an
                // empty list. Each id is kept only if a store has it, and repeated ids are not
                // merged.
                for (int i = 0; pedidos != null && i < pedidos.length(); i++) {
                    if (mall.porId("lojas", pedidos.optLong(i)) != null) {
                        favoritos.put(pedidos.optLong(i));
                    }
                }
                dispositivo.put("plataforma", corpo.optString("plataforma", "android"));
                dispositivo.put("favoritos", favoritos);
                // cliente_id becomes JSON null for a device used while signed out, so the device
                // stops pointing at the previous customer.
                dispositivo.put("cliente_id", cliente == null ? JSONObject.NULL : cliente.opt("id"));
                dispositivo.put("atualizado_em", agora());
                // The token is also stored on the customer, and logout compares against it before
                // removing it.
                if (cliente != null) {
                    cliente.put("gcm_token", token);
                }
            }
            p.responder(MallServer.objeto("dispositivo", new JSONObject(dispositivo.toString())));
        });

        // ---- password change of the signed-in customer (TrocarSenhaRequest)
        mall.rota("PUT", "/api/v1/clientes/senha", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            JSONObject corpo = p.corpo();
            String nova = corpo.optString("nova_senha", "");
            synchronized (mall) {
                // The current password is checked before the new one, so a wrong current password
                // paired with a short new one reports senha_atual.
                if (!cliente.optString("senha").equals(corpo.optString("senha_atual", ""))) {
                    throw new MallServer.RespostaErro(422, "A senha atual não confere.", "senha_atual");
                }
                if (nova.length() < 6) {
                    throw new MallServer.RespostaErro(422, "A senha deve ter ao menos 6 caracteres.", "nova_senha");
                }
                cliente.put("senha", nova);
                // troca_senha is cleared once the customer sets a password.
                cliente.put("troca_senha", false);
            }
            p.responder(new JSONObject().put("mensagem", "Senha alterada.").put("cliente", MallServer.publico(cliente)));
        });

        // ---- early registration at the partner (CadastroAntecipadoRequest): tipo 1 a promotion, 2 the loyalty receipts
        mall.rota("POST", "/api/v1/integracao/cadastro_antecipado", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            JSONObject corpo = p.corpo();
            JSONObject integracao = mall.dados.optJSONObject("integracao_antecipada");
            // The app's credentials must equal those in integracao_antecipada, so with no such
            // settings every call gets 403.
            if (integracao == null || !integracao.optString("app_id").equals(corpo.optString("app_id"))
                    || !integracao.optString("app_secret").equals(corpo.optString("app_secret"))) {
                throw new MallServer.RespostaErro(403, "Aplicativo não autorizado pelo parceiro.");
            }
            int tipo = corpo.optInt("tipo");
            // promocaoId is 0 for tipo 2, and the lookup of earlier registrations below also
            // matches on that 0.
            long promocaoId = tipo == 1 ? corpo.optLong("promocao_id") : 0;
            if (tipo == 1) {
                // For tipo 1 the promotion must be found and must have antecipado set.
                if (!mall.porIdOuErro("promocoes", promocaoId).optBoolean("antecipado")) {
                    throw new MallServer.RespostaErro(400, "Esta promoção não tem cadastro antecipado.");
                }
            } else if (tipo == 2) {
                if (!cliente.optBoolean("participa_fidelidade")) {
                    throw new MallServer.RespostaErro(400, "Participe do programa de fidelidade para enviar suas notas.");
                }
            } else {
                throw new MallServer.RespostaErro(400, "Tipo de integração inválido.");
            }
            // the partner needs these customer data; the app opens the account editor with the message
            List<String> faltando = new ArrayList<String>();
            JSONObject campos = integracao.optJSONObject("campos_obrigatorios");
            // campos_obrigatorios maps a customer field to the label shown. Each field that is
            // missing or blank adds its label, and all the labels go into one 422 message, joined
            // by commas.
            for (String campo : campos == null ? new ArrayList<String>() : iterar(campos)) {
                if (cliente.optString(campo, "").trim().isEmpty()) {
                    faltando.add(campos.getString(campo));
                }
            }
            if (!faltando.isEmpty()) {
                throw new MallServer.RespostaErro(422, "Para continuar, complete seu cadastro: " + String.join(", ", faltando) + ".");
            }
            JSONObject cadastro = null;
            synchronized (mall) {
                // A registration is keyed by customer, tipo and promocaoId, so a repeated call
                // reuses its token and gets the same URL.
                for (JSONObject existente : mall.itens("cadastros_antecipados")) {
                    if (existente.optLong("cliente_id") == cliente.optLong("id") && existente.optInt("tipo") == tipo
                            && existente.optLong("promocao_id") == promocaoId) {
                        cadastro = existente;
                    }
                }
                if (cadastro == null) {
                    cadastro = new JSONObject().put("id", mall.proximoId("cadastros_antecipados"))
                            .put("token", UUID.randomUUID().toString()).put("cliente_id", cliente.optLong("id"))
                            .put("tipo", tipo).put("promocao_id", promocaoId).put("data", agora());
                    mall.lista("cadastros_antecipados").put(cadastro);
                }
            }
            // the partner's page for this customer, on this server (the app opens it as it is)
            String host = p.troca.getRequestHeaders().getFirst("Host");
            p.responder(MallServer.objeto("url", "http://" + host + "/integracao/antecipado/" + cadastro.getString("token")));
        });
        mall.rota("GET", "/integracao/antecipado/{token}", p -> {
            JSONObject cadastro = mall.porCampo("cadastros_antecipados", "token", p.partes.get(0));
            // An unknown token and a token whose customer was deleted both give 404.
            JSONObject cliente = cadastro == null ? null : mall.porId("clientes", cadastro.optLong("cliente_id"));
            if (cliente == null) {
                throw new MallServer.RespostaErro(404, "Cadastro não encontrado.");
            }
            JSONObject promocao = mall.porId("promocoes", cadastro.optLong("promocao_id"));
            // With no promotion found, as with tipo 2 and its id 0, the page names the receipt
            // submission.
            String assunto = promocao != null ? promocao.optString("titulo") : "Envio de notas do programa de fidelidade";
            String html = "<html><body><h1>" + html(mall.dados.optJSONObject("integracao_antecipada").optString("parceiro"))
                    + "</h1><p>Olá, " + html(cliente.optString("nome")) + ". Seu cadastro para " + html(assunto)
                    + " está pronto.</p></body></html>";
            p.responderBytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // ---- revoking the consent given to a partner (ExclusaoParceiroConnection; NEPOS has its own route)
        mall.rota("POST", "/api/v2/integracao/redirecionamento/{parceiro}/revogar.json", p -> {
            JSONObject cliente = p.clienteObrigatorio();
            boolean jaRevogado;
            synchronized (mall) {
                // The partner segment of the path selects the customer's identidade_<parceiro>
                // object. A missing object, or one without termo_aceito_em, gives 404.
                JSONObject identidade = cliente.optJSONObject("identidade_" + p.partes.get(0));
                if (identidade == null || identidade.isNull("termo_aceito_em")) {
                    throw new MallServer.RespostaErro(404, "Você não autorizou este parceiro.");
                }
                // The first revocation time is kept, and later calls leave it untouched.
                jaRevogado = !identidade.isNull("termo_revogado_em");
                if (!jaRevogado) {
                    identidade.put("termo_revogado_em", agora());
                }
            }
            // 208: the consent had already been revoked
            p.responder(jaRevogado ? 208 : 200, MallServer.objeto("cliente", MallServer.publico(cliente)));
        });

        // ---- QR code of an issued coupon, shown at the store (CupomFragment)
        mall.rota("GET", "/api/v1/cupons_emitidos/{id}/qrcode", p -> {
            JSONObject emitido = mall.porIdOuErro("cupons_emitidos", p.parte(0));
            JSONObject cupom = mall.porId("cupons", emitido.optLong("cupom_id"));
            // The QR content is CUPOM:<codigo>:<issued id>. When the coupon definition is gone,
            // the code part is empty, giving CUPOM::42 for issued coupon 42. QrCode.png gets 8 as
            // its second argument.
            String conteudo = "CUPOM:" + (cupom == null ? "" : cupom.optString("codigo")) + ":" + emitido.optLong("id");
            p.responderBytes(200, "image/png", QrCode.png(conteudo, 8));
        });
    }

    /** A birth date as the server keeps it, "yyyy-MM-dd"; the app sends "dd/MM/yyyy". */
    private static String diaDoServidor(String data) throws MallServer.RespostaErro {
        // dd/MM/yyyy is rearranged by position into yyyy-MM-dd, and only the digit shape is
        // checked. An empty date stays empty, yyyy-MM-dd passes unchanged, and any other text
        // gives 422.
        if (data.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return data.substring(6) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2);
        }
        if (!data.isEmpty() && !data.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new MallServer.RespostaErro(422, "Data de nascimento inválida.", "data_nascimento");
        }
        return data;
    }

    private static String agora() {
        // Local date and time with a T and no zone, in the JVM's default time zone; Locale.ROOT
        // keeps the digits ASCII.
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    static String html(String texto) {
        // & is replaced first, so the &lt; and &gt; added after it are not turned into &amp;lt;
        // and &amp;gt;.
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- helpers

    /** A store ready to send, with the flags computed from the data. */
    static JSONObject loja(MallServer mall, JSONObject loja) throws JSONException {
        // The method works on a copy made through the JSON text, so the flags and pisos are never
        // written to the stored store.
        JSONObject copia = new JSONObject(loja.toString());
        long id = loja.optLong("id");
        // Each flag is true when any promotion, offer or coupon names the store in loja_id. There
        // is no date or tipo check, so an ended promotion still sets tem_promocao.
        copia.put("tem_promocao", algumComLoja(mall, "promocoes", id));
        copia.put("tem_vitrine", algumComLoja(mall, "ofertas", id));
        copia.put("tem_cupom", algumComLoja(mall, "cupons", id));
        // The floor the store stands on, as the store list groups and labels it.
        JSONArray pisos = new JSONArray();
        // pisos holds each floor whose id equals the store's localizacao_piso_id, so a store on an
        // unknown floor gets an empty array.
        for (JSONObject piso : mall.itens("pisos")) {
            if (piso.optLong("id") == loja.optLong("localizacao_piso_id")) {
                pisos.put(new JSONObject().put("id", piso.optLong("id")).put("nome", piso.optString("nome")).put("ordem", piso.optInt("ordem")));
            }
        }
        copia.put("pisos", pisos);
        return copia;
    }

    private static boolean algumComLoja(MallServer mall, String lista, long lojaId) throws JSONException {
        for (JSONObject item : mall.itens(lista)) {
            // A linear scan that stops at the first item naming the store.
            if (item.optLong("loja_id") == lojaId) {
                return true;
            }
        }
        return false;
    }

    /** The items whose end date (yyyy-MM-dd...) is today or later; missing dates count as open. */
    static List<JSONObject> vigentes(MallServer mall, String lista, String campoFim, String filtro) throws JSONException {
        String hoje = MallServer.hoje();
        List<JSONObject> itens = new ArrayList<JSONObject>();
        for (JSONObject item : mall.itens(lista)) {
            String fim = item.optString(campoFim, "");
            // Comparing text works as a date comparison because both sides are yyyy-MM-dd with
            // fixed widths; an end date with a time part is cut to its day first, and an item
            // ending today is kept. filtro names an optional boolean field that must also be true,
            // as destaque is for the home page.
            if (fim.isEmpty() || fim.substring(0, Math.min(10, fim.length())).compareTo(hoje) >= 0) {
                if (filtro == null || item.optBoolean(filtro)) {
                    itens.add(item);
                }
            }
        }
        return itens;
    }

    private static boolean contem(JSONArray lista, String valor) {
        if (lista == null) {
            return false;
        }
        String procurado = MallServer.normalizar(valor);
        for (int i = 0; i < lista.length(); i++) {
            // Both sides go through MallServer.normalizar and must be equal as a whole, so a tag
            // never matches on a part of its text.
            if (MallServer.normalizar(lista.optString(i)).equals(procurado)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the keys into a list, because keys() gives only an Iterator and callers walk them
     * with a for-each loop.
     */
    private static List<String> iterar(JSONObject json) {
        List<String> chaves = new ArrayList<String>();
        java.util.Iterator<String> it = json.keys();
        while (it.hasNext()) {
            chaves.add(it.next());
        }
        return chaves;
    }

    /**
     * Builds the home reply one list at a time: banners, highlighted events and promotions, offers
     * split by their store's food flag, films, the five newest news items, highlighted stores and
     * current coupons.
     */
    private static JSONObject home(MallServer mall, JSONObject cliente) throws JSONException {
        JSONObject home = new JSONObject();
        JSONArray banners = new JSONArray();
        for (JSONObject banner : mall.itens("banners")) {
            JSONObject copia = new JSONObject(banner.toString());
            String lista = listaDoTipo(banner.optString("tipo"));
            // A banner whose tipo names a list is dropped unless its item exists. A banner of any
            // other tipo goes out as it is, without item.
            if (lista != null) {
                JSONObject item = mall.porId(lista, banner.optLong("item_id"));
                if (item == null) {
                    continue;
                }
                copia.put("item", mall.expandir(item));
            }
            banners.put(copia);
        }
        home.put("banners", banners);
        home.put("eventos", mall.expandirTodos(vigentes(mall, "eventos", "data_fim", "destaque")));
        home.put("promos", mall.expandirTodos(vigentes(mall, "promocoes", "validade", "destaque")));
        JSONArray vitrine = new JSONArray();
        JSONArray cardapio = new JSONArray();
        for (JSONObject oferta : mall.itens("ofertas")) {
            JSONObject loja = mall.porId("lojas", oferta.optLong("loja_id"));
            // An offer whose store is missing goes to vitrine, as does an offer from a non-food
            // store.
            if (loja != null && loja.optBoolean("is_alimentacao")) {
                cardapio.put(mall.expandir(oferta));
            } else {
                vitrine.put(mall.expandir(oferta));
            }
        }
        home.put("vitrine", vitrine);
        home.put("cardapio", cardapio);
        home.put("filmes", mall.expandirTodos(mall.itens("filmes")));
        List<JSONObject> noticias = mall.itens("noticias");
        Collections.sort(noticias, (a, b) -> b.optString("data").compareTo(a.optString("data")));
        // subList keeps at most five: fewer news items give all of them, and none gives an empty
        // array.
        home.put("noticias", mall.expandirTodos(noticias.subList(0, Math.min(5, noticias.size()))));
        JSONArray lojas = new JSONArray();
        for (JSONObject loja : mall.itens("lojas")) {
            if (loja.optBoolean("destaque")) {
                lojas.put(loja(mall, loja));
            }
        }
        home.put("lojas", lojas);
        List<JSONObject> padrao = new ArrayList<JSONObject>();
        List<JSONObject> fidelidade = new ArrayList<JSONObject>();
        // Sold-out coupons are left out. Fidelidade coupons go only to a customer who takes part
        // in the loyalty programme, and every other tipo counts as standard here.
        for (JSONObject cupom : vigentes(mall, "cupons", "validade", null)) {
            if (cupom.optBoolean("esgotado")) {
                continue;
            }
            if ("fidelidade".equals(cupom.optString("tipo"))) {
                fidelidade.add(cupom);
            } else {
                padrao.add(cupom);
            }
        }
        home.put("cupons", mall.expandirTodos(padrao));
        if (cliente != null && cliente.optBoolean("participa_fidelidade")) {
            home.put("cupons_fidelidade", mall.expandirTodos(fidelidade));
        }
        return home;
    }

    private static String listaDoTipo(String tipo) {
        // Maps a banner tipo to its list; any other tipo, the empty one included, gives null.
        switch (tipo) {
            case "promo":
                return "promocoes";
            case "cupom":
                return "cupons";
            case "filme":
                return "filmes";
            case "evento":
                return "eventos";
            case "espetaculo":
                return "espetaculos";
            default:
                return null;
        }
    }

    /** Sections of content whose text contains the term (accents and case ignored). */
    private static JSONObject busca(MallServer mall, String termo) throws JSONException {
        // The term is trimmed and normalised once, and a blank term gives an empty secoes array
        // without scanning anything.
        String procurado = MallServer.normalizar(termo.trim());
        JSONArray secoes = new JSONArray();
        if (!procurado.isEmpty()) {
            // Sections come in this fixed order, and a section without matches is left out.
            // Promotions and offers have no subtitle field, so null is passed for it.
            secao(mall, secoes, procurado, "Lojas", "lojas", "loja", "nome", "segmento", "descricao");
            secao(mall, secoes, procurado, "Filmes", "filmes", "filme", "nome", "genero", "sinopse");
            secao(mall, secoes, procurado, "Espetáculos", "espetaculos", "espetaculo", "nome", "genero", "sinopse");
            secao(mall, secoes, procurado, "Eventos", "eventos", "evento", "titulo", "subtitulo", "descricao");
            secao(mall, secoes, procurado, "Promoções", "promocoes", "promocao", "titulo", null, "descricao");
            secao(mall, secoes, procurado, "Ofertas", "ofertas", "oferta", "nome", null, "descricao");
            secao(mall, secoes, procurado, "Notícias", "noticias", "noticia", "titulo", "resumo", "corpo");
        }
        return MallServer.objeto("secoes", secoes);
    }

    private static void secao(MallServer mall, JSONArray secoes, String procurado, String titulo, String lista,
            String tipo, String campoTitulo, String campoSubtitulo, String campoTexto) throws JSONException {
        JSONArray itens = new JSONArray();
        for (JSONObject item : mall.itens(lista)) {
            // Title, subtitle and text are joined with spaces and normalised, so the term may
            // match in any one of them.
            String texto = item.optString(campoTitulo) + " " + (campoSubtitulo == null ? "" : item.optString(campoSubtitulo))
                    + " " + item.optString(campoTexto);
            if (MallServer.normalizar(texto).contains(procurado)) {
                JSONObject achado = new JSONObject();
                achado.put("tipo", tipo);
                achado.put("id", item.optLong("id"));
                achado.put("titulo", item.optString(campoTitulo));
                achado.put("subtitulo", campoSubtitulo == null ? "null" : item.optString(campoSubtitulo));
                // Stores go out through loja() with their flags, and every other type through
                // mall.expandir.
                achado.put("item", lista.equals("lojas") ? loja(mall, item) : mall.expandir(item));
                itens.put(achado);
            }
        }
        if (itens.length() > 0) {
            secoes.put(new JSONObject().put("titulo", titulo).put("itens", itens));
        }
    }

    /** A page of standard coupons, by campaign, store, category and term. */
    private static JSONObject cupons(MallServer mall, MallServer.Pedido p) throws JSONException {
        // A pagina below 1, or text that is not a number (parseInt gives 1 then), becomes 1, so
        // ?pagina=0 and ?pagina=x both show the first page.
        int pagina = Math.max(1, parseInt(p.param("pagina", "1")));
        String categoria = p.param("categoria", "");
        String loja = p.param("loja", "");
        String campanha = p.param("campanha", "");
        String busca = MallServer.normalizar(p.param("busca", ""));
        List<JSONObject> achados = new ArrayList<JSONObject>();
        for (JSONObject cupom : vigentes(mall, "cupons", "validade", null)) {
            if (!"padrao".equals(cupom.optString("tipo"))) {
                continue;
            }
            // Each id filter compares the parameter with the field as decimal text, and an empty
            // parameter skips that filter.
            if (!categoria.isEmpty() && !categoria.equals(String.valueOf(cupom.optLong("categoria_id")))) {
                continue;
            }
            if (!loja.isEmpty() && !loja.equals(String.valueOf(cupom.optLong("loja_id")))) {
                continue;
            }
            if (!campanha.isEmpty() && !campanha.equals(String.valueOf(cupom.optLong("campanha_id")))) {
                continue;
            }
            if (!busca.isEmpty() && !MallServer.normalizar(cupom.optString("titulo") + " " + cupom.optString("descricao")).contains(busca)) {
                continue;
            }
            achados.add(cupom);
        }
        // The bounds are clamped to the number of matches. With 10 matches, page 3 gives items 8
        // and 9, and page 5 starts and ends at 10, an empty page, instead of failing.
        int inicio = Math.min((pagina - 1) * CUPONS_POR_PAGINA, achados.size());
        int fim = Math.min(inicio + CUPONS_POR_PAGINA, achados.size());
        JSONObject resposta = new JSONObject();
        resposta.put("cupons", mall.expandirTodos(achados.subList(inicio, fim)));
        resposta.put("pagina", pagina);
        // total counts every match, not just this page's.
        resposta.put("total", achados.size());
        if (pagina == 1) {
            resposta.put("categorias", mall.expandirTodos(mall.itens("categorias")));
            // With no category, store or campaign filter, the first page also carries campaigns,
            // up to three coupons that are not sold out, and the stores that have matching
            // coupons, in the order first seen. The busca term still applies to these.
            if (categoria.isEmpty() && loja.isEmpty() && campanha.isEmpty()) {
                resposta.put("campanhas", mall.expandirTodos(mall.itens("campanhas")));
                List<JSONObject> destaques = new ArrayList<JSONObject>();
                List<Long> lojas = new ArrayList<Long>();
                for (JSONObject cupom : achados) {
                    if (!cupom.optBoolean("esgotado") && destaques.size() < 3) {
                        destaques.add(cupom);
                    }
                    // contains on a List<Long> compares the boxed values with equals, so each
                    // store id is kept once.
                    if (!lojas.contains(cupom.optLong("loja_id"))) {
                        lojas.add(cupom.optLong("loja_id"));
                    }
                }
                resposta.put("cuponsDestaque", mall.expandirTodos(destaques));
                JSONArray lojasComCupom = new JSONArray();
                for (Long id : lojas) {
                    JSONObject l = mall.porId("lojas", id);
                    // A store id that no longer finds a store is skipped.
                    if (l != null) {
                        lojasComCupom.put(loja(mall, l));
                    }
                }
                resposta.put("lojas", lojasComCupom);
            }
        }
        return resposta;
    }

    /** The section of an issued coupon: emitido, a_expirar (within 3 days), consumido, expirado, cancelado. */
    static String statusDoEmitido(JSONObject emitido) {
        String status = emitido.optString("status", "ativo");
        // A stored status other than ativo decides on its own, and a missing status counts as
        // ativo. Only ativo coupons are classed by their expiry date.
        if (!"ativo".equals(status)) {
            return status;
        }
        String expira = emitido.optString("data_expiracao", "");
        String hoje = MallServer.hoje();
        if (!expira.isEmpty()) {
            // The day part is compared as text. Before today gives expirado; today up to the limit
            // gives a_expirar; a later date, or no expiry date at all, stays emitido.
            String dia = expira.substring(0, Math.min(10, expira.length()));
            if (dia.compareTo(hoje) < 0) {
                return "expirado";
            }
            // The limit is now plus 72 hours, formatted in the default time zone, so a coupon
            // expiring exactly three days ahead is still a_expirar.
            String limite = new java.text.SimpleDateFormat("yyyy-MM-dd")
                    .format(new java.util.Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000));
            if (dia.compareTo(limite) <= 0) {
                return "a_expirar";
            }
        }
        return "emitido";
    }

    private static void documento(MallServer mall, MallServer.Pedido p, String nome) throws Exception {
        JSONObject documentos = mall.dados.optJSONObject("documentos");
        // Documents are HTML strings under documentos, looked up by name. A missing name, or no
        // documentos at all, gives 404. This serves /docs/{nome} and the loyalty rules.
        String html = documentos == null ? null : documentos.optString(nome, null);
        if (html == null) {
            throw new MallServer.RespostaErro(404, "Documento não encontrado.");
        }
        p.responderBytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static int parseInt(String texto) {
        try {
            return Integer.parseInt(texto);
        } catch (NumberFormatException e) {
            // Any text that is not an int, an overflowing number included, falls back to 1, the
            // first page.
            return 1;
        }
    }
}
