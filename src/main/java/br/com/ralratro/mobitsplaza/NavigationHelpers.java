/*
 * Static helpers for the app's screens. They check indexes and ranges and throw
 * IndexOutOfBoundsException with a descriptive message. They choose and open the floor plan or
 * payment statement screen, and they supply lazily created executors that run tasks inline or post
 * them to the main thread. They also hide the soft keyboard and settle a TaskCompletionSource from
 * a Status. The only fields changed after class loading are the two executor fields, each created
 * once.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public abstract class NavigationHelpers {
    public static final h5.a_2 defaultLoader = new h5.a_2(8);

    /**
     * Valid element indexes run from 0 to size - 1, so index 5 with size 5 fails with "index (5)
     * must be less than size (5)". A negative index gives the must-not-be-negative message
     * whatever size is, and a negative size throws IllegalArgumentException only when index is not
     * negative.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
        } else {
            message = String.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Same checks as checkElementIndex.
     */
    public static void checkElementIndexFormatted(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
        } else {
            message = String.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * A position index may equal size, the slot after the last element: index 5 with size 5
     * passes, and 6 fails with the must-not-be-greater message.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
        }
    }

    /**
     * Accepts 0 <= start <= end <= size. The message names the first bad bound: start outside
     * 0..size, then end outside 0..size, then end below start. For example start 3, end 2, size 5
     * gives "end index (2) must not be less than start index (3)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        String badPositionIndex;
        if (start < 0 || end < start || end > size) {
            if (start >= 0 && start <= size) {
                if (end < 0 || end > size) {
                    badPositionIndex = badPositionIndex(end, size, "end index");
                } else {
                    badPositionIndex = String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
                }
            } else {
                badPositionIndex = badPositionIndex(start, size, "start index");
            }
            throw new IndexOutOfBoundsException(badPositionIndex);
        }
    }

    /**
     * Same checks and messages as checkPositionIndexes, with the bound messages built by
     * badPositionIndexFormatted.
     */
    public static void checkPositionIndexesFormatted(int start, int end, int size) {
        String badPositionIndexFormatted;
        if (start < 0 || end < start || end > size) {
            if (start >= 0 && start <= size) {
                if (end < 0 || end > size) {
                    badPositionIndexFormatted = badPositionIndexFormatted(end, size, "end index");
                } else {
                    badPositionIndexFormatted = String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
                }
            } else {
                badPositionIndexFormatted = badPositionIndexFormatted(start, size, "start index");
            }
            throw new IndexOutOfBoundsException(badPositionIndexFormatted);
        }
    }

    /**
     * Returns the message without throwing it. A negative index is described first, so size is
     * checked only for an index that is not negative.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return String.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * Same logic and messages as badPositionIndex.
     */
    public static String badPositionIndexFormatted(int index, int size, String desc) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return String.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    public static Intent createPlantaIntent(NavigationBaseActivity navigationBaseActivity) {
        int tipoPlanta;
        Intent intent = null;
        try {
            // The TIPO_PLANTA meta-data value is read, defaulting to the planta_maps resource
            // value when the key is absent; any exception while reading it sets the type to 0.
            ApplicationInfo applicationInfo = navigationBaseActivity.getPackageManager().getApplicationInfo(navigationBaseActivity.getPackageName(), 128);
            tipoPlanta = Integer.valueOf(applicationInfo.metaData.getInt("TIPO_PLANTA", navigationBaseActivity.getResources().getInteger(R.integer.planta_maps)));
        } catch (Exception unused) {
            tipoPlanta = 0;
        }
        // The int is compared with the unboxed Integer, so values match numerically.
        if (tipoPlanta == Integer.valueOf(navigationBaseActivity.getResources().getInteger(R.integer.planta_zapt))) {
            try {
                // The Zapt screen is loaded by name, so its class only has to exist at run time; a
                // ClassNotFoundException is printed, not rethrown.
                intent = new Intent(navigationBaseActivity.getApplicationContext(), Class.forName("br.com.ralratro.mobitsplaza.zapt.PlantaZaptActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (tipoPlanta == Integer.valueOf(navigationBaseActivity.getResources().getInteger(R.integer.planta_maps))) {
            // The Maps screen class is the runtime class of the object apiClient.instanciar
            // returns.
            intent = new Intent(navigationBaseActivity.getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(PlantaGoogleMapsActivity.class).getClass());
        }
        // Activities above an existing instance of the target in the task are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Returns one shared executor that runs each task at once on the calling thread.
     */
    public static Executor getInstance() {
        if (directExecutor != null) {
            return directExecutor;
        }
        // Double-checked locking: the unlocked read serves later calls, and the check repeated
        // under the lock makes sure only one instance is created.
        synchronized (NavigationHelpers.class) {
            if (directExecutor == null) {
                directExecutor = Runnable::run;
            }
        }
        return directExecutor;
    }

    /**
     * Volatile, so an executor published inside the lock is seen by threads that take the unlocked
     * fast path.
     */
    private static volatile Executor directExecutor;
    private static volatile Executor mainHandlerExecutor;

    /**
     * Posts each task to a Handler on the main looper, so tasks run later on the main thread in
     * the order they were posted.
     */
    public static Executor getMainHandlerExecutor() {
        if (mainHandlerExecutor != null) {
            return mainHandlerExecutor;
        }
        synchronized (NavigationHelpers.class) {
            if (mainHandlerExecutor == null) {
                mainHandlerExecutor = new Handler(Looper.getMainLooper())::post;
            }
        }
        return mainHandlerExecutor;
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static void openNeposStatement(NavigationBaseActivity navigationBaseActivity, int tipoPagamento) {
        // Only the payment type equal to the pagamento_nepos resource value opens
        // ExtratoNEPOSActivity, for a result with request code 2001; other types are ignored.
        if (tipoPagamento == navigationBaseActivity.getResources().getInteger(R.integer.pagamento_nepos)) {
            Intent intent = new Intent(navigationBaseActivity.getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(ExtratoNEPOSActivity.class).getClass());
            navigationBaseActivity.startActivityForResult(intent, 2001);
        }
    }

    /**
     * setResult and setException throw if the task is already complete, so this must settle each
     * source only once.
     */
    public static void settleTask(Status status, Object result, TaskCompletionSource completionSource) {
        // A status code of zero or below settles with result. Anything above settles with an
        // exception built from the status.
        if (status.getStatusCode() <= 0) {
            completionSource.setResult(result);
        } else {
            completionSource.setException(ApiExceptionUtil.fromStatus(status));
        }
    }

    /**
     * The try variants return false instead of throwing when the task is already complete, so
     * repeated or racing calls are tolerated; the returned boolean is ignored.
     */
    public static void settleTaskResult(Status status, Object result, TaskCompletionSource completionSource) {
        // Same split as settleTask, but through trySetResult and trySetException.
        if (status.getStatusCode() <= 0) {
            completionSource.trySetResult(result);
        } else {
            completionSource.trySetException(ApiExceptionUtil.fromStatus(status));
        }
    }
}
