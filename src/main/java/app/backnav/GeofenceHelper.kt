/*
 * An integer tipo decides which of several unrelated roles an instance plays, and the three
 * untyped slots obj1, obj2 and obj3 hold that role's collaborators. Each constructor fixes tipo
 * and fills the slots. Each method casts the slots to the types its own role expects, so calling
 * it on an instance built for another role fails with a ClassCastException or
 * NullPointerException. The roles include registering one circular geofence, serving ViewModels
 * from a store and factory, measuring constraint widgets, filling a Bundle of string entries,
 * reading work tags from Room, and reacting to image-load and future callbacks. The callback
 * methods branch on tipo, and an else branch takes every value they do not list.
 */
package app.backnav

import android.app.PendingIntent
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.SurfaceTexture
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
import androidx.constraintlayout.solver.widgets.ConstraintWidget
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure
import androidx.core.util.Consumer
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapter.CouponHolder
import app.adapter.PointsRewardHolder
import app.model.Cupom
import app.model.Cupom2
import app.work.model.InsertAdapter
import app.work.model.SystemIdInfoDeleteQuery
import br.com.ralratro.mbleitornf.MBLBarcodeActivity
import br.com.ralratro.mobitsplaza.LojaFragment
import br.com.ralratro.mobitsplaza.NavigationHelpers
import br.com.ralratro.mobitsplaza.campinasshopping.R
import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver
import callbacks.FutureCallback
import camera.CameraController
import camera.DispatchRunnable
import camera.SessionHolder
import camerax.CaptureRequest
import capture.RequestCancelledException
import capture.SurfaceResult
import executors.ScheduledFutureHandle
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import com.google.common.util.concurrent.ListenableFuture
import com.squareup.picasso.Callback
import inputcontent.ContentInfo
import recycler.ListDelegate
import solver.Row
import solver.SolverVariable
import support.ComponentCallback
import workmodel.WorkTagSource
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

@Suppress("UNCHECKED_CAST")
class GeofenceHelper : ComponentCallback, FutureCallback<Void>, Resolver<Any?>, ContentInfo, WorkTagSource, Callback {
    // Selects which of the merged behaviours this instance performs
    @JvmField
    var tipo: Int = 0
    /**
     * The first slot, whose type depends on tipo: a LifecycleRegistry for 13, a ViewModelStore for
     * 14, a Context for 19 and 20, a RoomDatabase for 18, and the geofence list after
     * registerGeofences.
     */
    @JvmField
    var obj1: Any? = null
    /**
     * The second slot: a Handler for 13, the factory for 14, the shared Measure for 10, the menu
     * provider list for 11, and the cached PendingIntent on the geofence path.
     */
    @JvmField
    var obj2: Any? = null
    /**
     * The third slot: the last posted DispatchRunnable for 13, the base creation extras for 14,
     * the root container for 10, the Bundle for 19, and the Context on the geofence path.
     */
    @JvmField
    var obj3: Any? = null

    companion object {
        @JvmField
        var sharedInstance: GeofenceHelper? = null
        /**
         * Created lazily by getInstance through the tipo 20 Context constructor, then reused for
         * every later call.
         */
        @JvmField
        var scannerInstance: GeofenceHelper? = null

        @JvmStatic
        fun getInstance(context: Context?): GeofenceHelper {
            // A null context throws IllegalArgumentException before any instance exists, even if
            // one was already created.
            if (context == null) {
                throw IllegalArgumentException("N\u00e3o foi poss\u00edvel iniciar o MBLeitorNF. Context n\u00e3o pode ser nulo.")
            }
            if (scannerInstance == null) {
                scannerInstance = GeofenceHelper(context)
            }
            return scannerInstance!!
        }
    }

    /**
     * This is the lifecycle-dispatch role (tipo 13). The registry belongs to provider, and the
     * no-argument Handler is bound to the Looper of the thread that builds the instance, which is
     * where observeLiveData posts events.
     */
    constructor(provider: LifecycleOwner) {
        tipo = 13
        this.obj1 = LifecycleRegistry(provider)
        this.obj2 = Handler()
    }

    /**
     * Delegates through the Int overload, which ends with empty creation extras, so the instance is
     * tipo 14.
     */
    constructor(
        store: ViewModelStore,
        factory: ViewModelProvider.Factory
    ) : this(store, factory, 0)

