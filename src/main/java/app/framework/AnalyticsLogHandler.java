/*
 * Receives calls from a dynamic proxy for an analytics interface and writes each recognized call
 * to the Android error log instead of forwarding it. exibiuTela is expected with five arguments
 * and realizouEvento with nine. A call with another count logs the actual count under the
 * IntegradorEstacionament tag, and any other method name is ignored.
 */
package app.framework;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that only logs the analytics calls it receives.
 */
public final class AnalyticsLogHandler implements InvocationHandler {

    /**
     * Selects the switch branch in invoke; every branch, default included, runs the same checks,
     * so any value gives the same logging.
     */
    public final int kind;

    public AnalyticsLogHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Methods are matched by name string, so overloads sharing a name take the same branch and
        // are told apart only by argument count.
        switch (kind) {
            case 0:
                // Proxy passes null args for a method without parameters, so the null check keeps
                // a no-argument exibiuTela from reaching args.length.
                if (method.getName().equals("exibiuTela") && args != null) {
                    if (args.length == 5) {
                        // The first argument is cast to String; a non-String first argument throws
                        // ClassCastException out of the proxied call.
                        Log.e("teste", "exibiuTelaAnalytics " + (String) args[0]);
                    } else {
                        Log.e("IntegradorEstacionament", "exibiuTelaAnalytics tem " + args.length + ", mas era esperado 5 parametro");
                    }
                }

                if (method.getName().equals("realizouEvento") && args != null) {
                    if (args.length == 9) {
                        // No space follows the fixed prefix, e.g. args "tela" and "clique" log as
                        // realizouEventoAnalyticstela - clique.
                        Log.e("teste", "realizouEventoAnalytics" + (String) args[0] + " - " + (String) args[1]);
                    } else {
                        Log.e("IntegradorEstacionament", "realizouEventoAnalytics tem " + args.length + ", mas era esperado 9 parametros");
                    }
                }
                break;

            case 1:
                if (method.getName().equals("exibiuTela") && args != null) {
                    if (args.length == 5) {
                        Log.e("teste", "exibiuTelaAnalytics " + (String) args[0]);
                    } else {
                        Log.e("IntegradorEstacionament", "exibiuTelaAnalytics tem " + args.length + ", mas era esperado 5 parametro");
                    }
                }

                if (method.getName().equals("realizouEvento") && args != null) {
                    if (args.length == 9) {
                        Log.e("teste", "realizouEventoAnalytics" + (String) args[0] + " - " + (String) args[1]);
                    } else {
                        Log.e("IntegradorEstacionament", "realizouEventoAnalytics tem " + args.length + ", mas era esperado 9 parametros");
                    }
                }
                break;

            default:
                if (method.getName().equals("exibiuTela") && args != null) {
                    if (args.length == 5) {
                        Log.e("teste", "exibiuTelaAnalytics " + (String) args[0]);
                    } else {
                        Log.e("IntegradorEstacionament", "exibiuTelaAnalytics tem " + args.length + ", mas era esperado 5 parametro");
                    }
                }

                if (method.getName().equals("realizouEvento") && args != null) {
                    if (args.length == 9) {
                        Log.e("teste", "realizouEventoAnalytics" + (String) args[0] + " - " + (String) args[1]);
                    } else {
                        Log.e("IntegradorEstacionament", "realizouEventoAnalytics tem " + args.length + ", mas era esperado 9 parametros");
                    }
                }
                break;
        }
        // Returning null suits void or object-returning interface methods; a proxied method with a
        // primitive return type would get a NullPointerException from the proxy.
        return null;
    }
}
