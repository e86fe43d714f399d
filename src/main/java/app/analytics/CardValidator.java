/*
 * Static document checks with no state. The CPF rule is delegated to ActivityRouter, while the
 * CNPJ check digits are computed here from the digits alone.
 */
package app.analytics;

import app.work.model.ActivityRouter;

/**
 * Check digits of the Brazilian documents typed in the account and payment forms: CPF (11 digits)
 * and CNPJ (14 digits). Dots, dashes and slashes are ignored.
 */
public final class CardValidator {

    private CardValidator() {
    }

    /** Same as isValidCpf. */
    public static boolean isValid(String cpf) {
        return isValidCpf(cpf);
    }

    public static boolean isValidCpf(String cpf) {
        return ActivityRouter.isValidCpf(cpf);
    }

    /** Fourteen digits, not all equal, whose two check digits match (weights 2 to 9, from the right). */
    public static boolean isValidCnpj(String cnpj) {
        if (cnpj == null) {
            return false;
        }
        // Every non-digit is removed, so formatted and bare input give the same 14 digits.
        String digitos = cnpj.replaceAll("[^0-9]", "");
        // Rows of one repeated digit are refused outright, because for example fourteen zeros
        // would pass the digit sums.
        if (digitos.length() != 14 || digitos.matches("(\\d)\\1{13}")) {
            return false;
        }
        // Pass 12 checks the 13th digit against the first 12; pass 13 checks the 14th against the
        // first 13, which include the digit just checked.
        for (int posicao = 12; posicao <= 13; posicao++) {
            int soma = 0;
            int peso = 2;
            for (int i = posicao - 1; i >= 0; i--) {
                soma += (digitos.charAt(i) - '0') * peso;
                // Weights run 2, 3 … 9 from the rightmost digit used and then start again at 2;
                // with 12 digits the leftmost gets 5.
                peso = peso == 9 ? 2 : peso + 1;
            }
            int resto = soma % 11;
            // Example: a sum of 102 leaves 3, so the digit must be 8; remainders 0 and 1 both
            // require 0.
            int digito = resto < 2 ? 0 : 11 - resto;
            if (digito != digitos.charAt(posicao) - '0') {
                return false;
            }
        }
        return true;
    }
}
