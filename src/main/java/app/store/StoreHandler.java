/*
 * Collects many unrelated helpers and callbacks behind two untyped slots, primary and secondary,
 * whose meaning depends on kind and on which constructor built the instance. The store-database
 * methods (readStore, saveStore, insertStore, findStoreById, queryStoresByArea) expect primary to
 * be the SQLiteDatabase that the (Context, int) constructor opens for every kind except 13. Kind
 * 13 keeps the Context instead, so loadBackend can lazily fill secondary with a backend-name map.
 * Other pairings are a ViewPager with a reusable Rect for window insets, a CameraDevice for
 * capture sessions, a log tag with an optional prefix, image-load callbacks switched on kinds 6 to
 * 10, and upload, font, remote-call and settings continuations. Calling a method on an instance
 * built for another purpose fails with a ClassCastException on the slot casts.
 */
package app.store;

import a1.d_2;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.provider.FontsContractCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import c7.q_2;
import c7.s_2;
import c7.u_2;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.TelemetryLogging;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.squareup.picasso.Callback;

import app.analytics.LojaColunas;

import app.cupons.ConsultaParticipacaoTask;
import adapters.CupomAdapter;

import database.DatabaseHelper;

import app.adapter.BaseStoreAdapter;
import app.adapter.BenefitCellHolder;
import app.adapter.ListStoreHolder;

import app.model.ContatoEspecial;
import app.model.Loja;
import app.model.Piso;

import app.shopping.lists.ShoppingListHolder;
import app.shopping.lists.StoreHolder;

import fa.o_2;

import g9.k_2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import l7.a5_2;
import l7.e3_2;
import l7.j2;
import l7.l2_2;
import l7.n2_2;
import l7.r2_2;

import o6.j_2;

import r.g_2;

import s.h_2;
import s.i_2;


/**
 * Multi-purpose holder whose behaviour depends on {@code kind}; {@code primary} and
 * {@code secondary} hold the objects used by each kind.
 */
