/*
 * Turns an action JSON object into an Intent and validates CPF and phone numbers. criarIntentAcao
 * is the single entry point: createIntent and resolveIntent forward to it unchanged, and its
 * promotion branch builds through getPromocaoIntent with the customer always required. The
 * validators are independent static functions that strip every non-digit before checking.
 */
package app.work.model;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Builds the intent a promotion's action, redirect or external link opens, and validates the
 * CPF and phone numbers typed or received. An action is a JSON object: with "promocao_id" it
 * opens that promotion in the promotions module (easypromo) with the user's token and CPF; with
 * only a "url" it opens the site screen. Anything else gives null, and the caller falls back to
 * its own screen.
 */
public final class ActivityRouter {

    /**
     * All members are static, so no instance is ever built.
     */
    private ActivityRouter() {
    }

    public static Intent criarIntentAcao(Context context, JSONObject acao, String token, String cpf) {
        if (acao == null) {
            return null;
        }
        // isNull is true both for a missing key and for JSON null, so only a present, non-null id
        // takes this branch, and it wins over any "url"; optInt gives 0 when the value cannot be
        // read as a number, and that 0 is still sent as the id.
        if (!acao.isNull("promocao_id")) {
            return getPromocaoIntent(context, acao.optInt("promocao_id"), true, token, cpf);
        }
        // The "" default turns a missing url into the empty string, so a missing and an empty url
        // both end in null.
        String url = acao.optString("url", "");
        if (url.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(context, RalratroPlazaApplication.apiClient.resolve(ExibirSiteActivity.class).getClass());
        intent.putExtra("url", url);
        return intent;
    }

    public static Intent createIntent(Context context, JSONObject externalLink, String sessao, String cpf) {
        return criarIntentAcao(context, externalLink, sessao, cpf);
    }

    public static Intent resolveIntent(Context context, JSONObject redirecionamento, String sessao, String cpf) {
        return criarIntentAcao(context, redirecionamento, sessao, cpf);
    }

    /**
     * Opens the promotions module on one promotion. The module loads the promotion by its id and
     * reads the user from "tokenUsuario" / "cpfUsuario"; a promotion that needs no customer gets
     * neither. An empty session (nobody logged in to the mall) goes as no token, so the module
     * asks for the log-in.
     */
    public static Intent getPromocaoIntent(Context context, Integer promocaoId, boolean requiresCustomer, String session, String cpf) {
        // Only a caller passing null reaches this; from criarIntentAcao the boxed int is never
        // null.
        if (promocaoId == null) {
            return null;
        }
        app.model.Promocao promocao = new app.model.Promocao();
        promocao.id = promocaoId;
        Intent intent = new Intent(context, br.com.ralratro.easypromo.PromocaoActivity.class);
        // Only the id is set on the Promocao placed in the intent.
        intent.putExtra("promocao", promocao);
        if (requiresCustomer) {
            // An empty session becomes a null extra, so the key is present but null; a null cpf is
            // likewise sent as null.
            intent.putExtra("tokenUsuario", session == null || session.isEmpty() ? null : session);
            intent.putExtra("cpfUsuario", cpf);
        }
        return intent;
    }

    /**
     * Checks the two check digits of a CPF. Dots and dashes are ignored; eleven equal digits are
     * rejected.
     */
    public static boolean isValidCpf(String cpf) {
        if (cpf == null) {
            return false;
        }
        // Keeps digits only, so "111.444.777-35" becomes "11144477735"; letters and spaces are
        // dropped, not rejected.
        String digitos = cpf.replaceAll("[^0-9]", "");
        // The backreference matches eleven copies of one digit, such as "00000000000", which would
        // otherwise pass both check-digit tests.
        if (digitos.length() != 11 || digitos.matches("(\\d)\\1{10}")) {
            return false;
        }
        // posicao 9 checks the tenth digit with weights 10 down to 2 over the first nine digits;
        // posicao 10 checks the eleventh with weights 11 down to 2 over the first ten, which
        // includes the first check digit.
        for (int posicao = 9; posicao <= 10; posicao++) {
            int soma = 0;
            for (int i = 0; i < posicao; i++) {
                soma += (digitos.charAt(i) - '0') * (posicao + 1 - i);
            }
            // A result of 10 becomes 0 below. For 111.444.777-35 the first sum is 162 and 1620 %
            // 11 = 3; the second sum is 204 and 2040 % 11 = 5, matching the last two digits.
            int digito = (soma * 10) % 11;
            if (digito == 10) {
                digito = 0;
            }
            if (digito != digitos.charAt(posicao) - '0') {
                return false;
            }
        }
        return true;
    }

    public static boolean validarCpf(String cpf) {
        return isValidCpf(cpf);
    }

    /**
     * A phone number is valid with 10 to 13 digits (area code and number, optionally with the
     * country code), ignoring any other character.
     */
    public static boolean isValidPhoneNumber(String telefone) {
        if (telefone == null) {
            return false;
        }
        // Only digits count, so "(19) 3333-4444" has 10 and passes and "+55 19 91234-5678" has 13
        // and passes, while a 9-digit number without area code fails.
        int digitos = telefone.replaceAll("[^0-9]", "").length();
        return digitos >= 10 && digitos <= 13;
    }
}