    /**
     * This is the ViewModel role (tipo 14). getViewModel copies defaultCreationExtras into fresh
     * extras for every create call, so the stored extras are never changed.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationExtras) {
        this.tipo = 14
        this.obj1 = store
        this.obj2 = factory
        this.obj3 = defaultCreationExtras
    }

    /**
     * Owners that implement HasDefaultViewModelProviderFactory supply their own default extras;
     * every other owner gets CreationExtras.Empty.
     */
    constructor(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory) : this(
        owner.viewModelStore,
        factory,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
        else CreationExtras.Empty
    )

    /**
     * The caller chooses tipo here, and the slot order differs from the parameter order. obj3
     * receives the link Uri, obj1 the content Uri and obj2 the ClipDescription, and getLinkUri,
     * getContentUri and getDescription read them back from those slots.
     */
    constructor(linkUri: Any?, contentUri: Any?, description: Any?, tipo: Int) {
        this.tipo = tipo
        this.obj3 = linkUri
        this.obj1 = contentUri
        this.obj2 = description
    }

    /**
     * tipo 16 keeps the owner, the list delegate and the RecyclerView in slot order.
     */
    constructor(owner: Any?, delegate: ListDelegate, view: RecyclerView) {
        this.tipo = 16
        this.obj1 = owner
        this.obj2 = delegate
        this.obj3 = view
    }

    /**
     * This is the tipo 19 Bundle role. The Bundle starts with "categoria" set to the string
     * resolved from resId. The put methods add more keys, and putItemType and putSuccess resolve
     * their strings through the Context in obj1.
     */
    constructor(resId: Int, context: Context, name: String?) {
        this.tipo = 19
        this.obj1 = context
        this.obj2 = name
        val bundle = Bundle()
        this.obj3 = bundle
        bundle.putString("categoria", context.getString(resId))
    }

    /**
     * tipo 20 is used by getInstance and startScanner; startScanner later keeps its last value in
     * obj3.
     */
    constructor(context: Context) {
        this.tipo = 20
        this.obj1 = context
    }

    /**
     * In the tipo 18 Room role, both helpers are built with this instance and the same database,
     * and getTagsForWorkSpecId queries obj1 directly.
     */
    constructor(database: RoomDatabase) {
        this.tipo = 18
        this.obj1 = database
        this.obj2 = InsertAdapter(this, database, 6)
        this.obj3 = SystemIdInfoDeleteQuery(this, database, 2)
    }

    /**
     * tipo 9 stores the two rows in reverse slot order: first goes to obj3 and second to obj2.
     */
    constructor(first: Row, second: Row) {
        this.tipo = 9
        this.obj3 = first
        this.obj2 = second
    }

    /**
     * The Int parameter is never read; it only selects this overload, which supplies
     * CreationExtras.Empty.
     */
    constructor(
        store: ViewModelStore,
        factory: ViewModelProvider.Factory,
        i: Int
    ) : this(store, factory, CreationExtras.Empty)

    /**
     * In the tipo 11 menu role, the copy-on-write provider list lets providers be added or removed
     * while onMenuItemSelected iterates, without a ConcurrentModificationException.
     */
    constructor(runnable: Runnable) {
        this.tipo = 11
        this.obj2 = CopyOnWriteArrayList<MenuProvider>()
        this.obj3 = HashMap<Any?, Any?>()
        this.obj1 = runnable
    }

    /**
     * tipo 3 keeps the Context in obj1, the LocationManager in obj2 and a new LocationStore in
     * obj3.
     */
    constructor(context: Context, manager: LocationManager) {
        this.tipo = 3
        this.obj3 = LocationStore()
        this.obj1 = context
        this.obj2 = manager
    }

    /**
     * This is the tipo 10 constraint role. updateHierarchy refills the obj1 list, measure reuses
     * the single Measure in obj2 for every widget, and solveWithSize lays out the root container
     * in obj3.
     */
    constructor(container: ConstraintWidgetContainer) {
        this.tipo = 10
        this.obj1 = ArrayList<ConstraintWidget>()
        this.obj2 = BasicMeasure.Measure()
        this.obj3 = container
    }

    /**
     * For every value except 29, obj1 and obj2 start as immutable empty lists; with 29 both stay
     * null.
     */
    constructor(i: Int) {
        this.tipo = i
        if (i != 29) {
            this.obj1 = Collections.emptyList<Any>()
            this.obj2 = Collections.emptyList<Any>()
        }
    }