public class StoreHandler implements OnApplyWindowInsetsListener, Callback, RemoteCall, com.google.android.gms.internal.measurement.v_2,
        l2_2, SuccessContinuation {

    /**
     * Chooses the branch in onSuccess and onError and, in two constructors, whether the slots are
     * filled; it cannot change after construction.
     */
    public final int kind;
    /**
     * Holds whichever object the methods for this kind cast first: a database, Rect, camera, log
     * tag, context, view holder or callback.
     */
    public Object primary;
    /**
     * Holds the companion object, such as the helper that opened the database, the pager, a log
     * prefix or the lazily built backend map.
     */
    public Object secondary;

    /**
     * Stores both slots exactly as given, so the caller must pass objects matching what the
     * methods for this kind cast them to.
     */
    public StoreHandler(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Same effect as the constructor above, with the arguments taken in a different order.
     */
    public StoreHandler(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Uses kind 0, keeps source in primary and puts in secondary an s_2 obtained from the shared
     * static field c7.v_2.a, which is created once as new u_2(0) and then queried with the q_2
     * options below.
     */
    public StoreHandler(la.f_2 source) {
        this.kind = 0;
        Class<c7.v_2> registryClass = c7.v_2.class;
        s_2 transport;
        synchronized (registryClass) {
            // Here flags is 1 | 2 = 3, meaning both required properties are set; a cleared bit 1
            // or bit 2 would add enableFirelog or firelogEventType to the exception message.
            byte flags = (byte) ((byte) 1 | 2);
            if (flags != 3) {
                StringBuilder builder = new StringBuilder();
                if ((flags & 1) == 0) {
                    builder.append(" enableFirelog");
                }
                if ((flags & 2) == 0) {
                    builder.append(" firelogEventType");
                }
                throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
            }
            q_2 options = new q_2("common", true, 1);
            // Java monitors are reentrant, so locking the same class again inside the outer block
            // cannot deadlock, and concurrent constructions share one registry instance.
            synchronized (registryClass) {
                if (c7.v_2.a == null) {
                    c7.v_2.a = new u_2(0);
                }
                transport = (s_2) c7.v_2.a.i(options);
            }
        }
        this.primary = source;
        this.secondary = transport;
    }

    public StoreHandler(Context context) {
        this.kind = 18;
        // Uses kind 18; secondary starts as an AtomicLong holding -1, and primary is a telemetry
        // client scoped to the API name given in the options.
        this.secondary = new AtomicLong(-1L);
        TelemetryLoggingOptions options = TelemetryLoggingOptions.builder().setApi("mlkit:vision").build();
        this.primary = TelemetryLogging.getClient(context, options);
    }

    public StoreHandler(String name, String identifier) {
        this.kind = 15;
        // Uses kind 15; a tag longer than 23 characters makes checkArgument throw
        // IllegalArgumentException, while a 9-character tag such as "StoreSync" passes.
        Preconditions.checkArgument(name.length() <= 23,
                "tag \"%s\" is longer than the %d character maximum", name, 23);
        this.primary = name;
        // An empty identifier is stored as null, so prefixWith then returns messages unchanged.
        if (identifier != null && identifier.length() > 0) {
            this.secondary = identifier;
        } else {
            this.secondary = null;
        }
    }

    public StoreHandler(Context context, int kind) {
        this.kind = kind;
        // Every kind except 13 opens the shared helper's writable database for the store methods;
        // kind 13 keeps the Context that loadBackend reads, with secondary null to mark its map as
        // not yet built.
        if (kind != 13) {
            SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
            this.secondary = helper;
            this.primary = helper.getWritableDatabase();
        } else {
            this.secondary = null;
            this.primary = context;
        }
    }

    public StoreHandler(CameraDevice cameraDevice, r.q_2 compatHandler) {
        this.kind = 2;
        // Calling getClass() here makes a null camera fail immediately with NullPointerException
        // instead of failing later in createCaptureSession.
        cameraDevice.getClass();
        this.primary = cameraDevice;
        this.secondary = compatHandler;
    }

    public StoreHandler(int kind) {
        this.kind = kind;
        // Kind 22 leaves both slots null; every other kind gets fresh live data and an empty map.
        if (kind != 22) {
            this.primary = new MutableLiveData();
            this.secondary = new HashMap<>();
        }
    }

    public StoreHandler(ViewPager pager) {
        this.kind = 5;
        this.secondary = pager;
        // Uses kind 5; this single Rect is overwritten on each onApplyWindowInsets call instead of
        // allocating a new one per dispatch.
        this.primary = new Rect();
    }

    /**
     * Validates that the opened camera can create a capture session from the given session configuration.
     *
     * @throws IllegalArgumentException if the output configurations or the executor are missing
     */
    public static void validateSessionConfig(CameraDevice cameraDevice, i_2 sessionConfig) {
        // These getClass() calls act as null checks, so a null camera or configuration throws
        // NullPointerException before any other validation runs.
        cameraDevice.getClass();
        sessionConfig.getClass();
        h_2 config = sessionConfig.a;
        // A missing state callback also fails here with NullPointerException, before the
        // output-list and executor checks.
        config.a.getStateCallback().getClass();
        List outputConfigs = config.b;
        if (outputConfigs == null) {
            throw new IllegalArgumentException("Invalid output configurations");
        }
        if (config.a.getExecutor() == null) {
            throw new IllegalArgumentException("Invalid executor");
        }
        cameraDevice.getId();
        for (s.c_2 output : (List<s.c_2>) outputConfigs) {
            output.a.b();
        }
    }

    /**
     * Reads the row the cursor is already positioned on, so the caller must move it first, as
     * findStoreById does with moveToFirst.
     */
    public static Loja readStore(Cursor cursor) {
        Loja loja = new Loja();
        // The id is read as a long and narrowed to int.
        loja.id = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).intValue();
        loja.nome = cursor.getString(cursor.getColumnIndex("nome"));
        loja.segmento = cursor.getString(cursor.getColumnIndex("segmento"));
        loja.descricao = cursor.getString(cursor.getColumnIndex("descricao"));
        loja.url = cursor.getString(cursor.getColumnIndex("url"));
        loja.email = cursor.getString(cursor.getColumnIndex("email"));
        loja.imagemUrl = cursor.getString(cursor.getColumnIndex("imagem_url"));
        loja.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
        loja.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
        loja.reservaMesaTipo = cursor.getString(cursor.getColumnIndex("reserva_mesa_tipo"));
        loja.vitrineParceiroTipo = cursor.getString(cursor.getColumnIndex("vitrine_parceiro_tipo"));
        loja.vitrineParceiroUrl = cursor.getString(cursor.getColumnIndex("vitrine_parceiro_url"));
        loja.thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        String contatosEspeciaisString = cursor.getString(cursor.getColumnIndex("contatos_especiais"));
        ArrayList<ContatoEspecial> contatosEspeciais = new ArrayList<>();
        // Contacts are stored as entries joined by ",," with three "::"-separated fields, and the
        // marker _sem_valor_ stands for an empty field; "A::1199::x,,B::_sem_valor_::y" yields two
        // contacts, the second with an empty middle field.
        if (contatosEspeciaisString != null && !contatosEspeciaisString.isEmpty()) {
            String[] contatos = contatosEspeciaisString.split(",,");
            if (contatos.length > 0) {
                for (int i = 0; i < contatos.length; i++) {
                    String[] contatoEspecialComponentes = contatos[i].split("::");
                    contatosEspeciais.add(new ContatoEspecial(
                            contatoEspecialComponentes[0].equals("_sem_valor_") ? "" : contatoEspecialComponentes[0],
                            contatoEspecialComponentes[1].equals("_sem_valor_") ? "" : contatoEspecialComponentes[1],
                            contatoEspecialComponentes[2].equals("_sem_valor_") ? "" : contatoEspecialComponentes[2]));
                }
            }
        }
        loja.contatosEspeciais = contatosEspeciais;
        // Floors use the same separators as "id::name::order"; "3::Ground::1,,5::Upper" yields
        // floor 3 with order 1 and floor 5 with order 0, because a missing name becomes "" and a
        // missing order becomes 0.
        String[] pisosArray = cursor.getString(cursor.getColumnIndex("pisos")).split(",,");
        ArrayList<Piso> pisos = new ArrayList<>();
        for (int i = 0; i < pisosArray.length; i++) {
            String[] pisoComponentes = pisosArray[i].split("::");
            String pisoId;
            if (pisoComponentes.length > 0) {
                pisoId = pisoComponentes[0];
            } else {
                pisoId = "";
            }
            String pisoNome = pisoComponentes.length > 1 ? pisoComponentes[1] : "";
            int pisoOrdem = pisoComponentes.length > 2 ? Integer.parseInt(pisoComponentes[2]) : 0;
            // Entries with an empty id are skipped, so an empty pisos column (split gives one
            // empty string) produces an empty floor list.
            if (!TextUtils.isEmpty(pisoId)) {
                Piso piso = new Piso();
                piso.id = Integer.parseInt(pisoId);
                piso.nome = pisoNome;
                piso.ordem = pisoOrdem;
                pisos.add(piso);
            }
        }
        loja.pisos = pisos;
        // The location floor id is taken from the first listed floor rather than from the
        // localizacao_piso_id column written by saveStore and insertStore; with no floors it keeps
        // the Loja default.
        if (pisos.size() > 0) {
            loja.localizacaoPisoId = pisos.get(0).id;
        }
        String telefonesString = cursor.getString(cursor.getColumnIndex("telefones"));
        ArrayList<String> telefones = new ArrayList<>();
        // Phones are split on a single comma and a null column gives an empty list, but an empty
        // string still yields one empty entry.
        if (telefonesString != null) {
            String[] telefonesArray = telefonesString.split(",");
            for (String telefoneString : telefonesArray) {
                telefones.add(telefoneString);
            }
        }
        loja.telefones = telefones;
        String whatsappsString = cursor.getString(cursor.getColumnIndex("whatsapps"));
        ArrayList<String> whatsapps = new ArrayList<>();
        if (whatsappsString != null) {
            String[] whatsApps = whatsappsString.split(",");
            for (String whatsAppString : whatsApps) {
                whatsapps.add(whatsAppString);
            }
        }
        loja.whatsapps = whatsapps;

        // Boolean columns are stored as integers, and any nonzero value reads as true.
        loja.isAlimentacao = cursor.getInt(cursor.getColumnIndex("is_alimentacao")) != 0;
        loja.temPromocao = cursor.getInt(cursor.getColumnIndex("tem_promocao")) != 0;
        loja.temVitrine = cursor.getInt(cursor.getColumnIndex("tem_vitrine")) != 0;
        loja.localizacaoPisoUrl = cursor.getString(cursor.getColumnIndex("localizacao_piso_url"));
        loja.temCupom = cursor.getInt(cursor.getColumnIndex("tem_cupom")) != 0;
        loja.area = cursor.getString(cursor.getColumnIndex("area"));
        loja.categoria = cursor.getString(cursor.getColumnIndex("categoria"));
        loja.coordenadaX = cursor.getDouble(cursor.getColumnIndex("coordenada_x"));
        loja.coordenadaY = cursor.getDouble(cursor.getColumnIndex("coordenada_y"));
        loja.preencherSinonimos();
        return loja;
    }

    /**
     * Keeps the order of the configurations, producing one element per entry through each entry's
     * a.c() call.
     */
    public static ArrayList mapOutputConfigs(List outputConfigs) {
        ArrayList outputs = new ArrayList<>(outputConfigs.size());
        for (s.c_2 config : (List<s.c_2>) outputConfigs) {
            outputs.add(config.a.c());
        }
        return outputs;
    }

    /**
     * Lets the pager apply the insets first and then reports back only as much of each side as the
     * children left unconsumed.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        // If the pager itself consumed the insets, the children are not asked and the result is
        // returned as is.
        if (applied.isConsumed()) {
            return applied;
        }
        Rect rect = (Rect) this.primary;
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        // Each child receives the same insets from the pager rather than what a previous child
        // returned, and each side keeps the smallest value any child hands back; left 24 with
        // children returning 0 and 24 ends at 0.
        int childCount = ((ViewPager) this.secondary).getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager) this.secondary).getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        // With no children the Rect keeps the pager's own insets, so the result equals the applied
        // insets.
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Calls j() on primary and works on the returned o_2, recording value under the event name
     * held in secondary and marking that name as TRUE in its N map.
     */
    @Override
    public final o_2 a(n_2 value) {
        o_2 request = ((o_2) this.primary).j();
        String eventName = (String) this.secondary;
        request.p(eventName, value);
        ((Map) request.N).put(eventName, Boolean.TRUE);
        return request;
    }

    /**
     * Writes every column that insertStore writes; keep the two lists and readStore in step when
     * adding a column.
     */
    public final void saveStore(Loja store) {
        ContentValues values = new ContentValues();
        values.put("_id", store.id);
        values.put("nome", store.nome);
        values.put("segmento", store.segmento);
        values.put("descricao", store.descricao);
        values.put("url", store.url);
        values.put("email", store.email);
        values.put("imagem_url", store.imagemUrl);
        values.put("latitude", store.latitude);
        values.put("longitude", store.longitude);
        values.put("localizacao_piso_id", store.localizacaoPisoId);
        values.put("is_alimentacao", store.isAlimentacao);
        values.put("tem_vitrine", store.temVitrine);
        values.put("tem_promocao", store.temPromocao);
        values.put("telefones", store.getTelefonesString());
        values.put("whatsapps", store.getWhatsappsString());
        values.put("contatos_especiais", store.getContatosEspeciaisString());
        values.put("pisos", store.getPisosString());
        values.put("reserva_mesa_tipo", store.reservaMesaTipo);
        values.put("vitrine_parceiro_tipo", store.vitrineParceiroTipo);
        values.put("vitrine_parceiro_url", store.vitrineParceiroUrl);
        values.put("thumb_url", store.thumbUrl);
        values.put("localizacao_piso_url", store.localizacaoPisoUrl);
        values.put("tem_cupom", store.temCupom);
        values.put("area", store.area);
        values.put("categoria", store.categoria);
        values.put("coordenada_x", store.coordenadaX);
        values.put("coordenada_y", store.coordenadaY);
        // Updates by _id and ignores the affected-row count, so a store that was never inserted
        // changes nothing and raises no error.
        String[] args = {String.valueOf(store.id)};
        ((SQLiteDatabase) this.primary).update("lojas", values, "_id=?", args);
    }

    /**
     * Runs a DISTINCT query on _id with the projection in LojaColunas.COLUNAS, which readStore's
     * column names must be part of.
     */
    public final Loja findStoreById(long storeId) {
        Cursor cursor = ((SQLiteDatabase) this.primary).query(true, "lojas", LojaColunas.COLUNAS, "_id=?",
                new String[]{Long.valueOf(storeId).toString()}, null, null, null, null);
        // Only the first row is read, and the cursor is closed on both the found and the not-found
        // path; no match returns null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Loja store = readStore(cursor);
            cursor.close();
            return store;
        }
        cursor.close();
        return null;
    }

    /**
     * Uses the tag held in primary, so only instances built with the tag constructor can call
     * this.
     */
    public final boolean isLoggable(int level) {
        return Log.isLoggable((String) this.primary, level);
    }

    /**
     * Handles the response to an upload of queued rows: a 200 or 204 with no error deletes those
     * rows, and any other outcome records failure times and hands the rows back through V.
     */
    @Override
    public final void f(String scheme, int id, Throwable throwable, byte[] responseBody, Map event) {
        a5_2 service = (a5_2) this.secondary;
        service.b().k();
        service.g();
        try {
            // An empty array replaces a null body so that responseBody.length can be logged
            // without a null check.
            if (responseBody == null) {
                responseBody = new byte[0];
            }
            // The pending row ids are taken from g0 and g0 is cleared before any outcome is
            // handled, so each batch is processed by only one response.
            ArrayList retryIds = service.g0;
            Preconditions.checkNotNull(retryIds);
            service.g0 = null;

            // Upload was successful.
            if ((id == 200 || id == 204) && throwable == null) {
                // A 200 or 204 status counts as success only when no throwable came with it; a 200
                // that carries an exception goes to the failure path.
                try {
                    // Records the current wall-clock time in R.R and resets R.S to 0 before the
                    // queued rows are deleted.
                    r2_2 lastUploadTime = service.R.R;
                    ((DefaultClock) service.a()).getClass();
                    lastUploadTime.b(System.currentTimeMillis());
                    service.R.S.b(0L);
                    service.D();
                    service.f().W.d(id, responseBody.length, "Successful upload. Got network response. code, size");
                    l7.h_2 storage = service.L;
                    a5_2.I(storage);
                    // S() runs before the delete loop, q() only after every row was deleted or
                    // tolerated, and U() runs in finally on every path, so all three calls stay
                    // paired.
                    storage.S();
                    try {
                        for (Long rowId : (ArrayList<Long>) retryIds) {
                            try {
                                l7.h_2 queueStorage = service.L;
                                a5_2.I(queueStorage);
                                long queueRowId = rowId;
                                queueStorage.k();
                                queueStorage.l();
                                SQLiteDatabase database = queueStorage.F();
                                String[] args = {String.valueOf(queueRowId)};
                                try {
                                    // Each row id must delete exactly one row; deleting zero or
                                    // more than one is turned into an SQLiteException so the loop
                                    // below can decide whether to stop.
                                    if (database.delete("queue", "rowid=?", args) != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException deleteError) {
                                    j2 log = ((e3_2) queueStorage.J).R;
                                    e3_2.l(log);
                                    log.O.c(deleteError, "Failed to delete a bundle in a queue table");
                                    throw deleteError;
                                }
                            } catch (SQLiteException queueError) {
                                // A failed delete is tolerated only for ids listed in h0; any
                                // other failure leaves the loop and reaches the outer catch.
                                ArrayList fallbackIds = service.h0;
                                if (fallbackIds == null || !fallbackIds.contains(rowId)) {
                                    throw queueError;
                                }
                            }
                        }
                        l7.h_2 committedStorage = service.L;
                        a5_2.I(committedStorage);
                        committedStorage.q();
                    } finally {
                        l7.h_2 finishedStorage = service.L;
                        a5_2.I(finishedStorage);
                        finishedStorage.U();
                    }
                    // After the deletes, h0 is cleared and either t() runs when both K.p() and G()
                    // are true, or i0 is set to -1 and D() is called.
                    service.h0 = null;
                    n2_2 network = service.K;
                    a5_2.I(network);
                    if (network.p() && service.G()) {
                        service.t();
                    } else {
                        service.i0 = -1L;
                        service.D();
                    }
                    // Clearing X on success means that a later success undoes the pause time set
                    // by the catch below.
                    service.X = 0L;
                    return;
                } catch (SQLiteException databaseError) {
                    // A database error while deleting records elapsedRealtime in X, logged as the
                    // time upload was disabled, and returns without handing the rows back.
                    service.f().O.c(databaseError, "Database error while trying to delete uploaded bundles");
                    ((DefaultClock) service.a()).getClass();
                    service.X = SystemClock.elapsedRealtime();
                    service.f().W.c(service.X, "Disable upload, time");
                    return;
                }
            }

            // Failure path: the code and error are logged and the current time goes into R.S.
            service.f().W.d(id, throwable, "Network upload failed. Will retry later. code, error");
            r2_2 lastFailureTime = service.R.S;
            ((DefaultClock) service.a()).getClass();
            lastFailureTime.b(System.currentTimeMillis());
            // A 503 or 429 status also stamps R.Q, so only these two codes update that third time
            // value.
            if (id == 503 || id == 429) {
                r2_2 lastBackoffTime = service.R.Q;
                ((DefaultClock) service.a()).getClass();
                lastBackoffTime.b(System.currentTimeMillis());
            }
            // The ids cleared from g0 above are passed back to storage through V, and then D()
            // runs.
            l7.h_2 retryStorage = service.L;
            a5_2.I(retryStorage);
            retryStorage.V(retryIds);
            service.D();
        } finally {
            // Whatever the outcome, including exceptions, c0 is reset to false and A() runs.
            service.c0 = false;
            service.A();
        }
    }

    /**
     * Opens a session through the camera call that takes a list of outputs and a callback, after
     * validation and after rejecting the two session variants its messages say need API 23.
     */
    public void createCaptureSession(i_2 sessionConfig) throws CameraAccessException {
        validateSessionConfig((CameraDevice) this.primary, sessionConfig);
        // A non-null value from sessionConfig.a() triggers the reprocessing rejection.
        if (sessionConfig.a() != null) {
            throw new IllegalArgumentException("Reprocessing sessions not supported until API 23");
        }
        h_2 outputConfigs = sessionConfig.a;
        // Session type 1 triggers the high-speed rejection, so only other session types reach the
        // call below.
        if (outputConfigs.a.getSessionType() == 1) {
            throw new IllegalArgumentException("High speed capture sessions not supported until API 23");
        }
        // The g_2 built from the configuration's executor and state callback is the session
        // callback passed to the camera.
        g_2 deviceState = new g_2(outputConfigs.a.getExecutor(), outputConfigs.a.getStateCallback());
        ArrayList mapOutputs = mapOutputConfigs(outputConfigs.b);
        r.q_2 compatHandler = (r.q_2) this.secondary;
        CameraDevice camera = (CameraDevice) this.primary;
        compatHandler.getClass();
        // The handler argument is null, so the camera reports to the calling thread's looper; the
        // mapped list must hold the Surfaces that this overload requires.
        camera.createCaptureSession(mapOutputs, deviceState, null);
    }

    public final void debug(String message) {
        // Level 3 is Log.DEBUG, so prefixWith runs only when the tag in primary is loggable at
        // debug level.
        if (isLoggable(3)) {
            prefixWith(message);
        }
    }

    /**
     * Reads the backend names from the {@link TransportBackendDiscovery} service metadata on first use
     * and instantiates the factory registered for the given backend.
     */
    public final CctBackendFactory loadBackend(String backendName) {
        // A null secondary means the backend map has not been built; after the first call it is a
        // map, possibly empty, so the manifest metadata is read only once per instance.
        if ((Map) this.secondary == null) {
            Context applicationContext = (Context) this.primary;
            BaseBundle metadata;
            try {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    metadata = null;
                } else {
                    // Flag 128 is PackageManager.GET_META_DATA, without which serviceInfo.metaData
                    // would not be filled in.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(applicationContext,
                            TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        metadata = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.");
                metadata = null;
            }

            Map backendProviders;
            // An empty map is cached when metadata is missing, so later calls return null without
            // querying PackageManager again.
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backendProviders = Collections.emptyMap();
            } else {
                HashMap providers = new HashMap<>();
                for (String metadataKey : metadata.keySet()) {
                    Object val = metadata.get(metadataKey);
                    // A key "backend:x.Factory" with value "cct, other" maps both "cct" and
                    // "other" to "x.Factory", since substring(8) removes the 8-character
                    // "backend:" prefix.
                    if (val instanceof String && metadataKey.startsWith("backend:")) {
                        // The -1 limit keeps empty pieces such as the one after a trailing comma,
                        // and the isEmpty check below then drops them after trimming.
                        for (String supportedBackend : ((String) val).split(",", -1)) {
                            String backend = supportedBackend.trim();
                            if (!backend.isEmpty()) {
                                // If two keys list the same backend name, the key visited later in
                                // the bundle's key order wins.
                                providers.put(backend, metadataKey.substring(8));
                            }
                        }
                    }
                }
                backendProviders = providers;
            }
            this.secondary = backendProviders;
        }

        // An unknown backend name returns null without any logging.
        String className = (String) ((Map) this.secondary).get(backendName);
        if (className == null) {
            return null;
        }
        try {
            // The class needs a no-argument constructor; a class that is not a CctBackendFactory
            // makes asSubclass throw ClassCastException, which none of these catch clauses handle.
            return Class.forName(className)
                    .asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", className), e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", className), e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", className), e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", className), e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", className), e);
        }
        return null;
    }

    @Override
    public final void onSuccess() {
        // Image-load success: kinds 6 to 8 clear the placeholder background to transparent, kinds
        // 9 and 10 do nothing, and any other kind hides the store background and shows the
        // thumbnail, the reverse of onError.
        switch (this.kind) {
            case 6 -> ((ConsultaParticipacaoTask) this.primary).imagem.setBackgroundResource(android.R.color.transparent);
            case 7 -> ((BenefitCellHolder) this.primary).image.setBackgroundResource(android.R.color.transparent);
            case 8 -> ((ListStoreHolder) this.primary).thumb.setBackgroundResource(android.R.color.transparent);
            case 9, 10 -> {
            }
            default -> {
                ((StoreHolder) this.primary).backgroundView.setVisibility(View.GONE);
                ((StoreHolder) this.primary).thumbView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final Cursor queryStoresByArea(String area, boolean isAlimentacao) {
        int alimentacao = isAlimentacao ? 1 : 0;
        try {
            // The flag is passed as "1" or "0" because selection arguments are strings, matching
            // how the boolean was stored; the caller owns and must close the returned cursor.
            return ((SQLiteDatabase) this.primary).query(true, "lojas", LojaColunas.COLUNAS,
                    "is_alimentacao=? AND area=?", new String[]{Integer.valueOf(alimentacao).toString(), area},
                    null, null, null, null);
        } catch (SQLException e) {
            // A query error returns null instead of throwing, so callers must check for null.
            return null;
        }
    }

    /**
     * Inserts a new row with the same column set as saveStore.
     */
    public final long insertStore(Loja store) {
        ContentValues values = new ContentValues();
        values.put("_id", store.id);
        values.put("nome", store.nome);
        values.put("segmento", store.segmento);
        values.put("descricao", store.descricao);
        values.put("url", store.url);
        values.put("email", store.email);
        values.put("imagem_url", store.imagemUrl);
        values.put("latitude", store.latitude);
        values.put("longitude", store.longitude);
        values.put("localizacao_piso_id", store.localizacaoPisoId);
        values.put("is_alimentacao", store.isAlimentacao);
        values.put("tem_vitrine", store.temVitrine);
        values.put("tem_promocao", store.temPromocao);
        values.put("telefones", store.getTelefonesString());
        values.put("whatsapps", store.getWhatsappsString());
        values.put("contatos_especiais", store.getContatosEspeciaisString());
        values.put("pisos", store.getPisosString());
        values.put("reserva_mesa_tipo", store.reservaMesaTipo);
        values.put("vitrine_parceiro_tipo", store.vitrineParceiroTipo);
        values.put("vitrine_parceiro_url", store.vitrineParceiroUrl);
        values.put("thumb_url", store.thumbUrl);
        values.put("localizacao_piso_url", store.localizacaoPisoUrl);
        values.put("tem_cupom", store.temCupom);
        values.put("area", store.area);
        values.put("categoria", store.categoria);
        values.put("coordenada_x", store.coordenadaX);
        values.put("coordenada_y", store.coordenadaY);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which includes a
        // duplicate _id.
        return ((SQLiteDatabase) this.primary).insert("lojas", "", values);
    }

    public final void onResult(d_2 result) {
        int status = result.b;
        boolean success = status == 0;
        // Status 0 means success; any other value is passed unchanged to the failure callback.
        if (success) {
            FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback) this.primary;
            Typeface typeface = result.a;
            ((Handler) this.secondary).post(() -> callback.onTypefaceRetrieved(typeface));
        } else {
            FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback) this.primary;
            ((Handler) this.secondary).post(() -> callback.onTypefaceRequestFailed(status));
        }
    }

    public final String prefixWith(String message) {
        String prefix = (String) this.secondary;
        // With no prefix the message comes back unchanged; with prefix "[x] " and message "sync"
        // the result is "[x] sync".
        if (prefix == null) {
            return message;
        }
        return prefix.concat(message);
    }

    @Override
    public final void accept(Object client, Object source) throws android.os.RemoteException {
        // The client must be a j_2 and the source a TaskCompletionSource; the callback created
        // from the source is written into the request parcel below.
        BaseGmsClient remoteClient = (j_2) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) source;
        o6.f_2 callback = new o6.f_2(taskSource, 0);
        w6.a_2 service = (o6.e_2) remoteClient.getService();
        o6.a_2 request = (o6.a_2) this.secondary;
        // The parcel holds, in this order, the service's interface token from field e, the
        // callback and the request from secondary, and is then passed to the service's a(parcel,
        // 1); the receiving side reads the fields in this order.
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(service.e);
        w6.c_2.d(parcel, callback);
        w6.c_2.c(parcel, request);
        service.a(parcel, 1);
    }

    @Override
    public final void onError(Exception e) {
        // Image-load failure: kinds 6 and 8 paint a background colour taken from their adapter's
        // context, kind 7 sets a colour resource, kinds 9 and 10 show their placeholder views, and
        // other kinds show the store background and hide the thumbnail.
        switch (this.kind) {
            case 6 ->
                    ((ConsultaParticipacaoTask) this.primary).imagem.setBackgroundColor(((CupomAdapter) this.secondary).context.getResources().getColor(R.color.MBImagemFundo));
            case 7 -> ((BenefitCellHolder) this.primary).image.setBackgroundResource(R.color.fundo_imagem);
            case 8 -> ((ListStoreHolder) this.primary).thumb.setBackgroundColor(((BaseStoreAdapter) this.secondary).context.getResources().getColor(R.color.fundo_imagem, null));
            case 9 -> ((ImageView) this.primary).setVisibility(View.VISIBLE);
            case 10 -> ((ShoppingListHolder) this.primary).placeholder.setVisibility(View.VISIBLE);
            default -> {
                ((StoreHolder) this.primary).backgroundView.setVisibility(View.VISIBLE);
                ((StoreHolder) this.primary).thumbView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final Task then(Object appSettingsObject) {
        Task ret;
        // Null settings only log a warning; both branches return an already completed Task with a
        // null result.
        if ((n9.a_2) appSettingsObject == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            ret = Tasks.forResult(null);
        } else {
            // With settings present, the object reached through secondary gets k_2.b, then g with
            // the executor from primary, then d(null) on q_3, in that order, before the completed
            // task is returned.
            k_2.b((k_2) ((z2.c_2) ((z.c_2) this.secondary).c).L);
            ((k_2) ((z2.c_2) ((z.c_2) this.secondary).c).L).m.g((Executor) this.primary);
            ((k_2) ((z2.c_2) ((z.c_2) this.secondary).c).L).q_3.d(null);
            ret = Tasks.forResult(null);
        }
        return ret;
    }
}
