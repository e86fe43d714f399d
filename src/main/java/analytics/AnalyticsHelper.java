/*
 * Collects the Firebase Analytics events of the parking and parking-discount screens. Each builder
 * creates an event object holding a category, an event name and a parameter Bundle, fills its keys
 * through the object's put methods and returns it. The caller then passes the event to one of the
 * logEvent or sendEvent overloads, which hand the name and Bundle to FirebaseAnalytics.
 * Screen-view calls go to AnalyticsTracker.trackScreen and bitmap calls to BitmapHelper. Most
 * methods only forward to one shared method, so a change there reaches every name.
 */
package analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.backnav.GeofenceHelper;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import common.ItemEvent;
import imaging.BitmapHelper;

/**
 * Firebase Analytics events of the parking screens. An event is a GeofenceHelper built with
 * (category, context, event name): its obj2 holds the event name and its obj3 the Bundle that
 * already carries "categoria". The builders below fill the usual keys (item_tipo, ticket,
 * promocao_id, cupom_id, placa, sucesso).
 */
public final class AnalyticsHelper {

	/**
	 * The class has only static helpers, and the private constructor keeps it from being
	 * instantiated.
	 */
	private AnalyticsHelper() {
	}

	// ---- sending ----

	public static void logEvent(Context context, GeofenceHelper event) {
		// Casts obj2 to String and obj3 to Bundle; any other types stored there throw
		// ClassCastException here.
		FirebaseAnalytics.getInstance(context).logEvent((String) event.obj2, (Bundle) event.obj3);
	}

	public static void logEvent(Context context, ItemEvent event) {
		// ItemEvent carries the same data in named fields, so no casts are needed.
		FirebaseAnalytics.getInstance(context).logEvent(event.name, event.bundle);
	}

	/** App-level events: logged through the application context. */
	public static void logEvent(Bundle bundle, String eventName) {
		// The arguments are bundle first, then name, which is the reverse of
		// FirebaseAnalytics.logEvent.
		FirebaseAnalytics.getInstance(RalratroPlazaApplication.appContext).logEvent(eventName, bundle);
	}

	public static void registrarEvento(Bundle bundle, String nomeEvento) {
		logEvent(bundle, nomeEvento);
	}

	/**
	 * sendEvent, enviarEvento, registrarEvento and trackEvent all end in logEvent(Context,
	 * GeofenceHelper) or its ItemEvent overload. Which overload runs is chosen at compile time by
	 * the declared type of the event.
	 */
	public static void sendEvent(Context context, GeofenceHelper event) {
		logEvent(context, event);
	}

	public static void sendEvent(Context context, ItemEvent event) {
		logEvent(context, event);
	}

	public static void enviarEvento(Context context, GeofenceHelper evento) {
		logEvent(context, evento);
	}

	public static void registrarEvento(Context context, GeofenceHelper evento) {
		logEvent(context, evento);
	}

	public static void trackEvent(Context context, GeofenceHelper event) {
		logEvent(context, event);
	}

	// ---- screens ----

	public static void logScreen(Context context, String screenName) {
		// Every screen method here sends through AnalyticsTracker.trackScreen, which also trims
		// the name to 100 characters.
		AnalyticsTracker.trackScreen(context, screenName);
	}

	public static void logScreenView(Context context, String screenName) {
		AnalyticsTracker.trackScreen(context, screenName);
	}

	public static void trackScreenView(Context context, String screenName) {
		AnalyticsTracker.trackScreen(context, screenName);
	}

	public static void sendScreen(Context context, String screenName) {
		AnalyticsTracker.trackScreen(context, screenName);
	}

	public static void setCurrentScreen(Context context, String screenName) {
		AnalyticsTracker.trackScreen(context, screenName);
	}

	public static void enviarTela(Context context, String nomeTela) {
		AnalyticsTracker.trackScreen(context, nomeTela);
	}

	public static void registrarTela(Context context, String nomeTela) {
		AnalyticsTracker.trackScreen(context, nomeTela);
	}

	// ---- builders: an item removed (saved card, applied coupon) ----

