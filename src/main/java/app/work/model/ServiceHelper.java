/*
 * Holds two untyped slots whose contents are chosen by the int kind, so one class serves several
 * unrelated jobs. These include a cross-process file lock, a Bundle filled from string resources,
 * a cache of Play services availability results, a camera surface with a capture configuration, a
 * geofence request sent over Binder, a string lookup through a content provider, and view updates
 * after an image load. Each constructor or factory fixes kind and fills slotA and slotB. The
 * methods then cast the slots to the types their matching constructor stored, so each method only
 * works on an instance built for that purpose. Only updateVisibility and setBackgroundColors
 * branch on kind themselves.
 */
package app.work.model;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import androidx.room.RoomDatabase;

import br.com.ralratro.mbframeworkestacionamento.VerCupomActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.NavigationHelpers;

import com.google.android.gms.internal.measurement.e3_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.i3_2;

import app.analytics.CameraLog;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import app.camera.AreaComparator;
import app.camera.MeteringConfig;

import app.adapter.CupomViewHolder;
import app.adapter.OfertaViewHolder;
import app.adapter.OfertasAdapter;

import app.shopping.lists.EntryHolder;
import app.shopping.lists.ListHolder;
import app.shopping.lists.PromoHolder;

import app.backnav.GeofenceHelper;

import capture.ImageFrame;
import capture.FixedSurface;

import session.SessionBuilder;

/**
 * The four interfaces are implemented together, but most method bodies assume one particular kind
 * and cast the slots without checking it.
 */
public final class ServiceHelper implements callbacks.FutureCallback, images.LoadCallback, remote.RemoteCall, tasks.TaskStep {
    // What slotA and slotB hold depends on kind.
    public final int kind;
    /**
     * First payload. Examples: the FileChannel for kind 23, the empty Bundle for forContext, the
     * SparseIntArray cache for kind 16, and the surface for kind 2.
     */
    public Object slotA;
    /**
     * Second payload. Examples: the FileLock for kind 23, the Context for forContext, the
     * GoogleApiAvailabilityLight fallback for kind 16, and the built capture configuration for
     * kind 2.
     */
    public Object slotB;

    /**
     * The argument is ignored. This builds the kind-16 cache that resolveVersion reads: an empty
     * SparseIntArray of cached results, plus the shared GoogleApiAvailabilityLight instance that
     * it asks on a cache miss.
     */
    public ServiceHelper(Object value) {
        GoogleApiAvailabilityLight defaultValue = GoogleApiAvailabilityLight.getInstance();
        kind = 16;
        slotA = new SparseIntArray();
        slotB = defaultValue;
    }

    /**
     * Same effect as the next constructor, but this one takes slotB before kind and slotA, so
     * callers must match this argument order.
     */
    public ServiceHelper(Object slotB, int kind, Object slotA) {
        this.kind = kind;
        this.slotB = slotB;
        this.slotA = slotA;
    }

    /**
     * acquireFidLock uses this constructor with the channel as slotA and the lock as slotB, which
     * is the order releaseLock expects.
     */
    public ServiceHelper(Object slotA, Object slotB, int kind) {
        this.kind = kind;
        this.slotA = slotA;
        this.slotB = slotB;
    }

