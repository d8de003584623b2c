/*
 * Checks SdkServer's bridge behaviour in Robolectric: queued logging, JSON requests sent through
 * CallByUnity, device checks and the lifecycle logging of AppFrontBackHelper. The activity and the
 * helpers idle, answer and answers come from GameTestBase. Logcat output is read back through
 * ShadowLog.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvimex.dz.sdk.protocal.ProtocalSafeArea;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkServerTest extends GameTestBase {
    /**
     * Returns true on the first entry under the tag whose message equals msg exactly. It returns
     * false when the tag has no entries.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void queuedLogReachesLogcatWithin500ms() {
        SdkServer.Log("Game", "hello");
        // The line is missing right after the call, so SdkServer.Log queues it rather than writing
        // it. Once written, it appears under SdkServer.TAG as "Game:hello".
        assertFalse(logged(SdkServer.TAG, "Game:hello"));
        idle(500);
        assertTrue(logged(SdkServer.TAG, "Game:hello"));
    }

    @Test
    public void safeAreaAnswersDisplayWidthAndNoNotch() {
        // Request type 1 asks for the safe area, and its answer is read back as JSON under the
        // SAFEAREA key.
        SdkServer.CallByUnity("{\"type\":1}");
        ProtocalSafeArea area = JSON.parseObject(answer(SdkServer.SAFEAREA), ProtocalSafeArea.class);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, area.getWidth());
        // A top of 0 means no cut-out space is reserved.
        assertEquals(0, area.getTop());
    }

    @Test
    public void unknownOrMalformedRequestsAnswerNothing() {
        // An unknown type and text that is not JSON must both return quietly and record no answer.
        SdkServer.CallByUnity("{\"type\":9}");
        SdkServer.CallByUnity("{not json");
        assertTrue(answers().isEmpty());
    }

    @Test
    public void deviceChecks() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // The package gets one signature made of the two bytes 01 02, so the fingerprint is fixed.
        info.signatures = new Signature[]{new Signature("0102")};
        // The expected value is twenty uppercase hex pairs joined by colons.
        assertEquals("0C:A6:23:E2:85:5F:2C:75:C8:42:AD:30:2F:E8:20:E4:1B:4D:19:7D", SdkServer.sHA1(activity));
        assertFalse(SdkServer.IsRoot());
        assertFalse(SdkServer.IsHook());
    }

    @Test
    public void lifecycleIsLoggedOnlyWhileRegistered() {
        AppFrontBackHelper helper = new AppFrontBackHelper();
        // The second argument is passed as null, and registering still logs.
        helper.register(activity.getApplication(), null);
        Robolectric.buildActivity(Activity.class).setup();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AppFrontBackHelper.TAG);
        // Building a fresh activity logs its creation first, and later steps such as resume
        // follow.
        assertEquals("onActivityCreated", logs.get(0).msg);
        assertTrue(logged(AppFrontBackHelper.TAG, "onActivityResumed"));

        helper.unRegister(activity.getApplication());
        // Clearing the log keeps the entries made while registered from counting below.
        ShadowLog.clear();
        // A full lifecycle after unRegister must log nothing under the tag.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag(AppFrontBackHelper.TAG).isEmpty());
    }
}
