/*
 * Runs WeChatImpl's init, login and share against a fake WeChat app, a dynamic proxy of the SDK's
 * IWXAPI placed in mWxApi. The requests the code sends pile up in sent. Replies reach the code as
 * they do from WeChat, by starting the package's WXEntryActivity alias, and the proxy turns the
 * handleIntent call there into onResp with the response the test chose. The callback writes each
 * outcome into results, so a test compares the whole sequence at the end. setUp runs init again on
 * a fresh activity each time, and installWeChat must come before any step that expects a request
 * to be sent.
 */
package com.rentetor.wxutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.rentetor.bridge.UnityHost;
import com.rentetor.wxutil.thirdparty.entry.WXEntryActivityBase;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login and share as a caller of WeChatImpl runs them; the test plays the WeChat app.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatImplTest {
    /**
     * Every request the fake app took, in order; tests index it to check the first and second.
     */
    private final List<BaseReq> sent = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * The reply the fake app hands to onResp; answer sets it before the entry activity starts.
     */
    private BaseResp response;
    /** Where the entry activity asks for the login token; null: WeChat's own server. */
    private String tokenUrl;
    private Activity activity;
    private WeChatImpl weChat;

    /**
     * Records "success <openId>" or "fail" and ignores the access token, so a test can compare the
     * outcomes as one list.
     */
    private final IThirdCallBack callBack = new IThirdCallBack() {
        @Override
        public void onSuccess(String accessToken, String openId) {
            results.add("success " + openId);
        }

        @Override
        public void onFail() {
            results.add("fail");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        weChat = WeChatImpl.getInstance();
        // init reads the app id and secret from the manifest's metadata, and the first test runs
        // it again after removing the secret.
        weChat.init(activity);
    }

    /** The installed WeChat app, as the SDK's IWXAPI reaches it: it takes requests and answers with response. */
    private void installWeChat() {
        // A proxy spares writing out every IWXAPI method: the default branch answers true where a
        // boolean is returned, so a check such as isWXAppInstalled reads true, and null for
        // anything else.
        weChat.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendReq":
                            sent.add((BaseReq) args[0]);
                            return true;
                        case "handleIntent":
                            // With tokenUrl set, the entry activity's GetCodeRequest is pointed at
                            // the test's server before the reply, so the token step goes to
                            // loopback; args[1] is the handler, cast as such below.
                            if (tokenUrl != null) {
                                Field request = WXEntryActivityBase.class.getDeclaredField("GetCodeRequest");
                                request.setAccessible(true);
                                request.set(args[1], tokenUrl);
                            }
                            ((IWXAPIEventHandler) args[1]).onResp(response);
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? true : null;
                    }
                });
    }

    /** WeChat answers the request through the app's entry activity. */
    private void answer(BaseResp resp) {
        response = resp;
        // This is the class name WeChat starts; the assert checks that the manifest aliases it to
        // WXEntryActivityBase.
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        assertEquals(WXEntryActivityBase.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // setup runs onCreate, and the proxy's handleIntent is reached only if the entry activity
        // calls it there.
        Robolectric.buildActivity(WXEntryActivityBase.class, intent).setup();
        // Idling runs the main-thread work the reply posted before the test's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initReadsTheAppIdsFromTheManifestAndStaysOffWithout() throws Exception {
        assertTrue(weChat.isInited);
        assertEquals("YOUR_WX_APP_ID", weChat.wxAppId);
        assertEquals("YOUR_WX_APP_SECRET", weChat.wxAppSecret);

        // Removes the secret from the package's metadata in place, and the init call below must
        // then leave isInited false.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("WX_APPSECRET");
        weChat.init(activity);
        assertFalse(weChat.isInited);
    }

    @Test
    public void loginAsksForUserInfoAndCancelDenialOrNoTokenFails() throws Exception {
        // Before installWeChat, login must only show a toast; nothing lands in sent, so
        // sent.get(0) below is the first request.
        weChat.login(callBack);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        weChat.login(callBack);
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancel);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The cancel and the denial each add one "fail".
        answer(denied);

        // Port 0 takes any free loopback port; every path gets the same error body with errcode
        // 40029 and no token.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The server ignores path and query, so whatever URL the code fills in gets the error
        // body.
        tokenUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/token?appid=APPID&code=CODE";
        try {
            SendAuth.Resp ok = new SendAuth.Resp();
            ok.code = "expired";
            answer(ok);
            // Settled inside the try, so the server still answers while the token request runs.
            UnityHost.settle();
        } finally {
            server.stop(0);
        }
        // Three fails: the cancel, the denial and the error body, with no "success" entry.
        assertEquals(List.of("fail", "fail", "fail"), results);
    }

    @Test
    public void shareSendsAWebpageOrAnImageToTheScene() throws Exception {
        File picture = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 300x300 PNG on disk, so the share has a file to read for thumbData.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        installWeChat();

        // With a url the share is a webpage: scene, url, title and description carry through and
        // the picture becomes a non-empty thumbnail.
        weChat.share(SendMessageToWX.Req.WXSceneTimeline, "https://example.com/event", "Event", "Join us",
                picture.getPath());
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("https://example.com/event", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("Event", page.message.title);
        assertEquals("Join us", page.message.description);
        assertTrue(page.message.thumbData.length > 0);

        // An empty url makes it an image share of the file's path; title and description may be
        // null.
        weChat.share(SendMessageToWX.Req.WXSceneSession, "", null, null, picture.getPath());
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertEquals(picture.getPath(), ((WXImageObject) image.message.mediaObject).imagePath);

        // A fresh SendMessageToWX.Resp has errCode 0 (ERR_OK), so this is a successful share: it
        // shows a toast and never reaches the login callback.
        answer(new SendMessageToWX.Resp());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }
}
