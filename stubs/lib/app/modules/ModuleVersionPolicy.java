// Stand-in for play-services-basement's DynamiteModule.VersionPolicy as the app's R8 copy implements it (over the
// ModuleVersions stand-in, since IVersions' methods are obfuscated).
package app.modules;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public interface ModuleVersionPolicy {
    DynamiteModule.VersionPolicy.SelectionResult resolve(Context context, String moduleName, ModuleVersions versions);
}
