/*
 * Binds a sectioned list of the user's coupons, where each VoucherSection gives a header string
 * resource id and a list of Cupom2 entries. getChildView inflates or recycles a row, starts a
 * circular image load, then styles the row by status, treating "cancelado", "expirado" and
 * "consumido" as no longer usable. The status line's text and color are set twice: first by
 * status, then overridden when the expiry falls later today. selectedCoupon is public state set by
 * callers, and the row whose coupon equals it is drawn selected on each bind.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.GeofenceHelper;
import app.model.Cupom2;
import app.shopping.menu.VoucherSection;
import compat.DrawableCache;
import compat.DrawableCache;
import util.DateFormatter;
import imaging.ImageLoader;
import imaging.ImageRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CouponsAdapter extends SectionedAdapter
{

    public CouponsAdapter(FragmentActivity activity, List sections)
    {
        super(activity);
        // The raw service name string is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        sections_ = sections;
        // No coupon is selected at start, so every row binds unselected until a caller sets
        // selectedCoupon.
        selectedCoupon = null;
        hostContext = activity;
    }

    @Override
    public final int getChildCount(int groupPosition)
    {
        // Counts come from each section's vouchers list, so every element of sections_ must be a
        // VoucherSection.
        return ((VoucherSection)sections_.get(groupPosition)).vouchers.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition)
    {
        return ((VoucherSection)sections_.get(groupPosition)).vouchers.get(childPosition);
    }

    @Override
    public final void onItemIdRequested()
    {
    }

    @Override
    public final int getGroupCount()
    {
        return sections_.size();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, View row)
    {
        CouponHolder holder;

        // An untagged row is inflated afresh; a tagged one reuses its CouponHolder.
        if(row == null || row.getTag() == null)
        {
            row = inflater.inflate(R.layout.lista_meus_cupons_celula, null);
            holder = new CouponHolder(row);

            row.setTag(holder);
        } else
        {
            holder = (CouponHolder)row.getTag();
        }

        // Vouchers are cast to Cupom2; an element of any other type throws here.
        Cupom2 coupon = (Cupom2)((VoucherSection)sections_.get(groupPosition)).vouchers.get(childPosition);

        holder.image.setBackgroundResource(android.R.color.transparent);

        ImageLoader imageLoader = ImageLoader.getInstance();
        Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + coupon.promotion.image);
        ImageRequest imageRequest = new ImageRequest(imageLoader, uri);

        // The circle flag is set before execute and into are called on the request.
        imageRequest.circle = true;
        imageRequest.execute();
        ImageView imageView = holder.image;
        GeofenceHelper imageCacheHandler = new GeofenceHelper(this, holder, coupon, 25);

        imageRequest.into(imageView, imageCacheHandler);

        // The overlay shows only for an unusable coupon that has an image; without an image, or
        // for a usable coupon, it is hidden. Each path sets visibility, so recycled rows keep no
        // stale overlay.
        if(coupon.status.equals("cancelado") || coupon.status.equals("expirado") || coupon.status.equals("consumido"))
        {
            if(coupon.promotion.image == null || coupon.promotion.image.isEmpty())
            {
                holder.fadedOverlay.setVisibility(View.GONE);
            } else
            {
                holder.fadedOverlay.setVisibility(View.VISIBLE);
            }
        } else
        {
            holder.fadedOverlay.setVisibility(View.GONE);
        }

        // The store name is hidden when the store, its name, or the name text is missing or empty.
        if(coupon.promotion.store == null || coupon.promotion.store.name == null || coupon.promotion.store.name.isEmpty())
        {
            holder.storeName.setVisibility(View.GONE);
        } else
        {
            holder.storeName.setText((coupon.promotion.store.name));
            holder.storeName.setVisibility(View.VISIBLE);
        }

        // The first pass picks status text. Expired coupons show their expiry date and time,
        // consumed coupons their consumed date, and every other status the expiry date and time
        // through expira_em_cupom. Date and time come from the same Date formatted with two
        // resource patterns.
        if(coupon.status.equals("expirado"))
        {
            holder.statusDate.setText(            String.format(hostContext.getString(R.string.expirado_em_cupom),
                    DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_data_cupom)), DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_hora_cupom))));
        } else
        if(coupon.status.equals("consumido"))
        {
            holder.statusDate.setText(String.format(hostContext.getString(R.string.utilizado_em_cupom), new Object[] {

                DateFormatter.format(coupon.consumedDate, hostContext.getString(R.string.formato_data_cupom))
            }));
        } else
        {
            holder.statusDate.setText(String.format(hostContext.getString(R.string.expira_em_cupom), new Object[] {
                DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_data_cupom)), DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_hora_cupom))
            }));
        }

        if(coupon.promotion.title == null || coupon.promotion.title.isEmpty())
        {
            holder.title.setVisibility(View.GONE);
        } else
        {
            holder.title.setText((coupon.promotion.title));
            holder.title.setVisibility(View.VISIBLE);
        }

        // The redeem line is filled only when obtainedDate is non-null.
        if(coupon.obtainedDate != null)
        {
            holder.redeemDate.setText(String.format(hostContext.getString(R.string.obtido_em_cupom), new Object[] {
                DateFormatter.format(coupon.obtainedDate, hostContext.getString(R.string.formato_data_cupom))
            }));
        }

        // Unusable coupons get cupom_invalido on all four texts, and the row is made clickable. On
        // an AbsListView a clickable row handles its own touches, so the list's item click does
        // not fire for it. Usable coupons take their colors from styles and stay non-clickable.
        if(coupon.status.equals("cancelado") || coupon.status.equals("expirado") || coupon.status.equals("consumido"))
        {
            Object lock = DrawableCache.LOCK;

            holder.storeName.setTextColor(DrawableCache.getColor(hostContext, R.color.cupom_invalido));

            holder.statusDate.setTextColor(DrawableCache.getColor(hostContext, R.color.cupom_invalido));

            holder.title.setTextColor(DrawableCache.getColor(hostContext, R.color.cupom_invalido));

            holder.redeemDate.setTextColor(DrawableCache.getColor(hostContext, R.color.cupom_invalido));

            row.setClickable(true);
        } else
        {
            // A one-entry attribute array makes index 0 of each TypedArray hold that style's
            // android:textColor. The fallback 0 (transparent) applies when a style defines no text
            // color.
            int attr = android.R.attr.textColor;
            int av[] = {
                attr
            };
            TypedArray  titleAttributes = hostContext.obtainStyledAttributes(R.style.ListaCelulaTituloStyle, av);
            TypedArray  storeNameAttributes = hostContext.obtainStyledAttributes(R.style.CupomSubtituloStyle, av);
            TypedArray  statusDateAttributes = hostContext.obtainStyledAttributes(R.style.CupomSubtitulo1Style, av);
            TypedArray  redeemDateAttributes = hostContext.obtainStyledAttributes(R.style.CupomSubtitulo2Style, av);
            holder.storeName.setTextColor(storeNameAttributes.getColor(0, 0));
            holder.title.setTextColor(titleAttributes.getColor(0, 0));
            holder.statusDate.setTextColor(statusDateAttributes.getColor(0, 0));
            holder.redeemDate.setTextColor(redeemDateAttributes.getColor(0, 0));
            row.setClickable(false);
        }

        // Today is formatted as dd/MM/yyyy, or MM/dd/yyyy when the default language is English. It
        // is then compared as a string with the expiry formatted by formato_data_cupom, so the
        // "today" check only hits when both patterns give the same day string.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");

        String currentLanguage = Locale.getDefault().getLanguage();
        if (currentLanguage.equals(Locale.ENGLISH.getLanguage())) {
            formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        }

        String currentDate = formatter.format(LocalDateTime.now());

        // The today case also requires that the expiry has not passed yet, so an expiry earlier
        // today falls through to the status branches. This check does not read the status, and it
        // replaces the text with expira_hoje_cupom plus the time only, in texto_atencao.
        if(DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_data_cupom)).equals(currentDate) && !coupon.expiryDate.before(new Date()))
        {
            holder.statusDate.setText(String.format(hostContext.getString(R.string.expira_hoje_cupom), new Object[] {
                DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_hora_cupom))
            }));
            holder.statusDate.setTextColor(hostContext.getColor(R.color.texto_atencao));
        } else
        if(coupon.status.equals("cancelado") || coupon.status.equals("expirado") || coupon.status.equals("consumido"))
        {
            Object lock = DrawableCache.LOCK;
            holder.statusDate.setTextColor(DrawableCache.getColor(hostContext, R.color.cupom_invalido));
        } else
        {
            // Usable coupons not expiring later today get the standard expiry text again, now
            // colored subtitulo1_cupom instead of the style color set above.
            holder.statusDate.setText(String.format(hostContext.getString(R.string.expira_em_cupom), new Object[] {
                DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_data_cupom)), DateFormatter.format(coupon.expiryDate, hostContext.getString(R.string.formato_hora_cupom))
            }));
            holder.statusDate.setTextColor(hostContext.getColor(R.color.subtitulo1_cupom));
        }

        // Cancelled coupons hide the status line entirely, after all the text and color work
        // above.
        if(coupon.status.equals("cancelado"))
        {
            holder.statusDate.setVisibility(View.GONE);
        } else
        {
            holder.statusDate.setVisibility(View.VISIBLE);
        }

        // Selection uses equals, so the match follows Cupom2's equals. A null selectedCoupon
        // leaves every row unselected, and both branches run on each bind.
        if(selectedCoupon != null && selectedCoupon.equals(coupon))
        {
            selecionar(row);
        } else
        {
            desselecionar(row);
        }
        return row;
    }

    @Override
    public final View getGroupView(int groupPosition, View row)
    {
        TextView linha = (TextView)row;

        if(linha == null)
            linha = (TextView)inflater.inflate(R.layout.lista_secao, null);

        // The section's count field is passed to getString, so it must hold a string resource id.
        linha.setText(hostContext.getString(((VoucherSection)sections_.get(groupPosition)).count));
        return linha;
    }

    public final LayoutInflater inflater;
    public final List sections_;
    public Cupom2 selectedCoupon;
    public final Context hostContext;
}
