/*
 * Application subclass that sets up process-wide state at launch. It initialises the Facebook and
 * ML Kit SDKs, writes a device identifier to the app's preferences, and creates the ApiClient
 * shared through several static aliases. It also seeds the feature-flag map and tries to install
 * an HTTP response cache. The static helpers read resources, manifest metadata and preferences
 * through appContext, so they rely on onCreate having run first.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import api.ApiClient;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class RalratroPlazaApplication extends Application {
    public static Context appContext;
    public static String baseUrl;
    public static String deviceKey;
    /**
     * Raw map from feature name to Boolean. onCreate sets it with only favoritos enabled, and
     * isFavoritesEnabled reads it.
     */
    public static HashMap featureFlags;
    public static String packageName;
    public static ApiClient apiClient;
    /**
     * After onCreate, all five names refer to the same ApiClient instance as apiClient.
     */
    public static ApiClient classFactory, factory, fabrica, instance, instancia;

    @Override
    public final void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this, null);
        appContext = getApplicationContext();
        // ML Kit's own start-up (its init provider, which this manifest does not merge in) for the QR reader.
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(this);
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.shared_pref_prefix), 0).edit();
        // Device id derived from build properties and, when readable, the serial number
        String str = "android-" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);
        // Each build field contributes its length mod 10 as one digit; for example, a BRAND of
        // google (6 characters) adds a 6.
        String serial;
        try {
            // Build.SERIAL is read by reflection. If that throws, the fixed text serial is hashed
            // instead. The UUID takes the hash of the build-digit string as its high 64 bits and
            // the serial hash as its low bits, so the same properties and serial always give the
            // same id, which is rewritten on every launch.
            serial = Build.class.getField("SERIAL").get(null).toString();
            editor.putString("idUnicoDevice", "android-" + new UUID((long) str.hashCode(), (long) serial.hashCode()).toString());
        } catch (Exception e2) {
            editor.putString("idUnicoDevice", "android-" + new UUID((long) str.hashCode(), (long) "serial".hashCode()).toString());
        }
        editor.apply();
        try {
            // Class.forName also initialises AsyncTask, here on the main thread that runs
            // Application.onCreate. A missing class is only logged.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        }
        // Package.toString() gives "package br.com.ralratro.mobitsplaza". Removing "package" and
        // trimming leaves the bare name.
        packageName = RalratroPlazaApplication.class.getPackage().toString().replace("package", "").trim();
        apiClient = new ApiClient(appContext, packageName);
        classFactory = factory = fabrica = instance = instancia = apiClient;
        HashMap hashMap = new HashMap();
        hashMap.put("favoritos", Boolean.TRUE);
        featureFlags = hashMap;
        try {
            // Installs a 15 MB HTTP response cache when the platform provides it
            File cacheDir = new File(getCacheDir(), "http");
            // The call goes through reflection, so if HttpResponseCache is absent or install
            // fails, the exception is ignored and no cache is installed.
            Class.forName("android.net.http.HttpResponseCache").getMethod("install", new Class[]{File.class, Long.TYPE}).invoke(null, new Object[]{cacheDir, Long.valueOf(15728640)});
        } catch (Exception e4) {
        }
    }

    /**
     * Cached after the first call, so later calls return the same string without reading resources
     * again.
     */
    public static String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = appContext.getResources().getString(R.string.base_url);
        }
        return baseUrl;
    }

    public static boolean isCouponEnabled() {
        return appContext.getResources().getBoolean(R.bool.cupom_habilitado);
    }

    public static boolean isCouponLoyaltyEnabled() {
        // Returns true if either of the two loyalty-coupon flags is set.
        return appContext.getResources().getBoolean(R.bool.cupons_fidelidade_habilitado) || appContext.getResources().getBoolean(R.bool.cupons_modalidade_fidelidade_habilitado);
    }

    public static boolean hasLoyaltyProgram() {
        try {
            // Reads manifest metadata on each call. If the package is not found, it logs the error
            // and returns false.
            return appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 128).metaData.getBoolean("POSSUI_FIDELIDADE", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isLoginCpfOnly() {
        return appContext.getResources().getBoolean(R.bool.login_somente_cpf);
    }

    /**
     * The stored value is cast to Boolean before unboxing, so the entry must be a Boolean; a
     * missing key means disabled.
     */
    public static boolean isFavoritesEnabled() {
        if (featureFlags.containsKey("favoritos")) {
            return ((Boolean) featureFlags.get("favoritos")).booleanValue();
        }
        return false;
    }

    /**
     * An empty token is stored as null, and putString with null removes the key, so getGcmToken
     * then returns its null default. commit writes synchronously, unlike the apply used in
     * onCreate.
     */
    public static void saveGcmToken(String token) {
        if (token != null && token.isEmpty()) {
            token = null;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences(appContext.getString(R.string.shared_pref_prefix), 0).edit();
        editor.putString("gcmToken", token);
        editor.commit();
    }

    public static String getGcmToken(Context context) {
        return context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), 0).getString("gcmToken", null);
    }

    /**
     * Returns the id written in onCreate, or null if it has not been written yet.
     */
    public static String getIdentificador(Context context) {
        return context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), 0).getString("idUnicoDevice", null);
    }

    public static boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
        // Requires both legacy active-network info and capabilities for the active network. 12 is
        // NetworkCapabilities.NET_CAPABILITY_INTERNET, so the result means the network declares
        // internet access, not that access was validated.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()) != null) {
            return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()).hasCapability(12);
        }
        return false;
    }
}
