/*
 * Drives the push module end to end under Robolectric. A GameServer on the configured port holds
 * each request it receives as a map in server.received, and the shared callback cb turns every
 * push callback into a string on the events queue for tests to poll. setUp and tearDown both null
 * the push SDK's static instance by reflection, so each test's getInstance() builds a fresh one.
 * Tests that need Play services call gms() first, then register() sends a registration that
 * request() waits for and checks.
 */
package com.meltevia.push;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.games.ddt.startup.MainActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.core.SdkManager;
import com.meltevia.push.firebase.PushFirebaseInstanceIdService;
import com.meltevia.push.firebase.PushFirebaseMessagingService;
import com.meltevia.push.firebase.PushFirebaseUtil;
import com.meltevia.push.utils.CryptogramUtil;
import com.meltevia.push.utils.DeviceUtil;
import com.meltevia.sdk.GameHost;
import com.meltevia.sdk.SDKJNI;
import com.meltevia.sdk.ShadowSDKJNI;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;

/**
 * The SDKJNI shadow records what the Java side reports to the native side, which
 * registerAfterLogin waits on through await.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.meltevia.sdk"}, shadows = {ShadowSDKJNI.class})
public class PushTest {
    // Unbounded queue: poll() with no timeout returns null at once when nothing was delivered,
    // which the synchronous checks rely on, while poll with a timeout waits for results that
    // arrive after a server reply.
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    // Each callback leaves a distinct string: a message becomes title, text, small icon and sound
    // joined, so notification() yields "titlebodyiconsound", and a token update becomes "update "
    // plus the token.
    private final AbsPushCallback cb = new AbsPushCallback() {
        @Override public void onMessageReceived(Context c, Notifier n) { events.add(n.getTitle() + n.getText() + n.getSmallIcon() + n.getSound()); }
        @Override public void updateToken(PushParamBean b) { events.add("update " + b.getPushToken()); }
        @Override public void onRegistFail(String m) { events.add("fail"); }
        @Override public void onRegistSuccess(String m) { events.add("ok"); }
    };
    // Holds '&', '=', a space, '+' and a non-ASCII letter, so registerRules can show that exInfo
    // reaches the server unaltered.
    private static final String EX_INFO = "{\"lv\":\"a=1&b=2 +\u00e9\"}";
    // Read once from FirebaseInstanceId when the test is built; request() and tokenRefresh compare
    // the token the SDK sends against it.
    private final String token = FirebaseInstanceId.getInstance().getToken();
    // When null, register() uses the configured pushUrl; refusedSignStoresNothing points it at a
    // URL whose reply is not JSON.
    private String address;
    private Context ctx;
    private SDKConfigData cfg;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // reports is a static list on the shadow class, so entries from an earlier test would
        // remain without this clear.
        ShadowSDKJNI.reports.clear();
        ctx = RuntimeEnvironment.getApplication();
        cfg = SdkManager.getInstance().getSdkConfigData();
        reset();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        reset();
    }

    // Clearing instance drops the callback and in-memory settings held by the previous singleton;
    // debug logging is forced back on because settings() switches it off and later log checks
    // depend on it.
    private static void reset() throws Exception {
        Field f = MelteviaPushSDK.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        com.meltevia.push.utils.Log.setDebugLog(true);
    }

    // The last argument is the key the server checks the sign against; "other-key" makes it reply
    // with signOk "false".
    private void start(String pushKey) throws Exception {
        server = new GameServer(new URL(cfg.getValue("gameUrl")).getPort(), cfg.getValue("appKey"), cfg.getValue("encryptKey"), pushKey);
    }

    // Installs a package under the Play services name; without it registration fails at once, as
    // the first step of registerRules shows.
    private void gms() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.google.android.gms";
        shadowOf(ctx.getPackageManager()).installPackage(p);
    }

    // openId "u1" and pushId 4001 are fixed so later checks can see them echoed. noCheckSame true
    // asks for a send even when the token matches the stored one.
    private void register(String channel, boolean noCheckSame) {
        PushRegisterBean b = new PushRegisterBean();
        b.setOpenId("u1");
        b.setPushAddress(address != null ? address : cfg.getValue("pushUrl"));
        b.setPushClientKey(cfg.getValue("pushClientKey"));
        b.setPushId(4001);
        b.setPushChannel(channel);
        b.setSource("1");
        b.setExInfo(EX_INFO);
        MelteviaPushSDK.getInstance().registerPush(ctx, b, noCheckSame, cb);
    }

    // Other traffic, such as login requests from the game, is skipped until a register request
    // arrives; each poll waits up to 10 s, and a null ends the loop with an AssertionError. Every
    // register request must carry an accepted sign and the current token.
    private Map<String, String> request() throws InterruptedException {
        for (Map<String, String> m; (m = server.received.poll(10, SECONDS)) != null; ) {
            if (m.get("path").equals("/client/abstract/sendMessage/register")) {
                assertEquals("true", m.get("signOk"));
                assertEquals(token, m.get("pushToken"));
                return m;
            }
        }
        throw new AssertionError("no register request");
    }

    // A new service is created for each message, and the Bundle is wrapped in a RemoteMessage as
    // FCM would deliver it.
    private void message(Bundle b) {
        Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    private Bundle notification() {
        Bundle b = new Bundle();
        // Each field's value is its own key name, so the joined callback string shows that every
        // field landed in the right place.
        for (String k : new String[] {"title", "body", "icon", "sound"}) b.putString("gcm.notification." + k, k);
        return b;
    }

    /** Login from the running game registers push: signed request, token and type stored. */
    @Test
    public void registerAfterLogin() throws Exception {
        // Play services must be present before login, or the push registration triggered by login
        // fails.
        gms();
        server = GameHost.startServer(cfg.getValue("appKey"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        SDKJNI.getNativeInterface().doInitSDK();
        ShadowSDKJNI.await("initFinish");
        SDKJNI.getNativeInterface().doAutoLogin();
        ShadowSDKJNI.await("loginSuccess");
        Map<String, String> m = request();
        assertEquals("0", m.get("pushChannel"));
        assertEquals("4001", m.get("pushId"));
        // The push type is stored after the server replies, on another thread, so this polls up to
        // 500 × 20 ms = 10 s before asserting.
        for (int i = 0; i < 500 && DeviceUtil.getLocalPushType(ctx) != 1; i++) Thread.sleep(20);
        assertEquals(token, DeviceUtil.getLocalToken(ctx));
        assertEquals(1, DeviceUtil.getLocalPushType(ctx));
    }

    /** No Play services or another channel fail; the same token is sent again only with isNoCheckSame; exInfo arrives as sent. */
    @Test
    public void registerRules() throws Exception {
        start(cfg.getValue("pushClientKey"));
        register("0", true);
        // No Play services yet, so the failure is reported before registerPush returns; poll()
        // without a timeout would return null otherwise.
        assertEquals("fail", events.poll());
        gms();
        // Channel "5" fails at once even with Play services installed.
        register("5", true);
        assertEquals("fail", events.poll());
        // First real registration; noCheckSame false still sends because no token is stored yet.
        register("0", false);
        assertEquals(EX_INFO, request().get("exInfo"));
        assertEquals("ok", events.poll(10, SECONDS));
        // The same token is now stored, so with noCheckSame false nothing reaches the server
        // within 1 s.
        register("0", false);
        assertNull(server.received.poll(1, SECONDS));
        // With noCheckSame true the unchanged token is sent again and succeeds.
        register("0", true);
        request();
        assertEquals("ok", events.poll(10, SECONDS));
    }

    /** A sign the server refuses, or a reply that is not JSON, fails and stores no token and no push type. */
    @Test
    public void refusedSignStoresNothing() throws Exception {
        start("other-key");
        gms();
        register("0", true);
        assertEquals("false", server.received.poll(10, SECONDS).get("signOk"));
        // Gives any late write time to land, so the empty token and -1 push type prove nothing was
        // stored.
        Thread.sleep(500);
        assertEquals("", DeviceUtil.getLocalToken(ctx));
        assertEquals(-1, DeviceUtil.getLocalPushType(ctx));
        assertEquals("fail", events.poll(10, SECONDS));
        // A reply that is not JSON is also reported as a failure and leaves the token empty.
        address = cfg.getValue("gameUrl") + "update";
        register("0", true);
        assertEquals("fail", events.poll(10, SECONDS));
        assertEquals("", DeviceUtil.getLocalToken(ctx));
    }

    /** A notification reaches the game's callback with title, body, icon and sound. */
    @Test
    public void messageToGame() {
        // Push type 1 marks the device as registered; without it the message is dropped, as
        // messageDropped shows.
        DeviceUtil.setLocalPushType(ctx, 1);
        MelteviaPushSDK.getInstance().setPushCallback(cb);
        message(notification());
        assertEquals("titlebodyiconsound", events.poll());
    }

    /** With no callback set a notification becomes a system notification. */
    @Test
    public void messageDefaultNotification() {
        DeviceUtil.setLocalPushType(ctx, 1);
        message(notification());
        // No callback is set after reset(), so the SDK posts the message to NotificationManager
        // instead.
        Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Unregistered, data-only or denied forever: nothing is delivered. */
    @Test
    public void messageDropped() {
        MelteviaPushSDK.getInstance().setPushCallback(cb);
        // Push type is still unset here, so this notification is dropped.
        message(notification());
        DeviceUtil.setLocalPushType(ctx, 1);
        Bundle data = new Bundle();
        data.putString("k", "v");
        // A data-only message, with no gcm.notification keys, is dropped even when registered.
        message(data);
        // Deny forever blocks the third message; a single poll then proves that none of the three
        // produced a callback.
        MelteviaPushSDK.getInstance().setDenyPushForever(ctx, true);
        message(notification());
        assertNull(events.poll());
    }

    /** A token refresh after registering sends the token again and calls updateToken. */
    @Test
    public void tokenRefresh() throws Exception {
        start(cfg.getValue("pushClientKey"));
        gms();
        register("0", false);
        request();
        assertEquals("ok", events.poll(10, SECONDS));
        // Calls the refresh hook directly; updateToken fires before it returns, and the resend
        // reuses openId "u1" from the earlier registration.
        Robolectric.buildService(PushFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        assertEquals("update " + token, events.poll());
        assertEquals("u1", request().get("openId"));
        assertEquals("ok", events.poll(10, SECONDS));
    }

    /** Deny forever is stored; setReceivePush overrides it in memory; debug log switches push logging. */
    @Test
    public void settings() {
        MelteviaPushSDK sdk = MelteviaPushSDK.getInstance();
        assertTrue(sdk.isReceivePush(ctx));
        // Writes the stored deny flag directly; isReceivePush reads it back.
        DeviceUtil.setLocalPushDeny(ctx, true);
        assertFalse(sdk.isReceivePush(ctx));
        sdk.setDenyPushForever(ctx, false);
        assertFalse(sdk.isDenyPushForever(ctx));
        assertTrue(sdk.isReceivePush(ctx));
        sdk.setDenyPushForever(ctx, true);
        assertTrue(sdk.isDenyPushForever(ctx));
        assertFalse(sdk.isReceivePush(ctx));
        // setReceivePush overrides the stored flag in memory, while isDenyPushForever still
        // reports the stored true.
        sdk.setReceivePush(true);
        assertTrue(sdk.isReceivePush(ctx));
        assertTrue(sdk.isDenyPushForever(ctx));
        // setLocalToken serves as a call that logs under "pushlib--yy" only while debug logging is
        // on.
        sdk.setDebugLog(false);
        ShadowLog.clear();
        DeviceUtil.setLocalToken(ctx, "t");
        assertTrue(ShadowLog.getLogsForTag("pushlib--yy").isEmpty());
        sdk.setDebugLog(true);
        DeviceUtil.setLocalToken(ctx, "t");
        assertFalse(ShadowLog.getLogsForTag("pushlib--yy").isEmpty());
    }

    /** sortKey orders keys and drops nulls; the sign is lower-case hex MD5. */
    @Test
    public void sortKeyAndSign() {
        // TreeMap sorts 'A' before 'a'; sortKey keeps the empty value as "A=" and drops the null
        // under "c", giving "A=&a=x&b=2".
        Map<String, Object> m = new TreeMap<>();
        m.put("b", 2);
        m.put("a", "x");
        m.put("c", null);
        m.put("A", "");
        assertEquals("A=&a=x&b=2", CryptogramUtil.sortKey(m));
        // Checks that the digest comes out as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptogramUtil.encryptMD5("abc"));
    }

    /** The device id hashes ANDROID_ID and the phone id, is stored, and a stored id is kept; a phone id refused despite the permission is skipped. */
    @Test
    public void deviceId() {
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "ab");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setDeviceId("123");
        // The expected id folds each character into the seed as h*31+c, first the ANDROID_ID "ab",
        // then the phone id "123", and takes the absolute value of ab*31+d.
        long s = 1125899906842573L;
        long ab = (s * 31 + 'a') * 31 + 'b';
        long d = ((s * 31 + '1') * 31 + '2') * 31 + '3';
        long id = Math.abs(ab * 31 + d);
        assertEquals(id, DeviceUtil.generateDeviceId(ctx));
        assertEquals(String.valueOf(id), DeviceUtil.getDeviceIdString(ctx));
        // A stored non-zero id is returned as is, without hashing again.
        DeviceUtil.setDeviceId(ctx, 42);
        assertEquals(42, DeviceUtil.generateDeviceId(ctx));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Storing 0 clears the id; with READ_PHONE_STATE denied a random id is generated and
        // stored, so a second call returns the same value.
        DeviceUtil.setDeviceId(ctx, 0);
        long random = DeviceUtil.generateDeviceId(ctx);
        assertEquals(random, DeviceUtil.generateDeviceId(ctx));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted, but the TelephonyManager shadow refuses the read; the phone
        // id is skipped and a positive id still comes back.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        DeviceUtil.setDeviceId(ctx, 0);
        assertTrue(DeviceUtil.generateDeviceId(ctx) > 0);
    }

    /** Play services count as usable for success, updating, update required and missing permission. */
    @Test
    @Config(shadows = {ShadowGms.class})
    public void playServicesCodes() {
        // Accepted results: per ConnectionResult, success, update required, updating and missing
        // permission.
        for (int c : new int[] {0, 2, 18, 19}) {
            ShadowGms.code = c;
            assertTrue(PushFirebaseUtil.getInstance().isEnable(ctx));
        }
        // Refused results: per ConnectionResult, service missing, disabled, invalid and network
        // error.
        for (int c : new int[] {1, 3, 9, 7}) {
            ShadowGms.code = c;
            assertFalse(PushFirebaseUtil.getInstance().isEnable(ctx));
        }
    }

    /** Answers the availability check with a chosen result code. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGms {
        /**
         * Static so the test can set it before each call without reaching the shadow instance.
         */
        static int code;

        @Implementation
        public int isGooglePlayServicesAvailable(Context c) {
            return code;
        }
    }
}
