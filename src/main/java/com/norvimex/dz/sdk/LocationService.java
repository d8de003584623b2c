/*
 * Answers the game's GPS request with a JSON object of latitude and longitude, sent through
 * SdkServer.CallRespond. initLocation must run before startLocation, which reads locationManager.
 * startLocation tries the last known GPS fix, then the network one. Only when both are missing
 * does it ask for a single update, answered on the main looper. Without either location permission
 * it requests both and sends nothing.
 */
package com.norvimex.dz.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvimex.dz.sdk.protocal.ProtocalRespond;

/**
 * Answers type 3 with the latitude and longitude of the last known fix, or of the next one.
 */
public class LocationService {
    /**
     * Tags the permission request, so its result can be told apart from other requests.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1003;

    private Activity activity;
    private LocationManager locationManager;

    public LocationService(Activity activity) {
        this.activity = activity;
    }

    public void initLocation() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Without a location permission it only asks for one; the game asks again once it is granted.
     */
    public void startLocation() {
        // Either permission is enough; the request is made only when both fine and coarse are
        // missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }

        // The first non-null fix wins, GPS before network, and is answered at once without
        // touching the looper.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            respond(location);
            return;
        }

        // When GPS is off this picks network without checking that network is enabled.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Log.d(SdkServer.TAG, "requestSingleUpdate " + provider);
        // The listener fires on the main looper, so the answer comes later, not during this call.
        // The test has to run the looper after simulateLocation before the answer appears.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                respond(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * The position JSON becomes a string inside the response JSON. For example, fix(31.2, 121.5)
     * gives content {"latitude":31.2,"longitude":121.5} under type GPS.
     */
    private void respond(Location location) {
        JSONObject position = new JSONObject();
        position.put("latitude", location.getLatitude());
        position.put("longitude", location.getLongitude());

        ProtocalRespond pro = new ProtocalRespond();
        pro.setType(SdkServer.GPS);
        pro.setContent(position.toJSONString());
        SdkServer.CallRespond(JSON.toJSONString(pro));
    }
}
