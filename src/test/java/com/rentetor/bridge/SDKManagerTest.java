/*
 * Drives BridgeActivity through UnityHost and makes the calls that Unity makes through SDKManager.
 * It then checks the messages logged to Unity and the tracker. Each test starts a fresh activity,
 * and settle() runs after every asynchronous call so that worker-thread results have reached the
 * log before it is read. Message checks use the last or the newest entries, because the log keeps
 * earlier ones, including the advertising id sent at start.
 */
package com.rentetor.bridge;

import static com.rentetor.bridge.UnityHost.settle;
import static com.rentetor.bridge.UnityHost.start;
import static com.rentetor.bridge.UnityHost.tracker;
import static com.rentetor.bridge.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alterio.sdk.AlteRioSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The game's start and Unity's SDK calls, as Unity makes them through SDKManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /** The JSON of Unity's last message, which must be object.method. */
    private static JSONObject lastJson(String method) throws Exception {
        String message = last(unityMessages());
        // The message text is also the assertion message, so a mismatch shows what actually
        // arrived.
        assertTrue(message, message.startsWith(method + ": "));
        // Skips the method name plus ": ", the 2 added characters. For "UniuSDK.OnLoginSuccess",
        // 22 characters long, the JSON starts at index 24.
        return new JSONObject(message.substring(method.length() + 2));
    }

    private static JSONObject login(String language) throws Exception {
        SDKManager.login(language);
        // Settling first lets the login finish on its worker thread, so the last message is the
        // login's result.
        settle();
        return lastJson("UniuSDK.OnLoginSuccess");
    }

    @Test
    public void gameStartSendsTheAdvertisingIdAndKeepsTheScreenOn() {
        BridgeActivity activity = start();

        int flags = activity.getWindow().getAttributes().flags;
        // Both window flags must be set by the time start() returns.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        List<String> messages = unityMessages();
        // The start sends exactly one message: the advertising id, in the 36-character UUID form
        // of hex digits and hyphens.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).matches("UniuSDK\\.OnAdvertisingId: [0-9a-f-]{36}"));
    }

    @Test
    public void resumeTakesAudioFocusAndPauseGivesItUp() {
        // setup() takes the activity through create, start and resume, so focus has already been
        // requested.
        ActivityController<BridgeActivity> controller = Robolectric.buildActivity(BridgeActivity.class).setup();
        ShadowAudioManager audio = shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        // Focus is expected to be requested as transient gain.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);

        controller.pause();
        // Pause must abandon focus with the same listener instance that requested it, so the check
        // compares identity.
        assertTrue(audio.getLastAbandonedAudioFocusListener() == request.listener);
    }

    @Test
    public void backKeyThatTheChannelLeavesClosesTheActivity() {
        BridgeActivity activity = start();
        // Both the down and the up event are sent, because back handling can act on either of
        // them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The default channel doesn't support "exit", so MultiSDK leaves the key to the activity,
        // which finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSendsTheUserWithTheConfiguredPidAndTracksIt() throws Exception {
        start();
        JSONObject user = login("1");

        // Without package_config.json the pid is 18, and it comes back as the string "18".
        assertEquals("18", user.getString("Pid"));
        assertFalse(user.getString("UId").isEmpty());
        assertFalse(user.getString("Token").isEmpty());
        String event = last(tracker());
        // The tracker's last event must be SDKLoginSuccess, with the same user name and pid that
        // Unity received.
        assertTrue(event, event.startsWith("sendEvent SDKLoginSuccess "));
        assertTrue(event, event.contains("\"username\":\"" + user.getString("UserName") + "\""));
        assertTrue(event, event.contains("\"pid\":\"18\""));
    }

    @Test
    public void pidComesFromThePackageNameAndFallsBack() throws Exception {
        start("{\"packageName\":\"INA_GOOGLE\"}");
        // INA_GOOGLE gives pid 21. A package name without a mapping, such as KR_GOOGLE, gives "0".
        assertEquals("21", login("1").getString("Pid"));
        start("{\"packageName\":\"KR_GOOGLE\"}");
        assertEquals("0", login("1").getString("Pid"));
        start(null);
        // No config at all falls back to 18.
        assertEquals("18", login("1").getString("Pid"));
        // The static flag is restored in finally so that later tests in the same JVM still see
        // play services.
        AdvertisingIdClient.playServicesMissing = true;
        try {
            start("{\"packageName\":\"INA_SELF\"}");
            // The pid doesn't depend on play services: INA_SELF still gives 20.
            assertEquals("20", login("1").getString("Pid"));
        } finally {
            AdvertisingIdClient.playServicesMissing = false;
        }
    }

    @Test
    public void failedLoginSendsCode4() {
        start();
        // Makes the next login fail, which sends result code 4 with the text "loginFailed".
        AlteRioSDK.getInstance().failNextLogin = true;
        SDKManager.login("1");
        settle();
        assertEquals("UniuSDK.OnLoginFailed: loginFailed", last(unityMessages()));
    }

    @Test
    public void logoutSignsOutOrElseStartsALogin() throws Exception {
        start();
        SDKManager.logout();
        settle();
        // Logging out before any login starts a login instead, so the last message is
        // OnLoginSuccess.
        lastJson("UniuSDK.OnLoginSuccess");

        SDKManager.logout();
        settle();
        // Once logged in, logout signs out: Unity gets OnLogoutSuccess and isLogined is false.
        assertEquals("UniuSDK.OnLogoutSuccess: logoutSucc", last(unityMessages()));
        assertFalse(AlteRioSDK.getInstance().isLogined);
    }

    @Test
    public void paidOrderSendsItsValuesToUnity() throws Exception {
        start();
        // Makes the pay complete as paid, so OnPaySuccess follows.
        AlteRioSDK.getInstance().paid = true;
        SDKManager.pay("{\"openGooglePay\":\"1\",\"openMolPay\":\"0\",\"accountId\":\"u1\",\"money\":\"4.99\","
                + "\"roleId\":\"r1\",\"orderId\":\"cp-7\",\"productId\":\"gem_60\",\"productName\":\"60 gems\","
                + "\"serverId\":\"s3\",\"serverName\":\"Three\",\"deviceId\":\"d1\",\"extString\":\"x\"}");
        settle();

        JSONObject paid = lastJson("UniuSDK.OnPaySuccess");
        // The keys Unity gets are spelt as they are here; the order id is generated and must not
        // be empty.
        assertFalse(paid.getString("thridOrderId").isEmpty());
        // Input to output: productId gives cpProductId, money gives amount and productName gives
        // cpProductName.
        assertEquals("gem_60", paid.getString("cpProductId"));
        assertEquals("4.99", paid.getString("amount"));
        assertTrue(paid.has("currenctType"));
        assertEquals("60 gems", paid.getString("cpProductName"));
        // payType carries the serverId value, s3.
        assertEquals("s3", paid.getString("payType"));
    }

    @Test
    public void roleDataTracksCreationUpgradesAtEveryFifthLevelAndPurchases() {
        start();
        SDKManager.setUserInfo(1, "{\"roleName\":\"Ann\",\"gender\":\"f\"}");
        // Type 1 sends CreateRole with the gender, and with user_id taken from roleName.
        assertEquals("sendEvent CreateRole {\"gender\":\"f\",\"user_id\":\"Ann\"}", last(tracker()));

        int events = tracker().size();
        SDKManager.setUserInfo(2, "{\"roleName\":\"Ann\",\"roleLevel\":7}");
        // Type 2 at level 7 sends no tracker event.
        assertEquals(events, tracker().size());
        SDKManager.setUserInfo(2, "{\"roleName\":\"Ann\",\"roleLevel\":10,\"vipLevel\":\"2\","
                + "\"balanceNum\":\"300\",\"partyName\":\"Club\"}");
        // Level 10 is a multiple of five, so RoleUpgrade is sent. vipLevel and partyName keep
        // their values under the keys vipLevel and danceclubName, and balanceNum goes out as
        // gemNum.
        assertEquals("sendEvent RoleUpgrade {\"level\":\"10\",\"user_name\":\"Ann\",\"vipLevel\":\"2\","
                + "\"gemNum\":\"300\",\"danceclubName\":\"Club\"}", last(tracker()));

        // Type 4 splits excString on "@_@" into order id, product name, amount and currency.
        SDKManager.setUserInfo(4, "{\"excString\":\"cp-7@_@60 gems@_@499@_@USD\"}");
        // The amount 499 becomes the price 4.99, and the event is logged under the name "type 6".
        assertEquals("sendEvent type 6 {\"name\":\"60 gems\",\"price\":4.99,\"currency\":\"USD\","
                + "\"order_id\":\"cp-7\"}", last(tracker()));
    }

    @Test
    public void extFunctionReachesTheChannelQuietly() {
        start();
        int messages = unityMessages().size();
        SDKManager.extFunction("anything");
        settle();
        // The count must be unchanged after settling: extFunction sends Unity nothing.
        assertEquals(messages, unityMessages().size());
    }

    @Test
    public void bothMessageFormsReachUnity() {
        start();
        SDKManager.javaSendMessageToUnity("OnTest", "a");
        // The three-argument form names the object; the two-argument form uses UniuSDK.
        SDKManager.javaSendMessageToUnity("Avatar", "OnPhoto", "b");
        settle();
        List<String> messages = unityMessages();
        // Both messages arrive in the order they were sent, so the second from last is the first
        // one.
        assertEquals("UniuSDK.OnTest: a", messages.get(messages.size() - 2));
        assertEquals("Avatar.OnPhoto: b", last(messages));
    }
}
