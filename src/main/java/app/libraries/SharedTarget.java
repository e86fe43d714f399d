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

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.q_2;
import androidx.appcompat.widget.t3_2;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralratro.easypromo.TipoEnvioNotasActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.internal.measurement.l7_2;
import com.google.android.material.appbar.AppBarLayout;

import app.analytics.bc_2;
import app.analytics.fb_2;
import app.analytics.qa_2;

import e1.f0_2;
import e1.g2_2;
import e1.w0_2;

import f1.v_2;

import f7.ua_2;

import app.backnav.s0_2;

import h6.h_2;

import i0.i_2;
import i0.j_2;

import j.m_2;
import j.o_2;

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

import parking.ticket.a0_2;

import l7.e3_2;
import l7.j2;
import l7.u2_2;
import l7.v4_2;
import l7.y3_2;
import l7.z1_2;

import m4.w_2;

import n4.r_2;

import app.dispatch.k_2;

import app.camera.g0_2;
import app.camera.n_2;
import app.camera.x0_2;

import r3.g_2;

import u0.f_2;

import v0.l_2;

import w.j0_2;

import x.b0_2;
import x.c0_2;
import x.n0_2;

import xc.s_2;

/**
 * The target's type depends on the constructor used; each method casts it, so calling a method
 * meant for another target type throws ClassCastException.
 */
public final class SharedTarget implements t3_2, m_2, a0.d_2, c0_2, n0_2, j_2, l_2, v_2, g_2, androidx.activity.result.b_2, p7.b_2, k6.b_2, e1.v_2, x7.a_2 {

    public static volatile SharedTarget instance;
    public Object target;

    public SharedTarget(Object target) {
        this.target = target;
    }

