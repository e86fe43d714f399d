// Part of the stand-in for the mall's servers (QR code pictures of issued coupons).
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A QR code (ISO/IEC 18004) of a short text as a PNG picture: byte mode, error correction level L,
 * versions 1 to 5 (up to 106 bytes), mask 0.
 */
final class QrCode {

    /** Data and error correction codewords of versions 1..5 at level L (one block each). */
    private static final int[] DADOS = {0, 19, 34, 55, 80, 108};
    private static final int[] CORRECAO = {0, 7, 10, 15, 20, 26};

    private final int tamanho;
    private final boolean[][] modulos;
    private final boolean[][] funcao;

    private QrCode(int versao) {
        tamanho = versao * 4 + 17;
        modulos = new boolean[tamanho][tamanho];
        funcao = new boolean[tamanho][tamanho];
    }

    /** The PNG of the text's QR code, escala pixels per module and a 4-module margin. */
    static byte[] png(String texto, int escala) throws IOException {
        return codificar(texto.getBytes(StandardCharsets.UTF_8)).paraPng(escala);
    }

    static QrCode codificar(byte[] dados) {
        int versao = 1;
        while (versao <= 5 && (dados.length * 8 + 12 + 7) / 8 > DADOS[versao]) {
            versao++;
        }
        // Inputs that need more than version 5 throw here, while ISO/IEC 18004 allows versions up
        // to 40; the 8-bit byte count written below is the count length the standard uses for
        // versions 1 to 9 in byte mode.
        if (versao > 5) {
            throw new IllegalArgumentException("texto longo demais para o QR code: " + dados.length + " bytes");
        }
        int capacidade = DADOS[versao];
        // bit stream: mode 0100 (bytes), 8-bit count, the bytes, terminator, pad bytes EC 11
        byte[] palavras = new byte[capacidade];
        int bit = 0;
        bit = escrever(palavras, bit, 0x4, 4);
        bit = escrever(palavras, bit, dados.length, 8);
        for (byte b : dados) {
            bit = escrever(palavras, bit, b & 0xFF, 8);
        }
        bit = escrever(palavras, bit, 0, Math.min(4, capacidade * 8 - bit));
        int indice = (bit + 7) / 8;
        for (int pad = 0; indice < capacidade; pad++) {
            palavras[indice++] = (byte) (pad % 2 == 0 ? 0xEC : 0x11);
        }
        byte[] correcao = reedSolomon(palavras, CORRECAO[versao]);
        byte[] todas = new byte[capacidade + correcao.length];
        System.arraycopy(palavras, 0, todas, 0, capacidade);
        System.arraycopy(correcao, 0, todas, capacidade, correcao.length);

        QrCode qr = new QrCode(versao);
        qr.desenharPadroes(versao);
        qr.desenharDados(todas);
        qr.desenharFormato();
        return qr;
    }

    private static int escrever(byte[] destino, int bit, int valor, int quantos) {
        for (int i = quantos - 1; i >= 0; i--, bit++) {
            if (((valor >>> i) & 1) != 0) {
                destino[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
            }
        }
        return bit;
    }

    private void marcar(int x, int y, boolean escuro) {
        modulos[y][x] = escuro;
        funcao[y][x] = true;
    }

    private void desenharPadroes(int versao) {
        for (int i = 0; i < tamanho; i++) {
            marcar(6, i, i % 2 == 0);
            marcar(i, 6, i % 2 == 0);
        }
        localizador(3, 3);
        localizador(tamanho - 4, 3);
        localizador(3, tamanho - 4);
        if (versao >= 2) {
            int centro = tamanho - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    marcar(centro + dx, centro + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        // reserve the format areas (drawn at the end) and the dark module
        desenharFormato();
    }

    private void localizador(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < tamanho && y >= 0 && y < tamanho) {
                    int distancia = Math.max(Math.abs(dx), Math.abs(dy));
                    marcar(x, y, distancia != 2 && distancia != 4);
                }
            }
        }
    }

