package com.norvimex.dz.sdk;

import android.app.Activity;
import android.net.Uri;

/**
 * Tells the game the URL that woke its activity up, if a URL did.
 */
public class UrlAwakeServer {
    private Activity activity;

    public void register(Activity activity) {
        this.activity = activity;
    }

    /**
     * register must run first. Reads the activity's current intent, so a later setIntent is seen;
     * no data, no answer.
     */
    public void OnPraseUrl() {
        Uri uri = activity.getIntent().getData();
        if (uri != null) {
            SdkServer.GetUrlInfo(uri.toString());
        }
    }
}
