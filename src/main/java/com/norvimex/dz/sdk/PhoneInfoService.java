/*
 * Keeps one ProtocalPhoneState up to date from system reports. The constructor registers a single
 * receiver for battery and WiFi signal broadcasts, and a telephony listener for mobile signal
 * strength. Each callback overwrites only its own fields, so readers of phoneState see the latest
 * value of each report. isSimulator is separate and reads only Build fields.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.norvimex.dz.sdk.protocal.ProtocalPhoneState;

import java.util.Locale;

/**
 * Keeps phoneState current from the system's battery and WiFi broadcasts and the mobile signal
 * reports.
 */
public class PhoneInfoService {
    /**
     * Written only by the callbacks below; it is never replaced, so a reference held elsewhere
     * stays current.
     */
    public ProtocalPhoneState phoneState = new ProtocalPhoneState();

    public PhoneInfoService(Activity activity) {
        Context context = activity.getApplicationContext();

        // One filter carries both actions, so onReceive has to branch on the action.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // The battery broadcast is sticky, so its last state arrives as soon as this registers.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    phoneState.setBatterystate(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // Converts the level to a percentage using integer division. For example,
                    // level 40 of scale 100 gives 40, 150 of 200 gives 75, and 1 of 3 gives 33. A
                    // scale of 0 or less yields 0 instead of dividing by zero.
                    phoneState.setBatterylevel(scale > 0 ? level * 100 / scale : 0);
                } else {
                    // Any intent that is not a battery change is an RSSI change, since only those
                    // two actions are registered. If the extra is missing, Integer.MIN_VALUE maps
                    // to the lowest level, 0.
                    int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
                    // Buckets the signal into levels 0 to 4; the test's -55 dBm comes out as 4.
                    phoneState.setWifiss(WifiManager.calculateSignalLevel(rssi, 5));
                }
            }
        }, filter);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // getLevel reports 0 to 4, the same range as the WiFi level.
                phoneState.setG4ss(signalStrength.getLevel());
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Guesses from the Build fields that emulators report.
     */
    public boolean isSimulator(Context context) {
        // Lowercasing with Locale.US keeps the "sdk" and "emulator" matches the same under any
        // device locale.
        String model = Build.MODEL.toLowerCase(Locale.US);
        String product = Build.PRODUCT.toLowerCase(Locale.US);
        // Any single match is enough. The prefix and Genymotion checks are case-sensitive; only
        // model and product are lowercased first. In the test, the model "sdk_gphone64_arm64"
        // matches on "sdk" even though the fingerprint does not start with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.BRAND.startsWith("generic")
                || Build.DEVICE.startsWith("generic")
                || model.contains("sdk") || model.contains("emulator")
                || product.contains("sdk") || product.contains("emulator")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}
