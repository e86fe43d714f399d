/*
 * A fixed projection array for queries on the "lojas" table. A cursor from such a query has the
 * columns at exactly these indexes.
 */
package app.analytics;

/**
 * Columns of the local "lojas" table, in table order, for queries that read whole stores.
 */
public final class LojaColunas {

    /**
     * 27 names: "nome" is index 1 and "coordenada_y" is 26, and inserting a name shifts every
     * index after it.
     */
    public static final String[] COLUNAS = {
            "_id", "nome", "segmento", "descricao", "url", "email", "imagem_url", "latitude",
            "longitude", "localizacao_piso_id", "is_alimentacao", "tem_vitrine", "tem_promocao",
            "telefones", "whatsapps", "contatos_especiais", "pisos", "reserva_mesa_tipo",
            "vitrine_parceiro_tipo", "vitrine_parceiro_url", "thumb_url", "localizacao_piso_url",
            "tem_cupom", "area", "categoria", "coordenada_x", "coordenada_y"
    };

    private LojaColunas() {
    }
}
