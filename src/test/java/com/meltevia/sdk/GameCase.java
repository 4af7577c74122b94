/*
 * Sets up and tears down each SDK test under Robolectric, with the ShadowSDKJNI shadow catching
 * every SDKJNI callback the SDK makes into ShadowSDKJNI.reports. setUp clears those reports,
 * starts a GameServer on the port of the config's gameUrl with the config's appKey, and empties
 * FileProvider's root cache; tearDown stops the server, resets the purchase flag and empties the
 * cache again. Subclasses call start or ready first, then drive game and read results through
 * await, json, request and next, each of which waits roughly 10 s for its item before failing.
 */
package com.meltevia.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.changyou.isdk.game.ISDKPlatform;
import com.games.ddt.startup.MainActivity;
import com.meltevia.integrate.core.SdkManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.GameServer;

/** Shared start of the SDK tests: the stand-in server, MainActivity and the native side's waits. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.meltevia.sdk"}, shadows = {ShadowSDKJNI.class})
public abstract class GameCase {
    Application app;
    GameServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    NativeInterface game;

    @Before
    public void setUp() throws Exception {
        // reports is static and shared by every test in the JVM, so entries left by a previous
        // test would otherwise satisfy an await early.
        ShadowSDKJNI.reports.clear();
        app = RuntimeEnvironment.getApplication();
        server = GameHost.startServer(config("appKey"));
        forgetFileRoots();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Resets a static flag that a purchase test may have set, so its value does not carry into
        // the next test.
        ISDKPlatform.setPurchasePaidForTest(false);
        forgetFileRoots();
    }

    /** FileProvider keeps each authority's roots (one test's storage dirs) in a static cache: clear it. */
    static void forgetFileRoots() throws Exception {
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    // Reads a value from the SDK config data loaded by the SdkManager singleton; the tests use
    // keys such as appKey, gameUrl and encryptKey.
    static String config(String key) {
        return SdkManager.getInstance().getSdkConfigData().getValue(key);
    }

    // Consumes the first matching report, so two awaits of the same name need two reports.
    static String await(String report) {
        return ShadowSDKJNI.await(report);
    }

    // Parses the awaited argument, so a report that is not a JSON object fails with a
    // JSONException.
    static JSONObject json(String report) throws Exception {
        return new JSONObject(await(report));
    }

    // getDeclaredField finds only fields declared on c itself, private and static ones included;
    // setAccessible lets the tests read and overwrite them, as with FileProvider.sCache and
    // SDKHelper.switchCallBack.
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // The permission is granted before the activity is built, so setup and a doInitSDK right after
    // already see it; with false the SDK has to ask for it, as InitTest.initAfterGrant checks.
    void start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = SDKJNI.getNativeInterface();
    }

    /** Waits for the init's product lists (one per fetch), so no platform call is still pending; gives the last. */
    static String settle(int lists) {
        String goods = null;
        // Counts down, so settle(2) awaits two reports and returns the second, and settle(0)
        // returns null.
        while (lists-- > 0) {
            goods = await("localGoodsCallback");
        }
        return goods;
    }

    /** Started, settled, initFinish received. */
    void ready() {
        start(true);
        game.doInitSDK();
        settle(2);
        // await searches the whole report list, so initFinish is found even if it arrived before
        // the product lists; what matters is that each report is consumed.
        await("initFinish");
    }

    Map<String, String> request(String path) throws Exception {
        // Each poll waits up to 10 s for the next recorded request, and requests whose path does
        // not end with the suffix are dropped from the queue, so a later call cannot find them;
        // request("init") returns the first request whose path ends in init.
        for (Map<String, String> r; (r = server.received.poll(10, SECONDS)) != null; ) {
            if (r.get("path").endsWith(path)) {
                return r;
            }
        }
        throw new AssertionError("no request " + path);
    }

    /** The next activity started, waiting up to 10 s while running the main looper. */
    Intent next() throws Exception {
        // 500 rounds of 20 ms make the 10 s; idling the main looper first lets posted work start
        // the activity.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }
}
