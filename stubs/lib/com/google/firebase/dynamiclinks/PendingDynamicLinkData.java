// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links is not served):
// the resolved deep link of a launching intent.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
