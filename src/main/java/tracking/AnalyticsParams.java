/*
 * Appends to the caller's builder and returns that same builder, so appends can chain; the four
 * names all do the same. Example: systemId 7 and title "Parking" turn label "X " into "X 7 -
 * Parking"; a null title appears as "null".
 */
package tracking;

import app.model2.Promotion;

/** Appends a parking promotion to an analytics label: "<systemId> - <title>". */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    public static StringBuilder appendPromotion(Promotion promocao, StringBuilder label) {
        return label.append(promocao.systemId).append(" - ").append(promocao.title);
    }

    public static StringBuilder appendTo(Promotion promocao, StringBuilder label) {
        return appendPromotion(promocao, label);
    }

    public static StringBuilder adicionarPromocao(Promotion promocao, StringBuilder label) {
        return appendPromotion(promocao, label);
    }

    public static StringBuilder preencher(Promotion promocao, StringBuilder label) {
        return appendPromotion(promocao, label);
    }
}
