package com.norvimex.dz.example;

import android.app.Activity;

import com.norvimex.dz.sdk.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part and no more: a plain Activity stands in for the game's, and it calls SdkServer
 * as the game's C# does. UnityPlayer prints each answer. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        // Set before Init, the same order GameTestBase keeps, so the SDK has an activity from the
        // start.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkServer.Init();

        SdkServer.CallByUnity("{\"type\":1}");
        // Type 5 answers with the phone state that PhoneInfoService keeps.
        SdkServer.CallByUnity("{\"type\":5}");

        // An empty signature fails the login and GetImState stays 0; a good login gives 2.
        SdkServer.IMLogin("player1", "player1-sig", 1400000000, "server");
        System.out.println("GetImState " + SdkServer.GetImState());
        SdkServer.IMSetConversation("room1");
        // This message is sent only because a conversation is set; sends made before
        // IMSetConversation are dropped.
        SdkServer.IMSendMessage("hello");

        SdkServer.KeFuInit("site1", "sdk-key");
        System.out.println("KeFuLogin " + SdkServer.KeFuLogin("player1", "Player One"));
        System.out.println("StartChat " + SdkServer.StartChat("setting1", "group",
                "{\"kfuid\":\"player1\",\"kfname\":\"Player One\",\"sendMsg\":\"hi\"}"));
    }
}
