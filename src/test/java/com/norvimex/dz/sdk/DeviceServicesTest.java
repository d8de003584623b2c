/*
 * Tests the device-facing services the way the game reaches them, through SdkServer.CallByUnity,
 * and reads answers from the console output captured by GameTestBase. Covered are: phone state
 * from fake battery, WiFi and signal reports; location from a last known fix, a later update, or a
 * permission request; the wake-up URL; and the emulator guess from Build fields.
 */
package com.norvimex.dz.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvimex.dz.sdk.protocal.ProtocalPhoneState;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceServicesTest extends GameTestBase {
    @Test
    public void phoneStateFollowsSystemReports() {
        // Level 40 of scale 100 should come back as 40 percent.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // -55 dBm falls in the top WiFi bucket, asserted as 4 below.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -55));
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Overriding getLevel fixes the mobile level at 3, whatever SignalStrength would compute.
        shadowOf(tm).setSignalStrength(new SignalStrength() {
            @Override
            public int getLevel() {
                return 3;
            }
        });
        // Broadcasts and listener calls are delivered through the main looper, so phoneState stays
        // unchanged until it runs.
        idle(0);

        // Type 5 asks for phone state; the answer's content is ProtocalPhoneState as JSON.
        SdkServer.CallByUnity("{\"type\":5}");
        ProtocalPhoneState state = JSON.parseObject(answer(SdkServer.PHONESTATE), ProtocalPhoneState.class);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, state.getBatterystate());
        assertEquals(40, state.getBatterylevel());
        assertEquals(4, state.getWifiss());
        assertEquals(3, state.getG4ss());
    }

    /**
     * Builds a GPS-provider Location, so setLastKnownLocation and simulateLocation treat it as a
     * GPS fix.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void gpsAnswersLastKnownFix() {
        // Fine location alone passes the permission check, since the service needs only one of the
        // two.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With a last known GPS fix the answer is sent during CallByUnity, so no looper run is
        // needed.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5));
        SdkServer.CallByUnity("{\"type\":3}");
        JSONObject position = JSON.parseObject(answer(SdkServer.GPS));
        assertEquals(31.2, position.getDoubleValue("latitude"), 0);
        assertEquals(121.5, position.getDoubleValue("longitude"), 0);
    }

    @Test
    public void gpsWithoutFixAnswersTheFirstUpdate() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SdkServer.CallByUnity("{\"type\":3}");
        // Without any fix the service waits for one update, so nothing is answered yet.
        // simulateLocation plus idle then delivers the update to the listener.
        assertNull(answer(SdkServer.GPS));
        locationManager().simulateLocation(fix(22.5, 114.1));
        idle(0);
        assertEquals(22.5, JSON.parseObject(answer(SdkServer.GPS)).getDoubleValue("latitude"), 0);
    }

    @Test
    public void gpsWithoutPermissionAsksForIt() {
        // No permission is granted here, so the only effect is a request for both fine and coarse
        // location, with no answer.
        SdkServer.CallByUnity("{\"type\":3}");
        assertTrue(answers().isEmpty());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void urlWakeUp() {
        // The plain activity's intent carries no data, so the first request answers nothing. After
        // setIntent, the same request sends the URL string.
        SdkServer.CallByUnity("{\"type\":2}");
        assertTrue(answers().isEmpty());
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dz://room?id=7")));
        SdkServer.CallByUnity("{\"type\":2}");
        assertEquals("dz://room?id=7", answer(SdkServer.AWAKEURL));
    }

    @Test
    public void simulatorGuess() {
        // Emulator-like values: model and product contain "sdk".
        ShadowBuild.setFingerprint("google/sdk_gphone64_arm64/emu64a:14/UE1A/1:userdebug/dev-keys");
        ShadowBuild.setModel("sdk_gphone64_arm64");
        ShadowBuild.setProduct("sdk_gphone64_arm64");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("emu64a");
        ShadowBuild.setManufacturer("Google");
        assertTrue(SdkServer.isSimulator());

        // Device values that match none of the checks.
        ShadowBuild.setFingerprint("samsung/dm3qzhx/dm3q:14/UP1A/S9180:user/release-keys");
        ShadowBuild.setModel("SM-S9180");
        ShadowBuild.setProduct("dm3qzhx");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setDevice("dm3q");
        ShadowBuild.setManufacturer("samsung");
        assertFalse(SdkServer.isSimulator());
    }
}