    /** Format bits: level L (01) and mask 0, BCH(15,5) protected, masked with 101010000010010. */
    private void desenharFormato() {
        int dados = 1 << 3;
        int resto = dados;
        for (int i = 0; i < 10; i++) {
            resto = (resto << 1) ^ ((resto >>> 9) * 0x537);
        }
        int bits = ((dados << 10) | resto) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            marcar(8, i, bitDe(bits, i));
        }
        marcar(8, 7, bitDe(bits, 6));
        marcar(8, 8, bitDe(bits, 7));
        marcar(7, 8, bitDe(bits, 8));
        for (int i = 9; i < 15; i++) {
            marcar(14 - i, 8, bitDe(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            marcar(tamanho - 1 - i, 8, bitDe(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            marcar(8, tamanho - 15 + i, bitDe(bits, i));
        }
        marcar(8, tamanho - 8, true);
    }

    private static boolean bitDe(int valor, int i) {
        return ((valor >>> i) & 1) != 0;
    }

    /** Places the codewords in the zigzag order and applies mask 0 ((x + y) even is inverted). */
    private void desenharDados(byte[] palavras) {
        int i = 0;
        for (int direita = tamanho - 1; direita >= 1; direita -= 2) {
            if (direita == 6) {
                direita = 5;
            }
            for (int vertical = 0; vertical < tamanho; vertical++) {
                for (int j = 0; j < 2; j++) {
                    int x = direita - j;
                    boolean subindo = ((direita + 1) & 2) == 0;
                    int y = subindo ? tamanho - 1 - vertical : vertical;
                    if (!funcao[y][x]) {
                        boolean escuro = i < palavras.length * 8 && ((palavras[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        // Mask 0 is always applied, while an encoder following ISO/IEC 18004 tries
                        // all eight masks and keeps the one with the lowest penalty score; the
                        // format bits from desenharFormato also always name mask 0 and level L.
                        modulos[y][x] = escuro ^ ((x + y) % 2 == 0);
                        i++;
                    }
                }
            }
        }
    }

    private static byte[] reedSolomon(byte[] dados, int grau) {
        byte[] divisor = new byte[grau];
        divisor[grau - 1] = 1;
        int raiz = 1;
        for (int i = 0; i < grau; i++) {
            for (int j = 0; j < grau; j++) {
                divisor[j] = (byte) multiplicar(divisor[j] & 0xFF, raiz);
                if (j + 1 < grau) {
                    divisor[j] ^= divisor[j + 1];
                }
            }
            raiz = multiplicar(raiz, 0x02);
        }
        byte[] resto = new byte[grau];
        for (byte b : dados) {
            int fator = (b ^ resto[0]) & 0xFF;
            System.arraycopy(resto, 1, resto, 0, grau - 1);
            resto[grau - 1] = 0;
            for (int i = 0; i < grau; i++) {
                resto[i] ^= (byte) multiplicar(divisor[i] & 0xFF, fator);
            }
        }
        return resto;
    }

    /** Product in GF(256) with the polynomial x^8 + x^4 + x^3 + x^2 + 1. */
    private static int multiplicar(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /** Grey-scale PNG: dark modules black, the rest and the margin white. */
    private byte[] paraPng(int escala) throws IOException {
        int lado = (tamanho + 8) * escala;
        ByteArrayOutputStream linhas = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(linhas)) {
            byte[] linha = new byte[lado + 1];
            for (int py = 0; py < lado; py++) {
                int y = py / escala - 4;
                for (int px = 0; px < lado; px++) {
                    int x = px / escala - 4;
                    boolean escuro = x >= 0 && y >= 0 && x < tamanho && y < tamanho && modulos[y][x];
                    linha[px + 1] = (byte) (escuro ? 0 : 255);
                }
                zip.write(linha);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] cabecalho = new byte[13];
        escreverInt(cabecalho, 0, lado);
        escreverInt(cabecalho, 4, lado);
        cabecalho[8] = 8; // bit depth; colour type 0 (grey), compression, filter, interlace all 0
        bloco(png, "IHDR", cabecalho);
        bloco(png, "IDAT", linhas.toByteArray());
        bloco(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void bloco(ByteArrayOutputStream png, String tipo, byte[] dados) throws IOException {
        byte[] tamanho = new byte[4];
        escreverInt(tamanho, 0, dados.length);
        png.write(tamanho);
        byte[] nome = tipo.getBytes(StandardCharsets.US_ASCII);
        png.write(nome);
        png.write(dados);
        CRC32 crc = new CRC32();
        crc.update(nome);
        crc.update(dados);
        byte[] soma = new byte[4];
        escreverInt(soma, 0, (int) crc.getValue());
        png.write(soma);
    }

    private static void escreverInt(byte[] destino, int pos, int valor) {
        destino[pos] = (byte) (valor >>> 24);
        destino[pos + 1] = (byte) (valor >>> 16);
        destino[pos + 2] = (byte) (valor >>> 8);
        destino[pos + 3] = (byte) valor;
    }
}
