/*
 * Tests the activity's WeChat login, bind and token renewal under Robolectric, using a local
 * WeChatApiServer that the zuma.wx_api_host system property points the app at for each test. A
 * typical test installs the WeChatApp and launches, then calls wxLogin or bindWx. It takes the
 * request the app sent to WeChat's package from the started activities and answers it with
 * answerWeChat. It then checks the strings from unity() and the refresh_token kept in the wxData
 * preferences.
 */
package com.fenledex.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.WeChatApiServer;
import com.tencent.mm.WeChatApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class WeChatTest extends AndroidHost {
    /**
     * Matches the fields that follow the user JSON, such as "|official|x|robolectric|1": a field
     * of anything but a pipe, then a final 0 or 1.
     */
    private static final String EXTRA = "\\|official\\|[^|]*\\|robolectric\\|[01]";
    /**
     * Matches {"openid":"oAb1","nickname":"user-7"}, where the openid starts with o and both
     * values are word characters.
     */
    private static final String USER = "\\{\"openid\":\"o\\w+\",\"nickname\":\"user-\\w+\"\\}";

    private WeChatApiServer server;

    @Before
    public void startWeChatApi() throws Exception {
        server = new WeChatApiServer();
        // The server is started first, because its url is only known once it is running.
        System.setProperty("zuma.wx_api_host", server.url());
    }

    @After
    public void stopWeChatApi() {
        System.clearProperty("zuma.wx_api_host");
        server.close();
    }

    /** The request that the app last started at WeChat, or null. */
    private Intent weChatRequest() {
        Intent request = null;
        // Drains the whole queue of started activities, so the next call only sees newer ones. It
        // keeps the last one aimed at WeChat's package. An intent with no component counts as not
        // aimed at WeChat.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (WeChatApp.PACKAGE.equals(started.getComponent() == null ? null : started.getComponent().getPackageName())) {
                request = started;
            }
        }
        return request;
    }

    private SharedPreferences wxData() {
        return app.getSharedPreferences("wxData", Activity.MODE_PRIVATE);
    }

    private void logInThroughWeChat() throws Exception {
        activity.wxLogin();
        answerWeChat(weChatRequest(), true);
    }

    @Test
    public void loginSendsUserInfoOnceOnResume() throws Exception {
        WeChatApp.install();
        launch();
        logInThroughWeChat();
        assertEquals(1, unity().size());
        assertTrue(unity().get(0), unity().get(0).matches("ScriptHolder\\.WxLoginSuccess: " + USER + EXTRA));
        assertTrue(wxData().getString("refresh_token", "").length() > 0);

        // A pause and resume must not send the login result again, so the count stays at 1.
        controller.pause().resume();
        assertEquals(1, unity().size());
    }

    @Test
    public void bindIsDeliveredAsBindAndALaterLoginAsLogin() throws Exception {
        WeChatApp.install();
        launch();
        activity.bindWx();
        answerWeChat(weChatRequest(), true);
        logInThroughWeChat();
        // A bind and a login reach different receivers, in the order they were answered.
        assertTrue(unity().get(0), unity().get(0).matches("MyDonotDestoryObject\\.WxBindSuccess: " + USER + EXTRA));
        assertTrue(unity().get(1), unity().get(1).matches("ScriptHolder\\.WxLoginSuccess: " + USER + EXTRA));
    }

    @Test
    public void noLoginWithoutWeChatOrWhenTheUserCancels() throws Exception {
        launch();
        activity.wxLogin();
        // Without WeChat installed, wxLogin only shows this toast and starts nothing.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(weChatRequest());

        WeChatApp.install();
        activity.wxLogin();
        answerWeChat(weChatRequest(), false);
        assertTrue(unity().isEmpty());
        assertEquals("", wxData().getString("refresh_token", ""));
    }

    @Test
    public void autoLoginFailsWithoutTokenRenewsAValidOneAndClearsARejectedOne() throws Exception {
        WeChatApp.install();
        launch();
        // An empty token as read back from storage: no request is made.
        wxData().edit().putString("refresh_token", new String("")).commit();
        // The empty value is a new String, not the literal, so only a check by content finds it
        // empty. The failure comes back at once, with no await.
        activity.refreshToken();
        assertEquals("ScriptHolder.WxAutoLoginFail: ", unity().get(0));

        logInThroughWeChat();
        String stored = wxData().getString("refresh_token", "");
        activity.refreshToken();
        // Renewal goes over the network. The messages are now 0 the empty-token fail, 1 the WeChat
        // login and 2 this renewal.
        await(() -> unity().size() == 3);
        assertTrue(unity().get(2), unity().get(2).matches("ScriptHolder\\.WxLoginSuccess: " + USER + EXTRA));
        assertNotEquals(stored, wxData().getString("refresh_token", ""));

        // The token it replaced is no longer valid.
        wxData().edit().putString("refresh_token", stored).commit();
        activity.refreshToken();
        await(() -> unity().size() == 4);
        assertEquals("ScriptHolder.WxAutoLoginFail: ", unity().get(3));
        // The default is null, so a removed key would fail here. The rejected token must be
        // overwritten with "".
        assertEquals("", wxData().getString("refresh_token", null));
    }

    @Test
    public void autoLoginFailsWhenTheUserInfoCannotBeFetched() throws Exception {
        launch();
        String unreachable;
        // The socket is closed on leaving the block, which leaves a loopback port that nothing
        // listens on.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            unreachable = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // Renews the token, and the network is gone before the user info is asked for.
        HttpServer renew = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        renew.createContext("/", exchange -> {
            // The first request repoints the host, so the user-info request that follows hits the
            // dead port.
            System.setProperty("zuma.wx_api_host", unreachable);
            byte[] body = "{\"access_token\":\"a\",\"openid\":\"o\",\"refresh_token\":\"r\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        renew.start();
        System.setProperty("zuma.wx_api_host", "http://127.0.0.1:" + renew.getAddress().getPort());
        wxData().edit().putString("refresh_token", "stored").commit();
        activity.refreshToken();
        await(() -> !unity().isEmpty());
        renew.stop(0);
        assertEquals("ScriptHolder.WxAutoLoginFail: ", unity().get(0));
    }
}
