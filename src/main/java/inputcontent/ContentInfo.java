// Stand-in for the input content info interface of androidx.core (private there).
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Implementors give the content URI, its ClipDescription and a link URI.
 */
public interface ContentInfo {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();
}