    constructor(
        adapter: FragmentStateAdapter,
        fragment: Fragment,
        layout: FrameLayout
    ) {
        // tipo 15 keeps the fragment in obj1, the layout in obj2 and the adapter in obj3.
        this.tipo = 15
        this.obj3 = adapter
        this.obj1 = fragment
        this.obj2 = layout
    }

    /**
     * The response depends on tipo. For 4 any failure is rethrown, wrapped in an
     * IllegalStateException. For 5 a cancellation cancels the obj2 future and any other failure
     * completes obj1 with null. For 6 only cancellation is accepted, and it is reported with code
     * 1. Every other tipo clears the session's closeFuture and replays the queued capture
     * requests.
     */
    override fun onFailure(t: Throwable) {
        when (tipo) {
            4 -> {
                throw IllegalStateException("Future should never fail. Did it get completed by GC?", t)
            }
            5 -> {
                if (t is RequestCancelledException) {
                    // cancel(false) returns false if the future is already done or cancelled, and
                    // checkState then throws IllegalStateException.
                    Preconditions.checkState((obj2 as ListenableFuture<*>).cancel(false), null)
                } else {
                    // set returns false when the completer was already completed, for example by
                    // release2, and checkState turns that into an IllegalStateException.
                    Preconditions.checkState((obj1 as Completer<Any?>).set(null), null)
                }
            }
            6 -> {
                val cancelled = t is RequestCancelledException
                // Any failure other than RequestCancelledException throws here before the consumer
                // hears anything; otherwise the consumer gets code 1, while release2 reports the
                // same surface with code 0.
                Preconditions.checkState(
                    cancelled, ("Camera surface session should only fail with request cancellation. Instead failed due to:\n"
                            + t)
                )
                (obj1 as Consumer<SurfaceResult>).accept(
                    SurfaceResult(
                        1,
                        obj2 as Surface
                    )
                )
            }
            else -> {
                (obj3 as SessionHolder).closeFuture = null
                // Queued requests go to the controller in list order, and the list is cleared
                // afterwards so they are not replayed twice. The isEmpty guard also keeps clear()
                // off the immutable empty list that the Int constructor installs.
                if (!(obj1 as List<*>).isEmpty()) {
                    for (request in obj1 as List<CaptureRequest>) {
                        (obj2 as CameraController).handleRequest(request)
                    }
                    (obj1 as MutableList<*>).clear()
                }
            }
        }
    }

    fun observeLiveData(event: Lifecycle.Event) {
        // Any previous runnable is run synchronously before the new event is queued.
        val previous = obj3 as DispatchRunnable?
        previous?.run()
        // The new runnable is stored in obj3 so that the next call can run it first.
        // postAtFrontOfQueue places it ahead of messages already waiting on the handler.
        val runnable = DispatchRunnable(obj1 as LifecycleRegistry, event)
        obj3 = runnable
        (obj2 as Handler).postAtFrontOfQueue(runnable)
    }

    fun registerGeofences(context: Context) {
        val fineLocation = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION")
        // The method returns silently unless fine location is granted (0 is PERMISSION_GRANTED).
        // From Android 10 (Q) onward, background location must also be granted.
        if (!(fineLocation == 0 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || ContextCompat.checkSelfPermission(
                context,
                "android.permission.ACCESS_BACKGROUND_LOCATION"
            ) == 0))
        ) {
            return
        }
        // obj3 and obj1 must be set before buildGeofencingRequest and getPendingIntent run,
        // because both read these slots. Setting obj2 to null drops any cached PendingIntent so
        // that a new one is built for this context.
        obj3 = context
        val mGeofenceList = ArrayList<Geofence>()
        obj1 = mGeofenceList
        obj2 = null

