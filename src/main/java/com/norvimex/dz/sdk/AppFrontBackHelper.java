/*
 * Hooks into an Application's activity lifecycle. register keeps the given status listener and
 * adds one callbacks object to the application, and unRegister removes that same object. Each
 * lifecycle callback writes a debug log line, named after its event, under TAG and does nothing
 * else.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class AppFrontBackHelper {
    static String TAG = "AppFrontBackHelper";

    private OnAppStatusListener mOnAppStatusListener;

    /**
     * One callbacks object per helper. Removal matches this instance, so register and unRegister
     * should be given the same Application.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                private int activityStartCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.d(TAG, "onActivityCreated");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.d(TAG, "onActivityStarted");
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.d(TAG, "onActivityResumed");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.d(TAG, "onActivityPaused");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.d(TAG, "onActivityStopped");
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.d(TAG, "onActivitySaveInstanceState");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.d(TAG, "onActivityDestroyed");
                }
            };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public void register(Application application, OnAppStatusListener onAppStatusListener) {
        // A second register call replaces the stored listener rather than adding another.
        this.mOnAppStatusListener = onAppStatusListener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
