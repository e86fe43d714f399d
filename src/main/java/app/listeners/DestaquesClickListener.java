/*
 * Handles taps in the highlights screen's lists. One class serves every list, and the kind fixed
 * at construction decides what a tap at position i does with items.get(i). Most kinds hand the
 * element to one of the activity's open…Detail methods with FALSE. Banner taps route by the
 * banner's type and pass its embedded item with TRUE, which keeps list and banner origins apart.
 * News, store and show items are opened here directly: an analytics event is logged, then an
 * activity resolved through the application's apiClient is started with the item as an extra.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import banners.Banner;

import br.com.ralratro.mobitsplaza.EspetaculoActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.NoticiaActivity;
import br.com.ralratro.mobitsplaza.argo.DestaquesActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import clicks.ClickableItem;

import app.shopping.menu.ItemClickListener;

import java.util.ArrayList;

import app.model.Espetaculo;
import app.model.Loja;
import app.model.Noticia;

public final class DestaquesClickListener implements ClickableItem, ItemClickListener {
    // Selects which of the activity's list actions this listener performs.
    public final int kind;
    public final DestaquesActivity activity;
    /**
     * Stored by reference, not copied, so later changes to the caller's list show up on the next
     * tap. Position i must be a valid index, or get throws IndexOutOfBoundsException.
     */
    public final ArrayList items;

    public DestaquesClickListener(DestaquesActivity destaquesActivity, ArrayList arrayList, int i) {
        this.kind = i;
        this.activity = destaquesActivity;
        this.items = arrayList;
    }

    @Override // clicks.ClickableItem
    public final void onItemClick(View view, int i) {
        int i2 = this.kind;
        ArrayList arrayList = this.items;
        DestaquesActivity destaquesActivity = this.activity;
        switch (i2) {
            case 0:
                // Kinds 0, 1, 4, 6, 7, 8 and every unlisted kind pass the raw element, uncast,
                // together with FALSE.
                destaquesActivity.openEventDetail(arrayList.get(i), Boolean.FALSE);
                return;
            case 1:
                destaquesActivity.openMovieDetail(arrayList.get(i), Boolean.FALSE);
                return;
            case 2:
                // Kind 2 must be built with a list of Noticia, or this cast throws
                // ClassCastException.
                Noticia noticia = (Noticia) arrayList.get(i);
                Bundle bundle = new Bundle();
                // Every value goes through truncateText before it enters the bundle. The category
                // and item type come from string resources; the name comes from the news title.
                bundle.putString("categoria", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_tela_inicial)));
                bundle.putString("item_tipo", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_noticia)));
                bundle.putString("item_nome", destaquesActivity.truncateText(noticia.title));
                destaquesActivity.analytics.logEvent("ver_item", bundle);
                // The target is the runtime class of whatever apiClient.resolve returns for
                // NoticiaActivity, so the resolver decides which activity actually opens.
                Intent intent2 = new Intent(destaquesActivity, RalratroPlazaApplication.apiClient.resolve(NoticiaActivity.class).getClass());
                intent2.putExtra("noticia", noticia);
                destaquesActivity.startActivity(intent2);
                return;
            case 3:
                // Same flow as kind 2, but for a Loja: log ver_item with the store name, then
                // start the resolved store activity with the Loja under the key loja.
                Loja loja = (Loja) arrayList.get(i);
                Bundle bundle2 = new Bundle();
                bundle2.putString("categoria", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_tela_inicial)));
                bundle2.putString("item_tipo", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_loja)));
                bundle2.putString("item_nome", destaquesActivity.truncateText(loja.name));
                destaquesActivity.analytics.logEvent("ver_item", bundle2);
                Intent intent3 = new Intent(destaquesActivity, RalratroPlazaApplication.apiClient.resolve(LojaActivity.class).getClass());
                intent3.putExtra("loja", loja);
                destaquesActivity.startActivity(intent3);
                return;
            case 4:
                destaquesActivity.openOfferDetail(arrayList.get(i), Boolean.FALSE);
                return;
            // Banners dispatch on their type string, and an unknown type does nothing. A null type
            // throws at the switch.
            case 5:
                String str3 = ((Banner) arrayList.get(i)).type;
                // Read before the switch. Site banners do not use it; they take target and url
                // from the banner itself.
                Parcelable parcelable = ((Banner) arrayList.get(i)).item;
                switch (str3) {
                    case "site":
                        Banner banner = (Banner) arrayList.get(i);
                        String str4 = banner.target;
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("categoria", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_tela_inicial)));
                        bundle3.putString("item_tipo", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_site)));
                        bundle3.putString("item_id", destaquesActivity.truncateText(String.valueOf(banner.id)));
                        String str5 = banner.url;
                        bundle3.putString("url", destaquesActivity.truncateText(str5));
                        // A null target throws NullPointerException here. Only the exact string
                        // browser opens the external browser and logs the no flag; any other
                        // target opens inside the app through navigationHelper and logs the yes
                        // flag.
                        if (str4.equals("browser")) {
                            bundle3.putString("mini_browser", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_sucesso_nao)));
                            destaquesActivity.openInBrowser(str5);
                        } else {
                            bundle3.putString("mini_browser", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_sucesso_sim)));
                            destaquesActivity.navigationHelper.openUrl(str5);
                        }
                        // Logged after the page is opened, in either branch.
                        destaquesActivity.analytics.logEvent("abrir_banner", bundle3);
                        return;
                    case "promo":
                        // TRUE marks calls that come from a banner, unlike the list kinds, which
                        // pass FALSE.
                        destaquesActivity.openPromoDetail(parcelable, Boolean.TRUE);
                        return;
                    case "cupom":
                        destaquesActivity.openCouponDetail(parcelable, Boolean.TRUE);
                        return;
                    case "filme":
                        destaquesActivity.openMovieDetail(parcelable, Boolean.TRUE);
                        return;
                    case "evento":
                        destaquesActivity.openEventDetail(parcelable, Boolean.TRUE);
                        return;
                    case "espetaculo":
                        // The embedded item must be an Espetaculo here, or the cast throws
                        // ClassCastException.
                        Espetaculo espetaculo = (Espetaculo) parcelable;
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("categoria", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_tela_inicial)));
                        bundle4.putString("item_tipo", destaquesActivity.truncateText(destaquesActivity.getString(R.string.ga_espetaculo)));
                        bundle4.putString("item_nome", destaquesActivity.truncateText(espetaculo.name));
                        // Unlike the news and store taps, this path logs abrir_banner before
                        // starting the activity.
                        destaquesActivity.analytics.logEvent("abrir_banner", bundle4);
                        Intent intent4 = new Intent(destaquesActivity, RalratroPlazaApplication.apiClient.resolve(EspetaculoActivity.class).getClass());
                        intent4.putExtra("espetaculo", espetaculo);
                        destaquesActivity.startActivity(intent4);
                        return;
                    default:
                        return;
                }
            case 6:
                // Kinds 6 and 8 behave identically, as do kinds 4 and 7.
                destaquesActivity.openCouponDetail(arrayList.get(i), Boolean.FALSE);
                return;
            case 7:
                destaquesActivity.openOfferDetail(arrayList.get(i), Boolean.FALSE);
                return;
            case 8:
                destaquesActivity.openCouponDetail(arrayList.get(i), Boolean.FALSE);
                return;
            default:
                // Any kind not listed above, including 9 or negative values, opens a promo.
                destaquesActivity.openPromoDetail(arrayList.get(i), Boolean.FALSE);
                return;
        }
    }
}