        //BUSCA ITENS PARA O GEOFENCING - NO NOSSO CASO APENAS 1;
        val latitude =
            (obj3 as Context).getString(R.string.latitude_shopping).toDouble()
        val longitude =
            (obj3 as Context).getString(R.string.longitude_shopping).toDouble()
        val radius = (obj3 as Context).getString(R.string.raio_geofence).toFloat()
        // Latitude must lie in [-90, 90], longitude in [-180, 180], and the radius must be
        // positive. For example, a radius string of "0" throws IllegalArgumentException before any
        // client is created.
        Preconditions.checkArgument(!(latitude < -90.0) && latitude <= 90.0, "Invalid latitude: $latitude")
        Preconditions.checkArgument(!(longitude < -180.0) && longitude <= 180.0, "Invalid longitude: $longitude")
        Preconditions.checkArgument(radius > 0.0f, "Invalid radius: $radius")
        //CRIA O OBJETO GEOFENCING
        mGeofenceList.add(
            Geofence.Builder().setRequestId("1").setTransitionTypes(1).setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(-1L).setNotificationResponsiveness(0).build()
        )
        // Client creation and submission of the request run under this instance's lock.
        synchronized(this) {
            try {
                //CRIA GEOFENCING CLIENT E ACIONA REQUISICAO
                val clientContext = obj3 as Context
                val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(clientContext)
                val request = buildGeofencingRequest()
                val pendingIntent = getPendingIntent()
                val addGeofence = geofencingClient.addGeofences(request, pendingIntent!!)
                // Both listeners receive this instance with code 18, and every callback runs on
                // the main thread through TaskExecutors.MAIN_THREAD.
                val successListener = TaskListener(18, this)
                val executor = TaskExecutors.MAIN_THREAD
                addGeofence.addOnSuccessListener(executor, successListener)
                addGeofence.addOnFailureListener(executor, TaskFailureListener(18, this))
                addGeofence.addOnCanceledListener(executor) { Log.i("geofence", "Geofences suspended") }
            } catch (e: SecurityException) {
                Log.e(
                    "geofence",
                    "Invalid location permission. You need to use ACCESS_FINE_LOCATION with geofences",
                    e
                )
            }
        }
    }

    /**
     * Minimum sizes are set to 0 while the new size is applied, then restored, with negative
     * originals clamped to 0. For example, a minWidth of -5 comes back as 0 and a minWidth of 40
     * comes back as 40. Layout then runs on the root in obj3, which need not be the container
     * passed in.
     */
    fun solveWithSize(container: ConstraintWidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        if (minWidth < 0) {
            container.minWidth = 0
        } else {
            container.minWidth = minWidth
        }
        if (minHeight < 0) {
            container.minHeight = 0
        } else {
            container.minHeight = minHeight
        }
        // constraintlayout-solver 2.0.4 keeps no pass number on the root; layout runs directly.
        val root = obj3 as ConstraintWidgetContainer
        root.layout()
    }

    fun updateHierarchy(container: ConstraintWidgetContainer) {
        (obj1 as ArrayList<ConstraintWidget>).clear()
        // The obj1 list is cleared above, so after this loop it holds only this container's
        // children that are MATCH_CONSTRAINT on either axis (index 0 is horizontal, 1 is
        // vertical). A child that is FIXED horizontally and MATCH_CONSTRAINT vertically is
        // included.
        val size = container.children.size
        for (i in 0 until size) {
            val widget = container.children[i] as ConstraintWidget
            val behaviors = widget.mListDimensionBehaviors
            if (behaviors[0] == DimensionBehaviour.MATCH_CONSTRAINT || behaviors[1] == DimensionBehaviour.MATCH_CONSTRAINT) {
                (obj1 as ArrayList<ConstraintWidget>).add(widget)
            }
        }
        // Invalidating the graph makes the next solve rebuild the dependencies instead of reusing
        // stale ones.
        container.mDependencyGraph.invalidateGraph()
    }

    /**
     * The resource is resolved through the Context in obj1, and the text is stored under
     * "item_tipo"; this needs a tipo 19 instance.
     */
    fun putItemType(resId: Int) {
        (obj3 as Bundle).putString("item_tipo", (obj1 as Context).getString(resId))
    }

    /**
     * A null message is stored as a null entry; it is not skipped.
     */
    fun putMessage(message: String?) {
        (obj3 as Bundle).putString("mensagem", message)
    }

    /**
     * The stored value is one of two resolved resource strings, not a boolean.
     */
    fun putSuccess(success: Boolean) {
        (obj3 as Bundle).putString(
            "sucesso",
            if (success) (obj1 as Context).getString(R.string.mb_fb_sim) else (obj1 as Context).getString(R.string.mb_fb_nao)
        )
    }

    override fun onDone() {

    }

    /**
     * A null id is stored as a null entry.
     */
    fun putPromotionId(id: String?) {
        (obj3 as Bundle).putString("promocao_id", id)
    }

    override fun getLinkUri(): Uri? {
        return obj3 as Uri?
    }

    /**
     * A null ticket is skipped, so any value already stored under "ticket" stays.
     */
    fun putTicket(ticket: String?) {
        if (ticket != null) {
            (obj3 as Bundle).putString("ticket", ticket)
        }
    }

    fun putCouponId(id: String?) {
        // Both null and empty ids are skipped, unlike in putPromotionId.
        if (id != null && !id.isEmpty()) {
            (obj3 as Bundle).putString("cupom_id", id)
        }
    }

    fun putPlate(plate: String?) {
        if (plate != null) {
            (obj3 as Bundle).putString("placa", plate)
        }
    }

    /**
     * Image-load failures are handled by tipo. 22 hides the spinner and lets the fragment show its
     * default image. 23 and the else branch clear the background and hide the spinner. 24 and 25
     * clear the holder's background, and 25 also hides the overlay. 26 and 27 zero the wrapper's
     * margins. 21 swaps the image for the fallback layout.
     */
    override fun onError(e: Exception) {
        when (tipo) {
            22 -> {
                (obj1 as ProgressBar).visibility = View.GONE
                (obj3 as LojaFragment).exibirImagemPadrao(obj2 as ImageView, obj1 as ProgressBar)
            }
            23 -> {
                (obj2 as ImageView).setBackgroundResource(android.R.color.transparent)
                (obj1 as ProgressBar).visibility = View.GONE
            }
            24 -> {
                (obj2 as PointsRewardHolder).image.setBackgroundResource(android.R.color.transparent)
            }
            25 -> {
                (obj1 as CouponHolder).image.setBackgroundResource(android.R.color.transparent)
                (obj1 as CouponHolder).fadedOverlay.visibility = View.GONE
            }
            26 -> {
                (obj1 as ImageView).visibility = View.GONE
                // The !! throws if the wrapper view is missing from obj2. The margins are changed
                // on the existing layout params object.
                val layoutParams = (obj2 as View).findViewById<View>(R.id.wrapper_conteudo_evento)!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)

            }
            27 -> {
                (obj1 as ProgressBar).visibility = View.GONE
                val layoutParams = (obj2 as View).findViewById<View>(R.id.wrapper_conteudo_promocao)!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
            }
            21 -> {
                (obj1 as ImageView).visibility = View.GONE
                (obj2 as LinearLayout).visibility = View.VISIBLE
            }
            else -> {
                (obj2 as ImageView).setBackgroundResource(android.R.color.transparent)
                (obj1 as ProgressBar).visibility = View.GONE
            }
        }
    }

    override fun onResult(result: Void?) {
        // A successful future result takes the same path as an explicit release2 call.
        release2()
    }

    override fun getDescription(): ClipDescription? {
        return obj2 as ClipDescription?
    }

    /**
     * The key is "androidx.lifecycle.ViewModelProvider.DefaultKey:" followed by the canonical
     * name; a class com.x.MainVm gives "...DefaultKey:com.x.MainVm". Local and anonymous classes
     * have a null canonical name and are rejected.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    fun <T : ViewModel> getViewModel(
        modelClass: Class<T>,
        key: String
    ): T {
        val store = obj1 as ViewModelStore
        val viewModel = store[key]
        // A stored model is reused only if it is an instance of modelClass. If the key holds a
        // ModelA and a ModelB is requested, a new ModelB is created under the same key.
        if (modelClass.isInstance(viewModel)) {
            val factory = obj2 as ViewModelProvider.Factory
            val requeryFactory = if (factory is ViewModelProvider.OnRequeryFactory) factory else null
            // A saved-state factory re-attaches the model's handle to its registry.
            requeryFactory?.onRequery(viewModel!!)
            return viewModel as T
        }
        // The factory sees the base extras plus VIEW_MODEL_KEY set to key, so it can tell which
        // key it is creating for.
        val extras = MutableCreationExtras(obj3 as CreationExtras)
        extras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
        // Factories that do not implement the two-argument create hit AbstractMethodError, so the
        // single-argument form is tried instead.
        val t: T = try {
            (obj2 as ViewModelProvider.Factory).create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            (obj2 as ViewModelProvider.Factory).create(modelClass)
        }

        // put() clears the displaced model before the new one is returned.
        (obj1 as ViewModelStore).put(key, t)
        return t
    }

    fun getPendingIntent(): PendingIntent? {
        // The PendingIntent is cached in obj2 until registerGeofences clears the slot.
        if (obj2 as PendingIntent? != null) {
            return obj2 as PendingIntent?
        }
        val intent = Intent(obj3 as Context?, GeofenceBroadcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same broadcast PendingIntent on
        // every call. Apps targeting Android 12 (S) must state mutability, and getBroadcast throws
        // IllegalArgumentException without such a flag.
        obj2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                obj3 as Context?, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                obj3 as Context?, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        return obj2 as PendingIntent?
    }

    /**
     * Every entry must come from Geofence.Builder (the request builder checks it), and an empty
     * list throws. The request gets its own copy of the list.
     */
    fun buildGeofencingRequest(): GeofencingRequest {
        val list = ArrayList<Geofence>()
        for (geofence in obj1 as ArrayList<Geofence>) {
            list.add(geofence)
        }
        // When called from registerGeofences the list holds exactly one entry, because that method
        // adds one geofence just before calling.
        Preconditions.checkArgument(!list.isEmpty(), "No geofence has been added to this request.")
        return GeofencingRequest.Builder().setInitialTrigger(1).addGeofences(ArrayList(list)).build()
    }

    fun getTagsForWorkSpecId(workSpecId: String?): ArrayList<String?> {
        // The statement comes from Room's pool of queries and has one bind slot.
        val statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        // A null id is bound as SQL NULL. The comparison work_spec_id=NULL is never true, so the
        // result is an empty list.
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        (obj1 as RoomDatabase).assertNotSuspendingTransaction()
        val cursor: Cursor = DBUtil.query(obj1 as RoomDatabase, statement, false)
        try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                // DISTINCT removes duplicate tags, but a NULL tag is kept as a null entry.
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return list
        } finally {
            // The cursor is closed and the statement released even if reading throws; after
            // release the statement returns to the pool and must not be used again.
            cursor.close()
            statement.release()
        }
    }

    fun startScanner(value: String?) {
        // Null and empty values are both stored as null.
        obj3 = if (value == null || value.isEmpty()) null else value
        val intent = Intent(obj1 as Context, MBLBarcodeActivity::class.java)
        // Assigning flags replaces every earlier flag. With SINGLE_TOP, a scanner activity already
        // on top receives the intent instead of a new instance being created.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        (obj1 as Context).startActivity(intent)
    }

    /**
     * This mirrors onError for the same tipo values, showing the loaded image or hiding the
     * spinner.
     */
    override fun onSuccess() {
        when (tipo) {
            22 -> {
                (obj1 as ProgressBar).visibility = View.GONE
            }
            23 -> {
                (obj1 as ProgressBar).visibility = View.GONE
                (obj2 as ImageView).visibility = View.VISIBLE
            }
            24 -> {
                // The overlay is set in both directions from esgotado, so a reused holder never
                // keeps the previous item's overlay.
                if ((obj1 as Cupom).esgotado)
                    (obj2 as PointsRewardHolder).fadedOverlay.visibility = View.VISIBLE
                else (obj2 as PointsRewardHolder).fadedOverlay.visibility = View.GONE

                (obj2 as PointsRewardHolder).image.setBackgroundResource(R.color.fundo_imagem)
            }
            25 -> {
                (obj1 as CouponHolder).image.setBackgroundResource(R.color.fundo_imagem)
                // Only the statuses "cancelado", "expirado" and "consumido" show the overlay; any
                // other status leaves it as it was.
                if ((obj2 as Cupom2).status == "cancelado" ||
                    (obj2 as Cupom2).status == "expirado" ||
                    (obj2 as Cupom2).status == "consumido"
                ) {
                    (obj1 as CouponHolder).fadedOverlay.visibility = View.VISIBLE
                }
            }
            26 -> {
                (obj1 as ImageView).visibility = View.VISIBLE
            }
            27 -> {
                (obj1 as ProgressBar).visibility = View.GONE
            }
            21 -> {
                (obj1 as ImageView).visibility = View.VISIBLE
                (obj2 as LinearLayout).visibility = View.GONE
            }
            else -> {
                (obj1 as ProgressBar).visibility = View.GONE
                (obj2 as ImageView).visibility = View.VISIBLE
            }
        }
    }

    override fun toString(): String {
        when (tipo) {
            // When obj1 holds a SolverVariable, its first nine strengths are listed inside the
            // brackets, separated by spaces, followed by the variable itself. When obj1 is null
            // the text is "[ ] null".
            9 -> {
                val variable = obj1 as SolverVariable?
                var text = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        text = StringBuilder(text).append((obj1 as SolverVariable).strengths[i]).append(" ").toString()
                    }
                }
                return text + "] " + (obj1 as SolverVariable?)
            }
            else -> return super.toString()
        }
    }

    fun measure(strategy: Int, widget: ConstraintWidget, measurer: BasicMeasure.Measurer): Boolean {
        // One Measure object is reused for every widget, so this method must not be re-entered
        // during measurer.measure.
        val measure = obj2 as BasicMeasure.Measure
        val behaviors = widget.mListDimensionBehaviors
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        (obj2 as BasicMeasure.Measure).verticalDimension = widget.getHeight()
        val current = obj2 as BasicMeasure.Measure
        // The flag is reset so a value left over from the previous widget is not returned.
        current.measuredNeedsSolverPass = false
        current.measureStrategy = strategy
        val horizontalMatch = current.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val verticalMatch = current.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f
        val resolvedDefaults = widget.mResolvedMatchConstraintDefault
        // A match-constraint axis with a positive ratio and resolved default 4 is passed to
        // the measurer as fixed.
        if (horizontalRatio && resolvedDefaults[0] == 4) {
            current.horizontalBehavior = DimensionBehaviour.FIXED
        }
        if (verticalRatio && resolvedDefaults[1] == 4) {
            current.verticalBehavior = DimensionBehaviour.FIXED
        }
        // The measurer writes its results into the same Measure, which are copied back onto the
        // widget below.
        measurer.measure(widget, current)
        widget.setWidth((obj2 as BasicMeasure.Measure).measuredWidth)
        widget.setHeight((obj2 as BasicMeasure.Measure).measuredHeight)
        val result = obj2 as BasicMeasure.Measure
        widget.hasBaseline = result.measuredHasBaseline
        widget.baselineDistance = result.measuredBaseline
        // hasBaseline is recomputed from the distance, overriding the measurer's flag; a measured
        // baseline of 0 gives false.
        widget.hasBaseline = widget.baselineDistance > 0
        // The strategy is reset after every call, so the next widget starts from 0.
        result.measureStrategy = 0
        return result.measuredNeedsSolverPass
    }

    override fun getValue(): Any? {
        return null
    }

    override fun attachCompleter(completer: Completer<Any?>): String {
        // Once cancelled, the completer is dropped and the pending run is removed from the handler.
        val cancelRunnable = Runnable {
            // getAndSet(null) lets only the first cancellation remove the pending run, and only
            // while a completer is still attached.
            if ((obj3 as ScheduledFutureHandle).completerRef.getAndSet(null) != null) {
                (obj1 as Handler).removeCallbacks(obj3 as Runnable)
            }
        }
        // The cancellation listener runs on the executor from NavigationHelpers.getInstance().
        val executor: Executor = NavigationHelpers.getInstance()
        completer.addCancellationListener(cancelRunnable, executor)
        (obj3 as ScheduledFutureHandle).completerRef.set(completer)

        // The completer is attached before this returns; the returned text only labels the future
        // and includes the callable's string form.
        return "HandlerScheduledFuture-" + (obj2 as Callable<*>).toString()
    }

    fun onMenuItemSelected(item: MenuItem): Boolean {
        // Providers are asked in list order, and the first one that returns true ends the search;
        // if none does, the result is false.
        for (provider in obj2 as CopyOnWriteArrayList<MenuProvider>) {
            if (provider.onMenuItemSelected(item)) {
                return true
            }
        }
        return false
    }

    override fun getContentUri(): Uri? {
        return obj1 as Uri?
    }

    fun release2() {
        // For 4 the Surface is released before its SurfaceTexture. For 5 the completer is finished
        // with null, and checkState throws if it was already completed. For 6 the consumer is told
        // code 0. Every other tipo only clears the session's closeFuture.
        when (tipo) {
            4 -> {
                (obj1 as Surface).release()
                (obj2 as SurfaceTexture).release()
            }
            5 -> {
                Preconditions.checkState((obj1 as Completer<Any?>).set(null), null)
            }
            6 -> {
                (obj1 as Consumer<SurfaceResult>).accept(
                    SurfaceResult(
                        0,
                        obj2 as Surface
                    )
                )
            }
            else -> {
                (obj3 as SessionHolder).closeFuture = null
            }
        }
    }
}
