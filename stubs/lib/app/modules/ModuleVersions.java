// Stand-in for play-services-basement's DynamiteModule.VersionPolicy.IVersions (its methods are obfuscated): the local
// and remote versions of a dynamite module.
package app.modules;

import android.content.Context;

public interface ModuleVersions {
    int getLocalVersion(Context context, String moduleName, boolean forceStaging);

    int getRemoteVersion(Context context, String moduleName);
}
