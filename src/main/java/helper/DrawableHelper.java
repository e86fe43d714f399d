/*
 * Each call looks up the MarketCloudHelper class and the named static method by name, then invokes
 * it with a null receiver. update is configurar under another name.
 */
package helper;

import android.content.Context;

import java.lang.reflect.Method;

import app.model.ClienteFidelidade;

/**
 * Bridge to the optional MarketCloud module (MarketCloudHelper), reached by reflection like the
 * rest of its use: when the module is not in the build, nothing happens (obterInstancia gives
 * null). The calls go to the module's static methods of the same names.
 */
public final class DrawableHelper {
    private static final String MARKET_CLOUD = "br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper";

    private DrawableHelper() {
    }

    /** The module's helper instance. */
    public static Object obterInstancia(Context context) {
        try {
            Method method = Class.forName(MARKET_CLOUD).getMethod("obterInstancia", Context.class);
            return method.invoke(null, context);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Hands the customer's data to the module. */
    public static void configurar(ClienteFidelidade cliente, Context context) {
        try {
            Method method = Class.forName(MARKET_CLOUD).getMethod("configurar", ClienteFidelidade.class, Context.class);
            method.invoke(null, cliente, context);
        } catch (ReflectiveOperationException e) {
            // module absent
        }
    }

    /** Same as configurar, after the customer's data changed (e.g. logout). */
    public static void update(ClienteFidelidade cliente, Context context) {
        configurar(cliente, context);
    }
}
