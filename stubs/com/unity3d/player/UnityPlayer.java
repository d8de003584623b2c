package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine, the host that loads this plug-in: it is not rebuilt here. The
 * game sets currentActivity; a message sent to the game is printed as one line.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * No GameObject receives it here, unlike Unity, which calls the named method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
