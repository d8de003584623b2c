/*
 * Activity that takes an APK path from its "content" extra, turns it into a URI the system
 * installer may read, and starts the installer's view of it. It finishes straight after, whether
 * or not that hand-off worked.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Hands the APK named by the "content" extra to the system installer, then finishes.
 */
public class ApkActServer extends Activity {
    private static final String TAG = "ApkActServer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String apkPath = getIntent().getStringExtra("content");
        Log.d(TAG, "apkPath : " + apkPath);
        try {
            File file = new File(apkPath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Without the read grant the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            // A failure, such as a null path making new File throw, is only logged; finish still
            // runs below.
            Log.d(TAG, ex.toString());
            Log.d(TAG, "InstallApk 失败");
        }
        finish();
    }
}