    /**
     * Leaves target as the "google_ads_flags" preferences of the Google Play services package, or
     * null when that package is absent or anything fails.
     */
    public SharedTarget(Context context) {
        try {
            // Forces the class holding this flag to load.
            AtomicBoolean ignoredFlag = h_2.a;
            Context remoteContext = null;
            try {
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
            // Any Throwable is logged here and leaves target null, so this constructor never
            // throws.
            Log.w(/* tag= */ "GmscoreFlag", "Error while getting SharedPreferences ", t);
            target = null;
            return;
        }
    }

    public SharedTarget(t6.a_2 adaptyResultCallback) {
        s_2.p(adaptyResultCallback);
        this.target = adaptyResultCallback;
    }

    /**
     * Code 8 makes a g.v_2 bound to this, 19 and 23 a HashMap, 20 a Bundle, 24 leaves target null,
     * and any other code a HashSet.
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

    @Override
    public void g(int i) {
        ((j6.d_2) target).g(i);
    }

    @Override
    public void j() {
        ((j6.d_2) target).j();
    }

    @Override
    public void k(Object result) {
        // Nothing to do on success.
    }

    /**
     * Stops e.K before taking the lock; only states that n_2.d maps to 3, 5 or 6 are closed on
     * failure, and cancellations stay silent.
     */
    @Override
    public void A(Throwable th) {
        g0_2 session = (g0_2) target;
        ((x0_2) session.e.K).stop();
        synchronized (session.a) {
            g0_2 currentSession = (g0_2) target;
            switch (n_2.d(currentSession.l)) {
                case 3:
                case 5:
                case 6:
                    if (!(th instanceof CancellationException)) {
                        bc_2.c("CaptureSession", "Opening session with fail " + n_2.f(((g0_2) target).l), th);
                        g0_2 failedSession = (g0_2) target;
                        failedSession.b();
                    }
                    break;
            }
        }
    }

    @Override
    public g2_2 B(View view, g2_2 windowInsetsCompat) {
        AppBarLayout layout = (AppBarLayout) target;
        // Forces the class holding this map to load.
        WeakHashMap<?, ?> ignoredMap = w0_2.a;
        g2_2 appliedInsets;
        if (f0_2.b(layout)) {
            appliedInsets = windowInsetsCompat;
        } else {
            appliedInsets = null;
        }
        // Insets are stored and laid out only when they changed; they are kept as null when f0_2.b
        // is false.
        if (!d1.b_2.a(layout.P, appliedInsets)) {
            layout.P = appliedInsets;
            // Drawing is enabled only when h0 is set and the top inset is positive.
            layout.setWillNotDraw(!(layout.h0 != null && layout.getTopInset() > 0));
            layout.requestLayout();
        }
        return windowInsetsCompat;
    }

    @Override
    public int E(Object obj) {
        return ((f_2) obj).b;
    }

    @Override
    public boolean F(Object obj) {
        return ((f_2) obj).c;
    }

    public synchronized void dispatchEvents(r_2 events) {
        // g5.a_2 guards the read; a failing read is reported and yields null.
        Set entries;
        if (!g5.a_2.b(events)) {
            try {
                entries = events.J.entrySet();
            } catch (Throwable t) {
                g5.a_2.a(events, t);
                entries = null;
            }
        } else {
            entries = null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            // Events for a key whose state cannot be created are dropped.
            n4.s_2 state = this.getOrCreateState((n4.b_2) entry.getKey());
            if (state != null) {
                for (n4.e_2 event : (List<n4.e_2>) entry.getValue()) {
                    state.a(event);
                }
            }
        }
    }

    /**
     * Locks this, then each state; a state whose size read fails counts as zero.
     */
    public synchronized int totalSize() {
        int numEvents = 0;
        for (n4.s_2 state : (Collection<n4.s_2>) ((HashMap) target).values()) {
            int size = 0;
            synchronized (state) {
                if (!g5.a_2.b(state)) {
                    try {
                        size = state.c.size();
                    } catch (Throwable t) {
                        g5.a_2.a(state, t);
                        size = 0;
                    }
                }
            }
            numEvents += size;
        }
        return numEvents;
    }

    public synchronized n4.s_2 getOrCreateState(n4.b_2 key) {
        n4.s_2 state = ((HashMap<n4.b_2, n4.s_2>) target).get(key);
        // A state is created only when identifiers are available; otherwise null is returned and
        // nothing is stored, so a later call tries again.
        if (state == null) {
            Context context = w_2.a();
            // Forces the identifiers class to load.
            b5.c_2 ignoredIdentifiers = b5.c_2.f;
            b5.c_2 identifiers = ua_2.q(context);
            if (identifiers != null) {
                state = new n4.s_2(identifiers, qa_2.a.k(context));
            }
        }

        if (state == null) {
            return null;
        }

        ((HashMap<n4.b_2, n4.s_2>) target).put(key, state);
        return state;
    }

    public synchronized Set<n4.b_2> getStateKeys() {
        // This is the map's live key view, not a copy.
        return ((HashMap<n4.b_2, n4.s_2>) target).keySet();
    }

    @Override
    public void m(o_2 menu) {
        m_2 callback = ((ActionMenuView) target).h0;
        if (callback != null) {
            callback.m(menu);
        }
    }

    @Override
    public boolean n(o_2 menu, MenuItem menuItem) {
        Object menuView = target;
        q_2 listener = ((ActionMenuView) menuView).m0;
        boolean handled = false;
        if (listener != null) {
            la.b_2 toolbarListener = (la.b_2) ((ActionMenuView) menuView).m0;
            boolean selected;
            // s0 gets the item first; u0 is asked only if s0 declines, and without u0 the item is
            // unhandled.
            if (((Toolbar) toolbarListener.K).s0.x(menuItem)) {
                selected = true;
            } else {
                t3_2 itemClickListener = ((Toolbar) toolbarListener.K).u0;
                selected = itemClickListener != null
                        ? ((s0_2) ((SharedTarget) itemClickListener).target).b.onMenuItemSelected(0, menuItem)
                        : false;
            }
            if (selected) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean o(View view) {
        ViewPager2 pager = (ViewPager2) view;
        k_2 provider = (k_2) target;
        // Goes back one page only when d0 is set on the provider's pager; the click is reported
        // handled either way.
        int previousItem = pager.getCurrentItem() - 1;
        ViewPager2 viewPager2 = provider.N;
        if (viewPager2.d0) {
            viewPager2.b(previousItem);
        }
        return true;
    }

    @Override
    public void q(String barcode) {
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
    public void r() {
        TipoEnvioNotasActivity activity = (TipoEnvioNotasActivity) target;
        int requestCode = TipoEnvioNotasActivity.REQUEST_CODE_PERMISSAO;
        // The activity finishes for every modoEnvio except 1.
        boolean restaurandoApp = activity.promocao.modoEnvio == 1;
        restaurandoApp = !restaurandoApp;
        if (restaurandoApp) {
            ((TipoEnvioNotasActivity) target).finish();
        }
    }

    @Override
    public void s(Object obj) {
        // Finishes the hosting activity only when J is 1.
        if (((androidx.activity.result.a_2) obj).J == 1) {
            ((a0_2) target).requireActivity().finish();
        }
    }

    @Override
    public x.s_2 v() {
        return x.j0_2.L;
    }

    @Override
    public String w(i_2 completer) {
        // O must still be null; the check's message says the result can be set only once.
        fb_2.f("The result can only set once!", ((a0.l_2) target).O == null);
        ((a0.l_2) target).O = completer;
        return "ListFuture[" + this + "]";
    }

    @Override
    public void z() {
        Log.i("geofence", "Geofences suspended");
    }

    @Override
    public void u(String mensagem, String descricao) {
        // With mensagem "X" and descricao "Y" this gives "Severidade: ERRO, Versão LeitorNF: 1.6,
        // Titulo: X \nDescricao: Y".
        String finalMessage = String.format("Severidade: %s, Vers\u00e3o LeitorNF: %s, Titulo: %s \nDescricao: %s", "ERRO", "1.6", mensagem, descricao);
        c9.c_2 crashlytics = (c9.c_2) x8.f_2.c().b(c9.c_2.class);
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        crashlytics.a(new Exception(finalMessage));
    }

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
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; only then does a session start,
            // without _aib.
            if (runningAppProcessInfo.importance == 100) {
                j2 logger = ((e3_2) ((v4_2) target).J).R;
                e3_2.l(logger);
                logger.W.b("Detected application was in foreground");
                startNewSession(false, System.currentTimeMillis());
            }
        }
    }

    public void startSessionIfNeeded(boolean includeAib, long timeMillis) {
        ((v4_2) target).k();
        ((v4_2) target).o();
        u2_2 store = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(store);
        // W always gets the time; a session starts whenever T is set, whether here or by an
        // earlier call.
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
        // The session id is the time in whole seconds: 12345678 ms gives 12345.
        Long longConverter = timeMillis / 1000L;
        y3_2 eventLogger = ((e3_2) ((v4_2) target).J).Y;
        e3_2.k(eventLogger);
        eventLogger.z(timeMillis, longConverter, "auto", "_sid");
        u2_2 sessionStore = ((e3_2) ((v4_2) target).J).Q;
        e3_2.j(sessionStore);
        // Clearing T keeps the next call from starting another session until T is set again.
        sessionStore.T.a(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", longConverter.longValue());
        // _aib is added only when the z1_2.d0 flag is on and the caller asked for it.
        if (((e3_2) ((v4_2) target).J).P.t(null, z1_2.d0) && includeAib) {
            bundle.putLong("_aib", 1L);
        }
        y3_2 sessionLogger = ((e3_2) ((v4_2) target).J).Y;
        e3_2.k(sessionLogger);
        sessionLogger.r(timeMillis, bundle, "auto", "_s");
        // Reads the flag value; the result is not used.
        l7_2.K.J.a();
        // _ssr is logged only when the z1_2.h0 flag is on and a non-empty referrer is stored.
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
     * All ImageReader calls lock this, so close cannot interleave with acquiring images or
     * changing the listener.
     */
    @Override
    public synchronized void close() {
        ((ImageReader) target).close();
    }

    @Override
    public synchronized j0_2 x() {
        Image image;
        try {
            image = ((ImageReader) target).acquireNextImage();
        } catch (RuntimeException e) {
            // Only this message is treated as no image; any other RuntimeException propagates.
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
        // handler from y.a_2.A().
        w.b_2 listener = new w.b_2(this, executor, callback);
        ((ImageReader) target).setOnImageAvailableListener(listener, y.a_2.A());
    }

    @Override
    public synchronized Surface l() {
        return ((ImageReader) target).getSurface();
    }

    @Override
    public synchronized j0_2 t() {
        Image image;
        try {
            // Unlike x, this takes the newest image, and the reader closes older ones.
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
