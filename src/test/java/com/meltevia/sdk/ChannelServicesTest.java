/*
 * Calls each channel service the native game reaches through game, after init() runs ready(), and
 * checks the reply recorded by the SDKJNI shadow, the activity intent started, or the log lines
 * written. Replies that carry no "error" field are read through their "code" instead. Platform
 * failures are queued with failNextForTest just before the call they should affect, and several
 * tests end by checking that no unexpected report is left in ShadowSDKJNI.reports.
 */
package com.meltevia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.changyou.isdk.account.manager.AccountManager;
import com.changyou.isdk.game.ISDKPlatform;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.util.Meta;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.callback.GamePayPreCallBack;
import com.meltevia.integrate.callback.LoginExCallback;
import com.meltevia.integrate.sdk.ChannelDataAnalysis;
import com.meltevia.integrate.sdk.PocketSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The channel's services as the native game calls them, after doInitSDK. */
public class ChannelServicesTest extends GameCase {
    /**
     * Path of a real PNG on external storage, sent as photoPath by social().
     */
    private String pic;

    @Before
    public void init() {
        ready();
    }

    /**
     * Substring match against any line logged under the tag.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * optInt falls back to "code" when the reply has no "error" field.
     */
    private static int error(String name) throws Exception {
        JSONObject j = new JSONObject(ShadowSDKJNI.await(name));
        return j.optInt("error", j.getInt("code"));
    }

    private void social(int code) {
        game.socialPlugin("{\"code\":" + code + ",\"url\":\"http://x/\",\"desc\":\"d\",\"photoPath\":\"" + pic + "\"}");
    }

