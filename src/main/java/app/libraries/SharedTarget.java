/*
 * Holds one untyped target object and implements many unrelated callback interfaces by casting
 * target to whatever each method needs. Targets include an ImageReader for the image methods, a
 * HashMap of per-key session event states for the event-store methods, and an AppBarLayout,
 * ActionMenuView, activity, fragment or pager provider for the UI callbacks. A Set target also
 * serves LibraryVersionList.describe. The constructor that built an instance decides which methods
 * can be used; a method whose cast does not match target throws ClassCastException. The
 * event-store and image methods synchronize on this instance.
 */
package app.libraries;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuViewAccess;
import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.HandlerCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralratro.easypromo.TipoEnvioNotasActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.internal.measurement.l7_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutAccess;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;
import com.facebook.appevents.SessionEventsState;
import com.facebook.internal.AttributionIdentifiers;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import base.FluxoListener;
import callbacks.FutureCallback;
import core.ErrorReporter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import l7.e3_2;
import l7.j2;
import l7.u2_2;
import l7.v4_2;
import l7.y3_2;
import l7.z1_2;

import app.dispatch.k_2;

import app.camera.g0_2;
import app.camera.n_2;
import app.camera.x0_2;

import v0.l_2;

import x.b0_2;
import x.c0_2;
import x.n0_2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class SharedTarget implements MenuBuilder.Callback, FutureCallback, c0_2, n0_2, CallbackToFutureAdapter.Resolver, l_2, AccessibilityViewCommand, FluxoListener, ActivityResultCallback, p7.b_2, ErrorReporter, OnApplyWindowInsetsListener, x7.a_2 {

    public static volatile SharedTarget instance;
    /**
     * Each method casts this to its own expected type; it ends up null after the Context
     * constructor fails or after the int constructor with code 24.
     */
    public Object target;

    public SharedTarget(Object target) {
        this.target = target;
    }

    /**
     * Aims target at the "google_ads_flags" SharedPreferences inside the com.google.android.gms
     * package context, or leaves it null when that package is missing or any step throws, so code
     * that uses this instance must allow a null target.
     */
    public SharedTarget(Context context) {
        try {
            Context remoteContext = null;
            try {
                // A missing package is swallowed here and leaves remoteContext null, which the
                // branch below turns into a null target.
                remoteContext = context.createPackageContext("com.google.android.gms",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // Package not found
            }

            if (remoteContext == null) {
                target = null;
                return;
            } else {
                target = remoteContext.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
                return;
            }
        } catch (Throwable t) {
            Log.w(/* tag= */ "GmscoreFlag", "Error while getting SharedPreferences ", t);
            target = null;
            return;
        }
    }

    public SharedTarget(IObjectWrapper adaptyResultCallback) {
        // A null wrapper throws here, so this constructor never leaves target null.
        Preconditions.checkNotNull(adaptyResultCallback);
        this.target = adaptyResultCallback;
    }

    /**
     * Picks target's type from a code: 8 builds a g.v_2 given 8 and this instance, 19 and 23 an
     * empty HashMap (as the event-store methods need), 20 an empty Bundle, 24 leaves target null,
     * and any other value, such as 0, an empty HashSet.
     */
    public SharedTarget(int init) {
        if (init == 8) {
            this.target = new g.v_2(8, this);
        } else if (init == 19) {
            target = new HashMap<String, String>();
        } else if (init == 20) {
            target = new Bundle();
        } else if (init == 23) {
            target = new HashMap<>();
        } else if (init == 24) {
            // target stays unset
        } else {
            target = new HashSet<>();
        }
    }

    /**
     * This and j() forward directly to target, which must then be a j6.d_2.
     */
    @Override
    public void g(int i) {
        ((j6.d_2) target).g(i);
    }

    @Override
    public void j() {
        ((j6.d_2) target).j();
    }

    @Override
    public void onResult(Object result) {
        // Nothing to do on success.
    }

    /**
     * Calls stop on the session's e.K before taking the session's a lock, so that runs even when
     * the failure is ignored below. Under the lock the state l is read again, and the session is
     * logged and b() is called only when n_2.d maps that state to 3, 5 or 6 and the error is not a
     * CancellationException.
     */
    @Override
    public void onFailure(Throwable th) {
        g0_2 session = (g0_2) target;
        ((x0_2) session.e.K).stop();
        synchronized (session.a) {
            g0_2 currentSession = (g0_2) target;
            switch (n_2.d(currentSession.l)) {
                case 3:
                case 5:
                case 6:
                    if (!(th instanceof CancellationException)) {
                        Log.e("CaptureSession", "Opening session with fail " + n_2.f(((g0_2) target).l), th);
                        g0_2 failedSession = (g0_2) target;
                        failedSession.b();
                    }
                    break;
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        AppBarLayout layout = (AppBarLayout) target;
        // AppBarLayout keeps its insets privately: its onWindowInsetChanged stores them (null when the
        // layout does not fit system windows) and, when they changed, redraws and lays out again.
        return AppBarLayoutAccess.onWindowInsetChanged(layout, windowInsetsCompat);
    }

    /**
     * This and F read the weight and italic flag of the FontsContractCompat.FontInfo passed in,
     * not of target.
     */
    @Override
    public int E(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).getWeight();
    }

    @Override
    public boolean F(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).isItalic();
    }

    /**
     * Merges persisted events into the per-key states. getOrCreateState finds or creates the state
     * for each key, and every event in that key's list is added to it. A key whose state cannot be
     * created is skipped and its events are dropped. The lock on this instance is re-entered by
     * getOrCreateState.
     */
    public synchronized void dispatchEvents(PersistedEvents events) {
        // CrashShieldHandler guards the read; a failing read is reported and yields null.
        Set entries;
        if (!CrashShieldHandler.isObjectCrashing(events)) {
            try {
                entries = events.entrySet();
            } catch (Throwable t) {
                CrashShieldHandler.handleThrowable(t, events);
                entries = null;
            }
        } else {
            entries = null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            SessionEventsState state = this.getOrCreateState((AccessTokenAppIdPair) entry.getKey());
            if (state != null) {
                for (AppEvent event : (List<AppEvent>) entry.getValue()) {
                    state.addEvent(event);
                }
            }
        }
    }

    /**
     * Sums getAccumulatedEventCount over every stored state, locking each state while it is read.
     * A state flagged as crashing, or one whose read throws, counts as zero, so states holding 3
     * and 4 events plus one crashing state give 7.
     */
    public synchronized int totalSize() {
        int numEvents = 0;
        for (SessionEventsState state : (Collection<SessionEventsState>) ((HashMap) target).values()) {
            int size = 0;
            synchronized (state) {
                if (!CrashShieldHandler.isObjectCrashing(state)) {
                    try {
                        size = state.getAccumulatedEventCount();
                    } catch (Throwable t) {
                        CrashShieldHandler.handleThrowable(t, state);
                        size = 0;
                    }
                }
            }
            numEvents += size;
        }
        return numEvents;
    }

    /**
     * Returns the cached state for key, or builds one from the current attribution identifiers and
     * the anonymous device GUID. When the identifiers are null nothing is cached and null is
     * returned, so a later call tries again. A found state is put back under the same key, which
     * leaves the map unchanged.
     */
    public synchronized SessionEventsState getOrCreateState(AccessTokenAppIdPair key) {
        SessionEventsState state = ((HashMap<AccessTokenAppIdPair, SessionEventsState>) target).get(key);
        if (state == null) {
            Context context = FacebookSdk.getApplicationContext();
            // Forces the identifiers class to load.
            AttributionIdentifiers ignoredIdentifiers = AttributionIdentifiers.cachedIdentifiers;
            AttributionIdentifiers identifiers = AttributionIdentifiers.getAttributionIdentifiers(context);
            if (identifiers != null) {
                state = new SessionEventsState(identifiers, AppEventsLogger.getAnonymousAppDeviceGUID(context));
            }
        }

        if (state == null) {
            return null;
        }

        ((HashMap<AccessTokenAppIdPair, SessionEventsState>) target).put(key, state);
        return state;
    }

    public synchronized Set<AccessTokenAppIdPair> getStateKeys() {
        // HashMap.keySet is a live view, so the returned set also shows keys that getOrCreateState
        // adds later.
        return ((HashMap<AccessTokenAppIdPair, SessionEventsState>) target).keySet();
    }

    /**
     * target must be an ActionMenuView. Its builder callback is read through MenuViewAccess on
     * every call, and nothing happens when that callback is null.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        MenuBuilder.Callback callback = MenuViewAccess.menuBuilderCallback((ActionMenuView) target);
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        Object menuView = target;
        // The listener is looked up on each selection, so one set on the menu view after this
        // object was created is still used.
        ActionMenuView.OnMenuItemClickListener listener = MenuViewAccess.onMenuItemClickListener((ActionMenuView) menuView);
        boolean handled = false;
        if (listener != null) {
            // The Toolbar's listener: the toolbar's own item click listener decides, and without one
            // the item is unhandled.
            boolean selected = listener.onMenuItemClick(menuItem);
            if (selected) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ViewPager2 pager = (ViewPager2) view;
        k_2 provider = (k_2) target;
        // Goes back one page only when user input is enabled on the provider's pager; the click is reported
        // handled either way.
        int previousItem = pager.getCurrentItem() - 1;
        // The page number comes from the view passed in, but the move goes to the provider's own
        // pager N, so from page 3 the move is to page 2.
        ViewPager2 viewPager2 = provider.N;
        if (viewPager2.isUserInputEnabled()) {
            viewPager2.setCurrentItem(previousItem, true);
        }
        return true;
    }

    /**
     * target must be a TipoEnvioNotasActivity. A non-null code is stored in qrCode, then
     * perguntarVendedor(0) is called when the promotion's pedeVendedor is set, otherwise
     * enviarQrCode. A null code only shows the ep_erro_conexao_inesperado toast.
     */
    @Override
    public void aoConcluir(String barcode) {
        TipoEnvioNotasActivity activity = (TipoEnvioNotasActivity) target;
        if (barcode != null) {
            activity.qrCode = barcode;
            if (activity.promocao.pedeVendedor) {
                activity.perguntarVendedor(0);
            } else {
                activity.enviarQrCode();
            }
        } else {
            Toast.makeText(activity, R.string.ep_erro_conexao_inesperado, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void aoVoltar() {
        TipoEnvioNotasActivity activity = (TipoEnvioNotasActivity) target;
        int requestCode = TipoEnvioNotasActivity.REQUEST_CODE_PERMISSAO;
        // After the negation the activity finishes only when modoEnvio is not 1, so with modoEnvio
        // 1 this callback does nothing.
        boolean restaurandoApp = activity.promocao.modoEnvio == 1;
        restaurandoApp = !restaurandoApp;
        if (restaurandoApp) {
            ((TipoEnvioNotasActivity) target).finish();
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // Finishes the hosting activity only when the result code is 1.
        if (((ActivityResult) obj).getResultCode() == 1) {
            ((Fragment) target).requireActivity().finish();
        }
    }

    /**
     * Always returns the shared x.j0_2.L value, whatever target holds.
     */
    @Override
    public x.s_2 v() {
        return x.j0_2.L;
    }

    /**
     * Stores the completer in target's O field once. A second attach fails checkState with
     * IllegalStateException. The returned string becomes the future's description, built from this
     * instance's toString.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        androidx.core.util.Preconditions.checkState(((a0.l_2) target).O == null, "The result can only set once!");
        ((a0.l_2) target).O = completer;
        return "ListFuture[" + this + "]";
    }

    /**
     * Only logs and does not touch target.
     */
    @Override
    public void z() {
        Log.i("geofence", "Geofences suspended");
    }

    /**
     * Records the formatted title and description as a non-fatal Crashlytics exception with
     * severity ERRO, and throws NullPointerException when no Crashlytics instance can be obtained.
     */
    @Override
    public void reportError(String mensagem, String descricao) {
        String finalMessage = String.format("Severidade: %s, Vers\u00e3o LeitorNF: %s, Titulo: %s \nDescricao: %s", "ERRO", "1.6", mensagem, descricao);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        crashlytics.recordException(new Exception(finalMessage));
    }

    /**
     * Calls k() on target, then checks the store's u with the current time. When that is true, it
     * calls T.a(true), and when this process's importance is 100 (IMPORTANCE_FOREGROUND) it logs
     * and starts a session with includeAib false.
     */
    public void checkAppForeground() {
        ((v4_2) target).k();
        u2_2 store = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(store);
        if (store.u(System.currentTimeMillis())) {
            u2_2 currentStore = ((e3_2) ((v4_2) target).J).Q;
            e3_2.j(currentStore);
            currentStore.T.a(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                j2 logger = ((e3_2) ((v4_2) target).J).R;
                e3_2.l(logger);
                logger.W.b("Detected application was in foreground");
                startNewSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * Calls k() and o() on target and calls T.a(true) when u(timeMillis) is true. It always passes
     * timeMillis to W.b, and only then starts a new session if T.b() returns true.
     */
    public void startSessionIfNeeded(boolean includeAib, long timeMillis) {
        ((v4_2) target).k();
        ((v4_2) target).o();
        u2_2 store = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(store);
        if (store.u(timeMillis)) {
            u2_2 expiredStore = ((e3_2) ((v4_2) target).J).Q;
            e3_2.j(expiredStore);
            expiredStore.T.a(true);
        }
        u2_2 timeStore = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(timeStore);
        timeStore.W.b(timeMillis);
        u2_2 flagStore = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(flagStore);
        if (flagStore.T.b()) {
            startNewSession(includeAib, timeMillis);
        }
    }

    /**
     * Returns at once unless h() on target's J is true. Otherwise it records timeMillis, logs the
     * elapsed realtime, passes _sid to Y.z, calls T.a(false), and logs an _s event through Y.r.
     */
    public void startNewSession(boolean includeAib, long timeMillis) {
        ((v4_2) target).k();
        if (!((e3_2) ((v4_2) target).J).h()) {
            return;
        }
        u2_2 store = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(store);
        store.W.b(timeMillis);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        j2 logger = ((e3_2) ((v4_2) target).J).R;
        e3_2.l(logger);
        logger.W.c(Long.valueOf(elapsedRealtime), "Session started, time");
        // Integer division truncates to whole seconds, so timeMillis 12345 gives 12 for both the z
        // call and the _s bundle.
        Long longConverter = timeMillis / 1000L;
        y3_2 eventLogger = ((e3_2) ((v4_2) target).J).Y;
        e3_2.k(eventLogger);
        eventLogger.z(timeMillis, longConverter, "auto", "_sid");
        u2_2 sessionStore = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(sessionStore);
        sessionStore.T.a(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", longConverter.longValue());
        // P.t with z1_2.d0 is checked first, so includeAib alone never adds _aib.
        if (((e3_2) ((v4_2) target).J).P.t(null, z1_2.d0) && includeAib) {
            bundle.putLong("_aib", 1L);
        }
        y3_2 sessionLogger = ((e3_2) ((v4_2) target).J).Y;
        e3_2.k(sessionLogger);
        sessionLogger.r(timeMillis, bundle, "auto", "_s");
        // Reads the flag value; the result is not used.
        l7_2.K.J.a();
        // The extra _ssr event is logged only when P.t with z1_2.h0 is true and b0.f() returns a
        // non-empty string, which it carries as _ffr.
        if (((e3_2) ((v4_2) target).J).P.t(null, z1_2.h0)) {
            u2_2 referrerStore = ((e3_2) ((v4_2) target).J).Q;
            e3_2.j(referrerStore);
            String referrer = referrerStore.b0.f();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                y3_2 referrerLogger = ((e3_2) ((v4_2) target).J).Y;
                e3_2.k(referrerLogger);
                referrerLogger.r(timeMillis, referrerBundle, "auto", "_ssr");
            }
        }
    }

    /**
     * The image methods need target to be an ImageReader. Each is synchronized on this instance,
     * so close cannot interleave with an acquire or a listener change.
     */
    @Override
    public synchronized void close() {
        ((ImageReader) target).close();
    }

    /**
     * Wraps the next queued image in a w.a_2, or returns null when none is queued. A
     * RuntimeException whose message is exactly "ImageReaderContext is not initialized" also
     * counts as no image, and any other RuntimeException is rethrown.
     */
    @Override
    public synchronized ImageProxy x() {
        Image image;
        try {
            image = ((ImageReader) target).acquireNextImage();
        } catch (RuntimeException e) {
            if (!"ImageReaderContext is not initialized".equals(e.getMessage())) {
                throw e;
            }

            image = null;
        }

        if (image == null) {
            return null;
        }

        return new w.a_2(image);
    }

    @Override
    public synchronized void C() {
        ((ImageReader) target).setOnImageAvailableListener(null, null);
    }

    @Override
    public synchronized void D(b0_2 callback, Executor executor) {
        // The listener wraps this reader, the executor and the callback, and is invoked on the
        // main thread's asynchronous Handler.
        w.b_2 listener = new w.b_2(this, executor, callback);
        ((ImageReader) target).setOnImageAvailableListener(listener, HandlerCompat.createAsync(android.os.Looper.getMainLooper()));
    }

    @Override
    public synchronized Surface l() {
        return ((ImageReader) target).getSurface();
    }

    /**
     * Same handling as x(), but acquireLatestImage drops older queued images and returns only the
     * newest.
     */
    @Override
    public synchronized ImageProxy t() {
        Image image;
        try {
            image = ((ImageReader) target).acquireLatestImage();
        } catch (RuntimeException e) {
            if (!"ImageReaderContext is not initialized".equals(e.getMessage())) {
                throw e;
            }

            image = null;
        }

        if (image == null) {
            return null;
        }

        return new w.a_2(image);
    }
}
