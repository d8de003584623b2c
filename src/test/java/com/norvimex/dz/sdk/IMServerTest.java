/*
 * Drives SdkServer's IM calls against IMFarEnd: its send injects an incoming message into a
 * conversation, and lastElem shows what was last sent to one. Type 100 answers carry group
 * messages as ProtocalIMMes, 101 a join-group result, and 200 texts from the server account.
 */
package com.norvimex.dz.sdk;

import com.alibaba.fastjson.JSON;
import com.norvimex.dz.sdk.imdefind.StorageManage;
import com.norvimex.dz.sdk.protocal.ProtocalIMMes;
import com.tencent.imsdk.IMFarEnd;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IMServerTest extends GameTestBase {
    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    /**
     * Parses the latest type 100 answer, or null if there is none.
     */
    private ProtocalIMMes groupMessage() {
        return JSON.parseObject(answer(100), ProtocalIMMes.class);
    }

    @Test
    public void loginStateFollowsTheService() {
        // An empty signature leaves the state at 0; a non-empty one gives 2, and logging out goes
        // back to 0.
        SdkServer.IMLogin("p1", "", 1400000000, "server");
        assertEquals(0, SdkServer.GetImState());
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        assertEquals(2, SdkServer.GetImState());
        SdkServer.IMLoginOut();
        assertEquals(0, SdkServer.GetImState());
    }

    @Test
    public void groupChat() {
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        // No conversation is set yet, so the message goes nowhere and the game gets no echo.
        SdkServer.IMSendMessage("lost");
        assertTrue(answers().isEmpty());

        SdkServer.IMSetConversation("g1");
        SdkServer.IMSendMessage("hi");
        ProtocalIMMes mes = groupMessage();
        // The game's own message is echoed back with sender "0", not the login id.
        assertEquals("0", mes.getSender());
        assertEquals(0, mes.getMesType());
        assertEquals("hi", mes.getMesContent());
        assertEquals("hi", ((TIMTextElem) IMFarEnd.lastElem("g1")).getText());

        SdkServer.ApplyJoinGroup("g1");
        // opearteType is the key as the answer spells it.
        assertEquals("{\"opearteType\":0}", answer(101));

        // 5500 ms becomes 5 on the sound element, the whole seconds with the remainder dropped.
        // Incoming sounds go the other way: 3 becomes 3000 below.
        SdkServer.IMSendSoundMessage("/voice.aac", 5500);
        TIMSoundElem sound = (TIMSoundElem) IMFarEnd.lastElem("g1");
        assertEquals("/voice.aac", sound.getPath());
        assertEquals(5, sound.getDuration());

        SdkServer.IMLeaveConversation();
        SdkServer.IMSendMessage("gone");
        // After leaving, the text never reaches g1: its last element is still the sound. Only the
        // "hi" echo exists as a type 100 answer, since the sound send produced none.
        assertEquals("/voice.aac", ((TIMSoundElem) IMFarEnd.lastElem("g1")).getPath());
        assertEquals(1, answers().stream().filter(a -> a.getType() == 100).count());
    }

    @Test
    public void receivingGroupAndServerMessages() throws Exception {
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        SdkServer.IMSetConversation("g1");

        // A message from a group other than the current one produces no answer.
        IMFarEnd.send(TIMConversationType.Group, "g2", "p3", text("elsewhere"));
        assertNull(answer(100));
        IMFarEnd.send(TIMConversationType.Group, "g1", "p2", text("yo"));
        assertEquals("p2", groupMessage().getSender());
        assertEquals("yo", groupMessage().getMesContent());

        File sent = File.createTempFile("sound", ".aac");
        Files.write(sent.toPath(), new byte[]{1, 2, 3});
        TIMSoundElem sound = new TIMSoundElem();
        sound.setPath(sent.getPath());
        sound.setDuration(3);
        // For an incoming sound, the file is copied to a StorageManage path under /crSound/ keyed
        // by the element's uuid. The answer carries that path, and the copy must hold the same
        // bytes.
        IMFarEnd.send(TIMConversationType.Group, "g1", "p2", sound);
        ProtocalIMMes mes = groupMessage();
        String saved = StorageManage.getInstance().getUniquePath(sound.getUuid());
        assertTrue(saved.contains("/crSound/"));
        assertEquals(1, mes.getMesType());
        assertEquals(saved, mes.getMesContent());
        assertEquals(3000, mes.getDuration());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void serverTextsAndUnreadOnes() {
        SdkServer.IMLogin("p1", "sig", 1400000000, "server");
        // Each C2C text from "server" is answered as type 200, so two sends leave two answers, the
        // latest "news".
        IMFarEnd.send(TIMConversationType.C2C, "server", "server", text("first"));
        IMFarEnd.send(TIMConversationType.C2C, "server", "server", text("news"));
        assertEquals("news", answer(200));
        assertEquals(2, answers().size());

        // The first call adds exactly one answer and the second adds none, while the latest type
        // 200 content stays "news".
        SdkServer.imServer.ReadUnreadMessageNum();
        assertEquals(3, answers().size());
        assertEquals("news", answer(200));
        SdkServer.imServer.ReadUnreadMessageNum();
        assertEquals(3, answers().size());
    }
}
