/*
 * Base for the plug-in tests. Before each test it clears static singletons by reflection and nulls
 * SdkServer's static services. It then points System.out at a buffer, makes a plain Activity the
 * UnityPlayer.currentActivity, and runs SdkServer.Init. Answers are recovered by parsing the
 * printed lines that carry UnitySendMessage. The reset must come before Init so Init builds fresh
 * instances, and capture must start before Init so nothing it prints is lost.
 */
package com.norvimex.dz.sdk;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norvimex.dz.sdk.protocal.ProtocalRespond;
import com.tencent.imsdk.IMFarEnd;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a plain Activity plays the game's, as in the example, and the answers are read
 * from what UnityPlayer prints. Singletons left by an earlier test are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Prefix of each printed line that carries an answer; what follows it is the ProtocalRespond
     * JSON.
     */
    private static final String ANSWER = "UnitySendMessage NativeManager NativeCallUnity ";
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // Pairs of class name and static field. Each field is set to null so no state from an
        // earlier test carries over. A missing class or field throws and fails setup.
        String[][] singletons = {{"com.norvimex.dz.sdk.voice.VoiceRecorder", "mInstance"},
                {"com.norvimex.dz.sdk.voice.VoicePlayer", "sInstance"},
                {"com.norvimex.dz.sdk.imdefind.StorageManage", "mInstance"},
                {"cn.xiaoneng.uiapi.Ntalker", "instance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            // Needed because these fields are not public.
            field.setAccessible(true);
            field.set(null, null);
        }
        SdkServer.imServer = null;
        SdkServer.keFuServer = null;
        SdkServer.locationService = null;
        SdkServer.urlAwakeServer = null;
        SdkServer.logList.clear();
        IMFarEnd.reset();

        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        SdkServer.Init();
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    protected String printed() {
        return printed.toString();
    }

    /** The answers the game got, oldest first. */
    protected List<ProtocalRespond> answers() {
        List<ProtocalRespond> answers = new ArrayList<>();
        // Lines without the prefix, such as other log output, are skipped.
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith(ANSWER)) {
                answers.add(JSON.parseObject(line.substring(ANSWER.length()), ProtocalRespond.class));
            }
        }
        return answers;
    }

    /** The content of the last answer of that type, or null. */
    protected String answer(int type) {
        // Later matches overwrite earlier ones. For example, two type 200 answers "first" then
        // "news" give "news".
        String content = null;
        for (ProtocalRespond answer : answers()) {
            if (answer.getType() == type) {
                content = answer.getContent();
            }
        }
        return content;
    }

    protected static void idle(long millis) {
        // Runs main-looper tasks due within the given time; idle(0) runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