    /** socialPlugin: each code reaches its share; no Messenger/Facebook gives 111111; 11 has no callback; a cancel gives 111103. */
    @Test
    public void socialPlugin() throws Exception {
        // A 2×2 PNG is written so code 11 has an actual file to share.
        File f = new File(Environment.getExternalStorageDirectory(), "s.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pic = f.getPath();
        // With neither Messenger nor Facebook installed, codes 4, 6 and 11 all fail with 111111.
        for (int code : new int[]{4, 6, 11}) {
            social(code);
            assertEquals(111111, error("socialFail"));
        }
        // Each package gets an ApplicationInfo so the package manager reports it as installed.
        for (String p : new String[]{PocketSDK.MESSENGER_PACKAGE, PocketSDK.FACEBOOK_PACKAGE}) {
            PackageInfo i = new PackageInfo();
            i.packageName = p;
            i.applicationInfo = new ApplicationInfo();
            i.applicationInfo.packageName = p;
            shadowOf(activity.getPackageManager()).installPackage(i);
        }
        for (int code : new int[]{4, 6, 7, 8, 9, 10}) {
            social(code);
            assertEquals(String.valueOf(code), ShadowSDKJNI.await("socialSuccess"));
            Intent i = shadowOf(activity).getNextStartedActivity();
            assertEquals(code < 8 ? "http://x/" : "d", i.getStringExtra(Intent.EXTRA_TEXT));
        }
        // Code 11 reports nothing on success; it starts an image/jpeg share whose stream is a
        // content URI for the file from the app's provider.
        social(11);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", i.getType());
        assertEquals("content://com.cyou.boomblaster.provider/external/s.png", i.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // A cancel maps to 111103, while the platform code 1005 reaches the game unchanged.
        ISDKPlatform.failNextForTest(90002, "cancel");
        social(7);
        assertEquals(111103, error("socialFail"));
        ISDKPlatform.failNextForTest(1005, "none");
        social(8);
        assertEquals(1005, error("socialFail"));
        // Every earlier social report has been awaited, so any report left here would come from
        // code 11.
        assertFalse(ShadowSDKJNI.reports.toString().contains("social"));
    }

    /** openAchievementSystem: unconnected, type 1 logs in to Google first (a cancel gives 111103) and 2 does nothing; connected, 1–4 give 200. */
    @Test
    public void achievements() throws Exception {
        // Forces the Google connection off so type 1 has to log in first.
        Field f = AccountManager.class.getDeclaredField("googleConnected");
        f.setAccessible(true);
        f.set(AccountManager.getInstance(), false);
        // Type 2 while unconnected sends no report, so the next awaited reply belongs to the type
        // 1 call.
        game.openAchievementSystem("{\"type\":\"2\",\"achievementFinishPercent\":\"100\"}");
        ISDKPlatform.failNextForTest(90002, "c");
        game.openAchievementSystem("{\"type\":\"1\"}");
        // The message text is checked exactly as it is emitted.
        assertEquals("{\"code\":1,\"error\":111103,\"msg\":\"user cannel\"}", ShadowSDKJNI.await("openAchievementSystemCallback"));
        // Each entry is spliced in after "type", so the third becomes
        // {"type":"2","achievementId":"a","achievementFinishPercent":"100"}; its first character
        // is the code the reply must carry.
        String[] types = {"1", "1", "2\",\"achievementId\":\"a\",\"achievementFinishPercent\":\"100", "2\",\"achievementFinishPercent\":\"50", "3", "4\",\"achievementScore\":\"9"};
        for (String t : types) {
            game.openAchievementSystem("{\"type\":\"" + t + "\"}");
            assertEquals("{\"code\":" + t.charAt(0) + ",\"error\":200,\"msg\":\"success\"}", ShadowSDKJNI.await("openAchievementSystemCallback"));
            // The first type 1 call logs in again after the cancel, so every later call runs
            // connected.
            assertTrue(AccountManager.getInstance().isGooglePlusConnected());
        }
        // One localGoodsCallback report is sent during these calls; it is consumed so the list can
        // be checked empty.
        ShadowSDKJNI.await("localGoodsCallback");
        assertTrue(ShadowSDKJNI.reports.isEmpty());
    }

    /** openCustomerService: the type, or the charge without one (FAQs if it does not parse), picks the Helpshift screen, which opens; the charge gives the tier tag. */
    @Test
    public void customerService() throws Exception {
        // Each row holds the JSON fields, the charged amount and the expected
        // "mode,questionId,sectionId,tag": 50 and 0.5 give tier 1, 99.5 tier 2, 1000 tier 3, and
        // an empty charge mode 0 with tier 0.
        String[][] cases = {{"\"type\":\"1\"", "0", "0,null,null,tier 0"},
                {"\"type\":\"2\"", "50", "1,null,null,tier 1"},
                {"\"type\":\"3\",\"publishId\":\"12\"", "99.5", "3,12,null,tier 2"},
                {"\"type\":\"4\",\"publishId\":\"34\"", "1000", "2,null,34,tier 3"},
                {"\"a\":1", "0.5", "0,null,null,tier 1"},
                {"\"a\":1", "0.99", "1,null,null,tier 1"},
                {"\"a\":1", "", "0,null,null,tier 0"}};
        game.openCustomerService("{\"type\":\"x\"}");
        for (String[] c : cases) {
            game.openCustomerService("{" + c[0] + ",\"trackedChargedDiamends\":\"" + c[1] + "\"}");
            Intent i = next();
            assertEquals(ParentActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(c[2], i.getIntExtra("support_mode", 0) + "," + i.getStringExtra("questionPublishId") + ","
                    + i.getStringExtra("sectionPublishId") + "," + Meta.getCustomMeta().getJSONArray("hs-tags").get(0));
            // Building ParentActivity from the intent shows that the screen stays open and shows a
            // fragment.
            ParentActivity screen = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
            assertFalse(screen.isFinishing() || screen.getSupportFragmentManager().getFragments().isEmpty());
        }
    }

    /** Rating page (null: 111101), personal center null (111101), sound "0", float toast, submitExtraData, back. */
    @Test
    public void screens() throws Exception {
        // "{}" opens the store page; null reports 111101, as does a null personal center.
        game.openEvaluationSystem("{}");
        assertEquals("market://details?id=com.cyou.boomblaster", shadowOf(activity).getNextStartedActivity().getDataString());
        game.openEvaluationSystem(null);
        assertEquals(111101, error("openEvaluationSystemCallback"));
        game.openPersonalCenter(null);
        assertEquals(111101, error("openPersonalCenterCallback"));
        game.openSound();
        assertEquals("0", ShadowSDKJNI.await("isOpenSound"));
        game.doSetFloatVisible(true);
        assertEquals("setFloatVisible == > true", ShadowToast.getTextOfLatestToast());
        game.submitExtraData(1, "{}");
        assertTrue(logged("TAG", "submitDataSuccess"));
        game.backPressed();
        assertEquals("0", ShadowSDKJNI.await("backPressedCallback"));
    }

    /** gameEvent: "0" in the code list logs to the platform; "2" to Firebase, "1" to AppsFlyer, named by eventName or the code; no dev key, no AppsFlyer. */
    @Test
    public void gameEvent() {
        // Code list "0,2": 0 logs "event 5" on the platform and 2 logs a Firebase event named by
        // the code with an empty bundle.
        game.gameEvent(5, "{}", "{\"code\":\"0,2\"}");
        assertTrue(logged("ISDK-MBI", "event 5"));
        assertTrue(logged("FirebaseAnalytics", "logEvent 5 Bundle[{}]"));
        ShadowLog.clear();
        // No 0, so nothing goes to the platform; eventName "lv" names both the Firebase event,
        // whose bundle holds lv=6, and the AppsFlyer line.
        game.gameEvent(6, "{}", "{\"code\":\"1,2\",\"eventName\":\"lv\"}");
        assertFalse(logged("ISDK-MBI", "event"));
        assertTrue(logged("FirebaseAnalytics", "logEvent lv Bundle[{lv=6}]"));
        assertTrue(logged("yy", "appsflyer=lv--value=6"));
        // Event 0 with code 2 logs no Firebase event.
        game.gameEvent(0, "{}", "{\"code\":\"2\"}");
        assertFalse(logged("FirebaseAnalytics", "logEvent 0"));
        // The dev key is removed from the app's metadata before a fresh instance runs onInit, so
        // onGuide logs to Firebase but skips AppsFlyer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("appsflyer_dev_key");
        ChannelDataAnalysis noDevKey = new ChannelDataAnalysis();
        noDevKey.onInit(app);
        noDevKey.onGuide(activity, "t", Arrays.asList("1", "2"));
        assertTrue(logged("FirebaseAnalytics", "logEvent t"));
        assertFalse(logged("yy", "appsfly===t"));
    }

    /** Lifecycle, activity and permission results reach the platform through the adapter; app start installed Helpshift. */
    @Test
    public void lifecycle() {
        // The Application's lifecycle callbacks include Helpshift's, registered at app start.
        assertTrue(ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks").toString().contains("helpshift"));
        // Clears the log so only the calls below contribute "ISDK" lines.
        ShadowLog.clear();
        Intent x = new Intent("x");
        activity.startActivityForResult(x, 7);
        shadowOf(activity).receiveResult(x, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
        controller.pause().resume().pause().stop().destroy();
        StringBuilder s = new StringBuilder();
        // The activity's toString is replaced with "a" so the expected string stays fixed; -1 in
        // it is RESULT_OK.
        ShadowLog.getLogsForTag("ISDK").forEach(l -> s.append(l.msg.replace(activity.toString(), "a")).append(';'));
        assertEquals("onActivityResult 7 -1;onRequestPermissionsResult 9;onPause a;onResume a;onPause a;onStop a;onDestroy a;", s.toString());
    }

    /** loginSuccess with a Facebook binding uploads the fetched token before loginExSuccess; without one (or with no bind list), loginExSuccess at once. */
    @Test
    public void loginSuccess() throws Exception {
        // Forwards to SDKJNI.loginSuccess, so each result shows up as the report "loginSuccess:"
        // plus its bind array.
        LoginExCallback cb = new LoginExCallback() {
            public void loginExSuccess(LoginResult r) {
                SDKJNI.loginSuccess(r.getBindAccArray());
            }

            public void loginExFail(int code, int error, String msg) {
            }
        };
        LoginResult r = new LoginResult();
        r.setBindAccArray("[]");
        PocketSDK.getInstance().loginSuccess(r, cb);
        // remove both checks and consumes the report, so the list is empty before the Facebook
        // case.
        assertTrue(ShadowSDKJNI.reports.remove("loginSuccess:[]"));
        r.setBindAccArray(null);
        PocketSDK.getInstance().loginSuccess(r, cb);
        assertTrue(ShadowSDKJNI.reports.remove("loginSuccess:null"));
        // Binding Facebook first gives a token that the bound login must upload again.
        game.bindAccount("{\"type\":13}");
        ShadowSDKJNI.await("bindAccSuccess");
        String token = request("uploadFBToken").get("fbToken");
        r.setBindAccArray("[{\"platform\":\"facebook\"}]");
        PocketSDK.getInstance().loginSuccess(r, cb);
        // With a Facebook binding, nothing is reported until the token upload completes.
        assertTrue(ShadowSDKJNI.reports.isEmpty());
        Map<String, String> m = request("uploadFBToken");
        assertEquals("true", m.get("signOk"));
        assertEquals(token, m.get("fbToken"));
        assertEquals(r.getBindAccArray(), ShadowSDKJNI.await("loginSuccess"));
    }

    /** prePayComplete(params) hands on to the two-argument form with overwrite false. */
    @Test
    public void prePay() {
        // got captures both arguments so they can be compared with the expected pair in one
        // assertion.
        PayParams p = new PayParams();
        Object[] got = new Object[2];
        new GamePayPreCallBack() {
            public void prePayComplete(PayParams q, boolean overwrite) {
                got[0] = q;
                got[1] = overwrite;
            }
        }.prePayComplete(p);
        assertArrayEquals(new Object[]{p, false}, got);
    }
}