	public static GeofenceHelper criarEvento(Context context, int itemTipo) {
		// itemTipo goes to putItemType as an int. The other builders fill that key with string
		// resource ids such as R.string.mb_fb_item_tipo_ticket.
		GeofenceHelper evento = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, context, "apagar_item");
		evento.putItemType(itemTipo);
		return evento;
	}

	public static GeofenceHelper itemDeletedEvent(Context context, int itemType) {
		return criarEvento(context, itemType);
	}

	public static GeofenceHelper buildDeletedItemEvent(Context context, int itemType) {
		return criarEvento(context, itemType);
	}

	public static GeofenceHelper createItemEvent(Context context, int itemType) {
		return criarEvento(context, itemType);
	}

	/**
	 * Builds the same event as criarEvento, but as an ItemEvent, for callers that log through
	 * logEvent(Context, ItemEvent).
	 */
	public static ItemEvent buildItemEvent(Context context, int itemType) {
		ItemEvent event = new ItemEvent(R.string.mb_fb_cat_estacionamento, context, "apagar_item");
		event.putItemType(itemType);
		return event;
	}

	// ---- builders: ticket query started ----

	public static GeofenceHelper criarEventoConsulta(Context context, String numeroTicket) {
		GeofenceHelper evento = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, context, "consultar_item");
		// The item type here is always the ticket resource, so only the ticket number varies
		// between events.
		evento.putItemType(R.string.mb_fb_item_tipo_ticket);
		evento.putTicket(numeroTicket);
		return evento;
	}

	public static GeofenceHelper ticketQueryEvent(Context context, String ticket) {
		return criarEventoConsulta(context, ticket);
	}

	public static GeofenceHelper buildConsultTicketEvent(Context context, String ticket) {
		return criarEventoConsulta(context, ticket);
	}

	public static GeofenceHelper createSearchEvent(Context context, String ticket) {
		return criarEventoConsulta(context, ticket);
	}

	public static ItemEvent buildTicketEvent(Context context, String ticket) {
		ItemEvent event = new ItemEvent(R.string.mb_fb_cat_estacionamento, context, "consultar_item");
		event.putItemType(R.string.mb_fb_item_tipo_ticket);
		event.putTicket(ticket);
		return event;
	}

	// ---- builders: ticket query finished ----

	public static GeofenceHelper ticketQueryResultEvent(Context context, int categoria, boolean sucesso, String ticket) {
		// Unlike most builders, the category is an argument here, so callers choose the category
		// under which the finished query is filed.
		GeofenceHelper evento = new GeofenceHelper(categoria, context, "consultar_item_concluido");
		evento.putItemType(R.string.mb_fb_item_tipo_ticket);
		evento.putSuccess(sucesso);
		evento.putTicket(ticket);
		return evento;
	}

	public static GeofenceHelper createEventWithStatus(Context context, int category, boolean success, String ticket) {
		return ticketQueryResultEvent(context, category, success, ticket);
	}

	public static GeofenceHelper buildTicketLookupEvent(Context context, int category, boolean success, String ticket) {
		return ticketQueryResultEvent(context, category, success, ticket);
	}

	public static GeofenceHelper criarEventoResultado(int categoria, Context context, String ticket, String idPromocao,
			String idCupom, String placa, boolean sucesso) {
		// Builds on ticketQueryResultEvent, so the result holds the item type, success flag and
		// ticket, plus the promotion id, coupon id and plate added below.
		GeofenceHelper evento = ticketQueryResultEvent(context, categoria, sucesso, ticket);
		evento.putPromotionId(idPromocao);
		evento.putCouponId(idCupom);
		evento.putPlate(placa);
		return evento;
	}

	public static ItemEvent buildEvent(int category, Context context, String ticket, String promotionId,
			String couponId, String plate, boolean success) {
		// ItemEvent version of criarEventoResultado. ItemEvent names its setters putPromotion and
		// putCoupon rather than putPromotionId and putCouponId.
		ItemEvent event = new ItemEvent(category, context, "consultar_item_concluido");
		event.putItemType(R.string.mb_fb_item_tipo_ticket);
		event.putSuccess(success);
		event.putTicket(ticket);
		event.putPromotion(promotionId);
		event.putCoupon(couponId);
		event.putPlate(plate);
		return event;
	}

	// ---- builders: payment ----

	public static GeofenceHelper criarEventoPagamento(Context context, boolean sucesso, String ticket) {
		GeofenceHelper evento = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, context, "pagar_estacionamento_concluido");
		evento.putSuccess(sucesso);
		evento.putTicket(ticket);
		return evento;
	}

	public static GeofenceHelper paymentResultEvent(Context context, boolean success, String ticket) {
		return criarEventoPagamento(context, success, ticket);
	}

	public static GeofenceHelper buildPaymentEvent(int minimumValue, Context context, String ticket, String promotionId,
			String couponId, String plate) {
		GeofenceHelper event = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, context, "pagar_estacionamento_iniciado");
		event.putTicket(ticket);
		event.putPromotionId(promotionId);
		event.putCouponId(couponId);
		event.putPlate(plate);
		// valor_minimo goes straight into the Bundle in obj3, and only when it is positive. For
		// example, 500 adds valor_minimo=500, while 0 or a negative value leaves the key out.
		if (minimumValue > 0) {
			((Bundle) event.obj3).putInt("valor_minimo", minimumValue);
		}
		return event;
	}

	// ---- builders: a yes/no choice on a ticket (leave the Pix screen, go on with a pending Pix) ----

	public static GeofenceHelper createEvent(int itemType, Context context, String ticket, String promotionId,
			String couponId, String plate, boolean chosen) {
		GeofenceHelper event = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, context, "selecionar_item");
		event.putItemType(itemType);
		event.putTicket(ticket);
		event.putPromotionId(promotionId);
		event.putCouponId(couponId);
		event.putPlate(plate);
		// chosen is stored through putSuccess, so the yes/no answer travels under the same key as
		// a success flag.
		event.putSuccess(chosen);
		return event;
	}

	/**
	 * This buildItemEvent overload is told apart by its leading int. The version with a String
	 * second parameter builds an aplicar_desconto event instead, and the two-argument version
	 * returns an ItemEvent.
	 */
	public static GeofenceHelper buildItemEvent(int itemType, Context context, String ticket, String promotionId,
			String couponId, String plate, boolean chosen) {
		return createEvent(itemType, context, ticket, promotionId, couponId, plate, chosen);
	}

	// ---- builders: parking discounts ----

	public static GeofenceHelper montarEventoDesconto(Context context, String idPromocao, int itemTipo, String ticket) {
		// Filed under the parking-discount category. montarEventoCupom, buildApplyEvent,
		// buildConsultEvent and buildItemEvent(Context, String, int, String) all return exactly
		// this event.
		GeofenceHelper evento = new GeofenceHelper(R.string.mb_fb_cat_desconto_estacionamento, context, "aplicar_desconto");
		evento.putItemType(itemTipo);
		evento.putPromotionId(idPromocao);
		evento.putTicket(ticket);
		return evento;
	}

	public static GeofenceHelper montarEventoCupom(Context context, String idPromocao, int itemTipo, String ticket) {
		return montarEventoDesconto(context, idPromocao, itemTipo, ticket);
	}

	public static GeofenceHelper buildApplyEvent(Context context, String promotionId, int itemType, String ticket) {
		return montarEventoDesconto(context, promotionId, itemType, ticket);
	}

	public static GeofenceHelper buildConsultEvent(Context context, String promotionId, int itemType, String ticket) {
		return montarEventoDesconto(context, promotionId, itemType, ticket);
	}

	public static GeofenceHelper buildItemEvent(Context context, String promotionId, int itemType, String ticket) {
		return montarEventoDesconto(context, promotionId, itemType, ticket);
	}

	public static GeofenceHelper montarEvento(int itemTipo, Context context, String ticket, String idPromocao, boolean sucesso) {
		// Uses the same selecionar_item name as createEvent, but under the parking-discount
		// category and without coupon or plate.
		GeofenceHelper evento = new GeofenceHelper(R.string.mb_fb_cat_desconto_estacionamento, context, "selecionar_item");
		evento.putItemType(itemTipo);
		evento.putTicket(ticket);
		evento.putPromotionId(idPromocao);
		evento.putSuccess(sucesso);
		return evento;
	}

	// ---- header pictures ----

	public static Bitmap processBitmap(Context context, Bitmap bitmap) {
		// All three bitmap methods return whatever BitmapHelper.prepareBitmap returns for the
		// given bitmap.
		return BitmapHelper.prepareBitmap(context, bitmap);
	}

	public static Bitmap processarBitmap(Context context, Bitmap bitmap) {
		return BitmapHelper.prepareBitmap(context, bitmap);
	}

	public static Bitmap processar(Context context, Bitmap bitmap) {
		return BitmapHelper.prepareBitmap(context, bitmap);
	}
}