    /**
     * Kind 14 keeps exactly one slot set: slotA gets a platform Messenger, or slotB gets a
     * MessengerProxy, depending on the interface the binder declares. getInterfaceDescriptor can
     * itself throw RemoteException.
     */
    public ServiceHelper(IBinder binder) throws RemoteException {
        kind = 14;
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            slotA = new Messenger(binder);
            slotB = null;
        } else {
            // Any descriptor other than the two accepted ones is logged and rejected. A null
            // descriptor is printed as "null" by String.valueOf.
            if (!"com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
                String text = String.valueOf(interfaceDescriptor);
                Log.w("MessengerIpcClient",
                        text.length() != 0 ? "Invalid interface descriptor: ".concat(text)
                                : new String("Invalid interface descriptor: "));
                throw new RemoteException();
            }
            slotB = new messaging.MessengerProxy(binder);
            slotA = null;
        }
    }

    /**
     * Kinds 13 and 22 leave both slots null. Every other kind gets an empty Bundle in slotA, and
     * forContext relies on this for kind 6.
     */
    public ServiceHelper(int kind) {
        this.kind = kind;
        if (kind != 13) {
            if (kind != 22) {
                slotA = new Bundle();
                return;
            }
            return;
        }
    }

    /**
     * Kind 5 pairs the database with an identity-based set, so members are matched by reference
     * rather than by equals. Any other kind pairs the database with an InsertAdapter built from
     * this helper, the database and the number 3. The null check on database runs only on the
     * kind-5 path.
     */
    public ServiceHelper(RoomDatabase database, int kind) {
        this.kind = kind;
        if (kind != 5) {
            slotA = database;
            slotB = new InsertAdapter(this, database, 3);
            return;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "database");
        slotA = database;
        Set identitySet = Collections.newSetFromMap(new IdentityHashMap<>());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(identitySet, "newSetFromMap(IdentityHashMap())");
        slotB = identitySet;
    }

    /**
     * Kind 2 sizes a SurfaceTexture, wraps it in a Surface and a FixedSurface (slotA), and builds
     * a capture configuration with template type 1 around that surface (slotB).
     */
    public ServiceHelper(CameraCharacteristics characteristics) {
        kind = 2;
        MeteringConfig builder = new MeteringConfig();
        SurfaceTexture texture = new SurfaceTexture(0);
        // If the stream map or its output sizes for format 34 are missing, an error is logged and
        // the size falls back to 0 by 0. Otherwise the smallest size under AreaComparator is used.
        StreamConfigurationMap map = (StreamConfigurationMap) characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size size;
        if (map == null) {
            CameraLog.error("MeteringRepeating", "Can not retrieve SCALER_STREAM_CONFIGURATION_MAP.", null);
            size = new Size(0, 0);
        } else {
            Size[] outputSizes = map.getOutputSizes(34);
            if (outputSizes == null) {
                CameraLog.error("MeteringRepeating", "Can not get output size list.", null);
                size = new Size(0, 0);
            } else {
                size = Collections.min(Arrays.asList(outputSizes), new AreaComparator(0));
            }
        }
        Objects.toString(size);
        CameraLog.debug("MeteringRepeating");
        // The texture's default buffer size must be set before the Surface is created from it, so
        // the surface produces buffers of the chosen size.
        texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        Surface surface = new Surface(texture);
        SessionBuilder config = SessionBuilder.from(builder);
        config.captureBuilder.templateType = 1;
        session.PendingSurface output = new FixedSurface(surface);
        slotA = output;
        // When the output's termination future completes, a GeofenceHelper holding this helper,
        // the Surface and the SurfaceTexture runs on the NavigationHelpers executor.
        ListenableFuture future = concurrent.FutureUtils.nonCancellable(output.terminationFuture);
        GeofenceHelper listener = new GeofenceHelper(this, surface, texture, 4);
        Executor executor = NavigationHelpers.getInstance();
        future.addListener(new callbacks.CallbackRunner(future, listener), executor);
        // The surface must be added before build so that the configuration stored in slotB
        // includes it.
        config.addSurface((session.PendingSurface) slotA);
        slotB = config.build();
    }

    /**
     * Kind 4 stores only the card. slotA stays null until setPaddingBounds stores a Rect there.
     */
    public ServiceHelper(androidx.cardview.widget.CardView view) {
        kind = 4;
        slotB = view;
    }

    /**
     * Kind 20 keeps the first point in slotA and the second in slotB. The getClass calls throw
     * NullPointerException if either point is null.
     */
    public ServiceHelper(LatLng first, LatLng second) {
        kind = 20;
        first.getClass();
        second.getClass();
        Preconditions.checkArgument(0.0F <= 0.0F);
        slotA = first;
        slotB = second;
    }

    /**
     * Opens or creates generatefid.lock in the app files directory and blocks in FileChannel.lock
     * until it holds the exclusive lock. It returns a kind-23 helper, which must be freed with
     * releaseLock. Any IOException, Error or OverlappingFileLockException is logged and swallowed:
     * whatever was acquired is released or closed, and null is returned, so callers must handle
     * null.
     */
    public static ServiceHelper acquireFidLock(Context context) {
        FileChannel channel;
        FileLock lock;
        Throwable error;
        // Each failing step breaks out of this block with error set and records which resources
        // exist so far. The cleanup below then releases only the lock or channel actually
        // obtained.
        lockBlock:
        {
            try {
                File file = new File(context.getFilesDir(), "generatefid.lock");
                channel = new RandomAccessFile(file, "rw").getChannel();
            } catch (IOException | Error | OverlappingFileLockException ex) {
                error = ex;
                channel = null;
                lock = null;
                break lockBlock;
            }
            try {
                lock = channel.lock();
            } catch (IOException | Error | OverlappingFileLockException ex) {
                error = ex;
                lock = null;
                break lockBlock;
            }
            try {
                if (false) {
                    throw (IOException) null;
                }
                return new ServiceHelper(channel, lock, 23);
            } catch (IOException | Error | OverlappingFileLockException ex) {
                error = ex;
            }
        }
        Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error);
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {
            }
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * The int constructor leaves an empty Bundle in slotA for kind 6, and the Context goes into
     * slotB, where putStringResource reads strings from.
     */
    public static ServiceHelper forContext(Context context) {
        ServiceHelper helper = new ServiceHelper(6);
        helper.slotB = context;
        return helper;
    }

    /**
     * Closes the ImageFrame held in slotA. Anything close throws, including checked exceptions, is
     * rethrown unchanged through rethrow.
     */
    @Override
    public final void onFailure(Throwable error) {
        try {
            ((ImageFrame) slotA).close();
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * Needs a forContext helper. It resolves resId through the Context in slotB and stores the
     * text under key in slotA's Bundle, replacing any earlier value for that key.
     */
    public final void putStringResource(int resId, String key) {
        ((Bundle) slotA).putString(key, ((Context) slotB).getString(resId));
    }

    /**
     * Writes to the same Bundle as putStringResource, but with a literal value instead of a
     * resource.
     */
    public final void putString2(String key, String value) {
        ((Bundle) slotA).putString(key, value);
    }

    /**
     * Releases the lock before closing its channel. An IOException from either step is logged and
     * not rethrown.
     */
    public final void releaseLock() {
        try {
            ((FileLock) slotB).release();
            ((FileChannel) slotA).close();
        } catch (IOException ex) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", ex);
        }
    }

    /**
     * Needs a kind-4 helper, because slotB is cast to CardView. The current content padding is
     * passed back unchanged.
     */
    public final void setPaddingBounds(int left, int top, int right, int bottom) {
        // CardView keeps its shadow bounds and padding private: the bounds are kept in slotA and the
        // card re-applies shadow plus content padding itself.
        slotA = new Rect(left, top, right, bottom);
        CardView view = (CardView) slotB;
        view.setContentPadding(view.getContentPaddingLeft(), view.getContentPaddingTop(), view.getContentPaddingRight(),
                view.getContentPaddingBottom());
    }

    /**
     * Returns the cached availability result for the module's key, filling the cache on a miss.
     * Example: with the cache holding {5: 0}, a request for key 3 finds key 5 above it holding 0
     * and caches and returns 0 without asking Play services. A request for key 7 finds no larger
     * key holding 0, so it calls isGooglePlayServicesAvailable and caches that answer.
     */
    public final int resolveVersion(Context context, apiclient.ApiClient module) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(module);
        int moduleId = module.getMinVersion();
        // A value of -1 marks a miss, because -1 is never stored as a result.
        int version = ((SparseIntArray) slotA).get(moduleId, -1);
        if (version == -1) {
            version = 0;
            int index = 0;
            while (true) {
                if (index >= ((SparseIntArray) slotA).size()) {
                    version = -1;
                    break;
                }
                int keyAt = ((SparseIntArray) slotA).keyAt(index);
                // A cached 0 for any larger key is reused for this smaller one, and the scan stops
                // at the first such key.
                if (keyAt > moduleId && ((SparseIntArray) slotA).get(keyAt) == 0) {
                    break;
                }
                index++;
            }
            // The scan found nothing reusable, so Play services is asked directly. The answer is
            // cached either way.
            if (version == -1) {
                version = ((GoogleApiAvailabilityLight) slotB).isGooglePlayServicesAvailable(context, moduleId);
            }
            ((SparseIntArray) slotA).put(moduleId, version);
            return version;
        }
        return version;
    }

    /**
     * Looks up the string stored under the name in slotB. It checks the map f3_2.e first, under
     * the f3_2 class lock, and on a miss queries the content provider at f3_2.a. It returns null
     * when no value exists.
     */
    public final Object getStringFromProvider() {
        i3_2 provider = (i3_2) slotA;
        String name = (String) slotB;
        ContentResolver contentResolver = ((Context) provider.K).getContentResolver();
        Uri uri = f3_2.a;
        Object token;
        String result;
        synchronized (f3_2.class) {
            // On the first call this creates the map and a token object and registers a content
            // observer on the URI, including its descendants. On later calls, if f3_2.d was set,
            // it clears that flag, empties the caches and replaces the token.
            if (f3_2.e == null) {
                f3_2.d.set(false);
                f3_2.e = new HashMap<>();
                f3_2.j = new Object();
                contentResolver.registerContentObserver(f3_2.a, true, new e3_2(0));
            } else if (f3_2.d.getAndSet(false)) {
                f3_2.e.clear();
                f3_2.f.clear();
                f3_2.g.clear();
                f3_2.h.clear();
                f3_2.i.clear();
                f3_2.j = new Object();
            }
            // The token captured here identifies the cache state this lookup started from.
            token = f3_2.j;
            boolean containsKey = f3_2.e.containsKey(name);
            result = null;
            // A cached key returns at once, including a cached null recorded by an earlier query
            // that found no row.
            if (containsKey) {
                String cached = (String) f3_2.e.get(name);
                if (cached != null) {
                    result = cached;
                }
                return result;
            }
            int length = f3_2.k.length;
        }
        // The query runs outside the lock, with the name as its only selection argument.
        Cursor cursor = contentResolver.query(f3_2.a, null, null, new String[]{name}, null);
        if (cursor != null) {
            lockBlock:
            {
                String value;
                try {
                    // No row: null is cached, so the next call for this name skips the query.
                    if (!cursor.moveToFirst()) {
                        synchronized (f3_2.class) {
                            // The result is written back only if the token is unchanged. A reset
                            // that happened while the query ran therefore keeps its cleared cache
                            // instead of a value read before the reset.
                            if (token == f3_2.j) {
                                f3_2.e.put(name, null);
                            }
                            break lockBlock;
                        }
                    }
                    // Column 1 of the first row holds the value.
                    value = cursor.getString(1);
                    if (value != null && value.equals(null)) {
                        value = null;
                    }
                    synchronized (f3_2.class) {
                        if (token == f3_2.j) {
                            f3_2.e.put(name, value);
                        }
                    }
                } catch (Throwable error) {
                    // The cursor is closed on failure here and on success after the block, so it
                    // is closed exactly once on either path.
                    cursor.close();
                    throw error;
                }
                if (value != null) {
                    result = value;
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Ignores the task and returns what the Callable in slotA returns. Its checked exceptions pass
     * through unchanged via rethrow.
     */
    @Override
    public final Object call2(tasks.PendingTask task) {
        try {
            return ((Callable) slotA).call();
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * Kind 7 hides the progress bar and the activity's wrapper image. Kinds 8 and 9 clear the
     * holder's image background to transparent. Kind 10 changes nothing, and kind 11 hides the
     * list holder's progress view. Any other kind casts slotA to PromoHolder and clears its image
     * background.
     */
    @Override
    public final void updateVisibility() {
        switch (kind) {
            case 7:
                ((ProgressBar) slotA).setVisibility(View.GONE);
                ((VerCupomActivity) slotB).findViewById(R.id.cupom_estacionamento_wrapper_img).setVisibility(View.GONE);
                return;
            case 8:
                ((CupomViewHolder) slotA).image.setBackgroundResource(android.R.color.transparent);
                return;
            case 9:
                ((OfertaViewHolder) slotA).image.setBackgroundResource(android.R.color.transparent);
                return;
            case 10:
                break;
            case 11:
                ((ListHolder) slotA).progressView.setVisibility(View.GONE);
                break;
            default:
                ((PromoHolder) slotA).imageView.setBackgroundResource(android.R.color.transparent);
                return;
        }
    }

    /**
     * The value is only cast to Void, so any non-null argument would throw ClassCastException.
     */
    @Override
    public final void onResult(Object value) {
        Void result = (Void) value;
    }

    /**
     * Sends the GeofencingRequest in slotA and the PendingIntent in slotB to the location service
     * in one Binder transaction. Both paths write the interface token, the request, the intent and
     * a stub wrapping the same TaskSource, in that order. They differ only in the stub class and
     * the transaction code.
     */
    @Override
    public final void requestLocationUpdates(apiclient.ApiClient api, Object listener) {
        tasks.TaskSource callback = (tasks.TaskSource) listener;
        apiclient.BaseClient client = (location.LocationClient) api;
        GeofencingRequest request = (GeofencingRequest) slotA;
        PendingIntent intent = (PendingIntent) slotB;
        // Missing connection info or a missing feature list leads to the ResultStub path with code
        // 57.
        apiclient.ConnectionInfo info = client.connectionInfo;
        availability.ApiFeature geofenceFeature = null;
        availability.ApiFeature[] features;
        if (info == null) {
            features = null;
        } else {
            features = info.features;
        }
        int supportsCallback = 0;
        if (features != null) {
            for (int index = 0; index < features.length; index++) {
                availability.ApiFeature feature = features[index];
                if ("geofences_with_callback".equals(feature.name)) {
                    geofenceFeature = feature;
                    break;
                }
            }
            // The first feature named geofences_with_callback decides the path. Version 1 or
            // higher selects the CallbackStub path with code 97.
            if (geofenceFeature != null && geofenceFeature.getVersion() >= 1L) {
                supportsCallback = 1;
            }
        }
        if (supportsCallback != 0) {
            location.LocationService service = (location.LocationService) client.getService();
            location.CallbackStub stub = new location.CallbackStub(callback);
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken("com.google.android.gms.location.internal.IGoogleLocationManagerService");
            location.ParcelWriter.write(parcel, request);
            location.ParcelWriter.write(parcel, intent);
            parcel.writeStrongBinder(stub);
            service.transact(parcel, 97);
        } else {
            location.LocationService service = (location.LocationService) client.getService();
            location.ResultStub stub = new location.ResultStub(callback);
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken("com.google.android.gms.location.internal.IGoogleLocationManagerService");
            location.ParcelWriter.write(parcel, request);
            location.ParcelWriter.write(parcel, intent);
            parcel.writeStrongBinder(stub);
            service.transact(parcel, 57);
        }
    }

    /**
     * Handles the same kinds as updateVisibility. Kinds 8, 9 and the default set the fundo_imagem
     * colour as the image background. Kind 10 shows the entry's fallback view. Kinds 7 and 11 hide
     * their progress views, and kind 7 here leaves the wrapper image alone.
     */
    @Override
    public final void setBackgroundColors() {
        switch (kind) {
            case 7:
                ((ProgressBar) slotA).setVisibility(View.GONE);
                return;
            case 8:
                ((CupomViewHolder) slotA).image.setBackgroundResource(R.color.fundo_imagem);
                return;
            case 9:
                ((OfertaViewHolder) slotA).image.setBackgroundColor(((OfertasAdapter) slotB).context.getResources().getColor(R.color.fundo_imagem, null));
                return;
            case 10:
                ((EntryHolder) slotA).fallbackView.setVisibility(View.VISIBLE);
                return;
            case 11:
                ((ListHolder) slotA).progressView.setVisibility(View.GONE);
                return;
            default:
                ((PromoHolder) slotA).imageView.setBackgroundResource(R.color.fundo_imagem);
                return;
        }
    }

    /**
     * Throws any Throwable unchecked: T is erased, so the cast does nothing at run time and
     * callers need not declare checked exceptions. The RuntimeException return type only lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
