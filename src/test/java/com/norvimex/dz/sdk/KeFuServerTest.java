/*
 * Checks the customer-service calls. Init and login return 0, and logout leaves no session behind.
 * StartChat hands the setting id, group and the game's JSON params to Ntalker, which prints them;
 * an empty setting id gives a non-zero result.
 */
package com.norvimex.dz.sdk;

import cn.xiaoneng.uiapi.Ntalker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class KeFuServerTest extends GameTestBase {
    @Test
    public void initLoginAndLogout() {
        SdkServer.KeFuInit("site1", "sdk-key");
        assertEquals(0, SdkServer.KeFuLogin("player1", "Player One"));
        SdkServer.KeFuLoginOut();
        // Nobody is left logged in to log out.
        assertNotEquals(0, Ntalker.getBaseInstance().logout());
    }

    @Test
    public void chatStartsWithTheGamesParams() {
        SdkServer.KeFuInit("site1", "sdk-key");
        SdkServer.KeFuLogin("player1", "Player One");
        assertEquals(0, SdkServer.StartChat("set1", "group", "{\"erpParam\":\"erp\",\"kfuid\":\"u7\","
                + "\"kfname\":\"Seven\",\"sendMsg\":\"help\",\"clickurltoshow_type\":2}"));
        // The printed params come out with keys in sorted order, not input order, and the
        // assertion depends on that order.
        assertTrue(printed().contains("Ntalker startChat settingid=set1 group=group params={\"clickurltoshow_type\":2,"
                + "\"erpParam\":\"erp\",\"kfname\":\"Seven\",\"kfuid\":\"u7\",\"sendMsg\":\"help\"}"));
        // An empty setting id is rejected with a non-zero code.
        assertNotEquals(0, SdkServer.StartChat("", "group", "{}"));
    }
}
