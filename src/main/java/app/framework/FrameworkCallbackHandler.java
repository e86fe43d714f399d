/*
 * Answers the success and error callbacks of a dynamic proxy handed to the payment framework when
 * it is opened. Success is only logged. On error, kinds 0 and 1 delegate to the Nepos handler's
 * showError, while every other kind builds a non-cancelable alert itself whose OK button finishes
 * the activity when finishOnFail is set.
 */
package app.framework;

import android.app.Activity;
import android.util.Log;

import app.backnav.AlertDialogBuilder;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler for the success and error callbacks of opening the payment
 * framework; on error the handler shows a message.
 */
public final class FrameworkCallbackHandler implements InvocationHandler {

    /**
     * Also fixes the type the handler field is cast to: 0 and 1 need a PaymentNeposHandler, any
     * other value a ParkingWpsHandler, and a mismatch throws ClassCastException on the first
     * callback.
     */
    public final int            kind;
    public final Activity       activity;
    public final PaymentHandler handler;
    /**
     * Passed on to showError or to FinishOnClickListener, deciding whether a failure also closes
     * the activity.
     */
    public final boolean        finishOnFail;

    public FrameworkCallbackHandler(int kind, Activity activity, PaymentHandler handler, boolean finishOnFail) {
        this.kind = kind;
        this.handler = handler;
        this.activity = activity;
        this.finishOnFail = finishOnFail;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        switch (kind) {
            case 0:
                // The cast runs before the method name is checked, so it happens on every
                // callback, not only on onError.
                PaymentNeposHandler neposHandler = (PaymentNeposHandler) handler;

                if (method.getName().equals("onSuccess")) {
                    Log.e("teste", "onSuccess");
                }

                if (method.getName().equals("onError")) {
                    Log.e("teste", "onError");
                    neposHandler.showError(activity, finishOnFail);
                }
                break;

            case 1:
                PaymentNeposHandler pagParkHandler = (PaymentNeposHandler) handler;

                if (method.getName().equals("onSuccess")) {
                    Log.e("teste", "onSuccess");
                }

                if (method.getName().equals("onError")) {
                    Log.e("teste", "onError");
                    pagParkHandler.showError(activity, finishOnFail);
                }
                break;

            default:
                ParkingWpsHandler wpsHandler = (ParkingWpsHandler) handler;

                if (method.getName().equals("onSuccess")) {
                    Log.e("teste", "onSuccess");
                }

                if (method.getName().equals("onError")) {
                    Log.e("teste", "onError");

                    // Skipping the alert for a finishing activity avoids attaching a dialog to a
                    // window that is going away.
                    if (!activity.isFinishing()) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(activity);

                        builder.setTitle(R.string.erro_abrir_framework);
                        builder.setMessage(R.string.erro_abrir_framework_descricao);
                        builder.setPositiveButton(android.R.string.ok,
                                new FinishOnClickListener(2, activity, finishOnFail));
                        // Non-cancelable, so a back press or outside touch cannot bypass the OK
                        // handler and its possible finish.
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
                break;
        }

        return null;
    }
}
