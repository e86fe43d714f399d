/*
 * Collects the parameters of one analytics event. The constructor adds the category right away,
 * and the put methods add optional parameters later. Strings given as resources are resolved
 * through the stored context when they are added.
 */
package common;

import android.content.Context;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * A Firebase Analytics event of the parking screens: its name and the Bundle of its parameters,
 * which starts with "categoria" resolved from the category resource.
 */
public final class ItemEvent {
	public final Context context;
	public final String name;
	/**
	 * The bundle is final but mutable, so each put adds to the same bundle, and a repeated key
	 * keeps its last value.
	 */
	public final Bundle bundle = new Bundle();

	public ItemEvent(int categoryRes, Context context, String name) {
		this.context = context;
		this.name = name;
		bundle.putString("categoria", context.getString(categoryRes));
	}

	public void putItemType(int itemTypeRes) {
		bundle.putString("item_tipo", context.getString(itemTypeRes));
	}

	public void putMessage(String message) {
		bundle.putString("mensagem", message);
	}

	public void putSuccess(boolean success) {
		// The success flag is stored as localized yes/no text, not as a boolean.
		bundle.putString("sucesso", context.getString(success ? R.string.mb_fb_sim : R.string.mb_fb_nao));
	}

	public void putTicket(String ticket) {
		// A null ticket leaves the key out entirely instead of storing null.
		if (ticket != null) {
			bundle.putString("ticket", ticket);
		}
	}

	public void putPromotion(String promotionId) {
		if (promotionId != null) {
			bundle.putString("promocao_id", promotionId);
		}
	}

	public void putCoupon(String couponId) {
		// The coupon is skipped when it is empty as well as when it is null, unlike the other
		// optional parameters.
		if (couponId != null && !couponId.isEmpty()) {
			bundle.putString("cupom_id", couponId);
		}
	}

	public void putPlate(String plate) {
		if (plate != null) {
			bundle.putString("placa", plate);
		}
	}
}
