/*
 * Plain holder of public mutable fields with no behaviour or checks; id is a long, and every other
 * field is null until set.
 */
package banners;

import android.os.Parcelable;

/**
 * A banner of the home screen. type says what a tap opens: "site" (url, in the external browser
 * when target is "browser"), or the detail of item for "promo", "cupom", "filme", "evento" and
 * "espetaculo".
 */
public class Banner {
    public long id;
    public String type;
    public String url;
    public String target;
    public Parcelable item;
    public String imagem;
}
