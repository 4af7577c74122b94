/*
 * Covers login, account switch, bind, unbind and pay as the native game calls them through game
 * from GameCase, reading replies recorded by the SDKJNI shadow and requests that reach the local
 * server. Each test but the last calls ready() first; the last builds its own start so that an
 * init failure can be queued beforehand with failNextForTest. Error replies are read through the
 * "error" field of the reported JSON.
 */
package com.meltevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.changyou.isdk.account.manager.AccountManager;
import com.changyou.isdk.game.ISDKPlatform;
import com.meltevia.integrate.sdk.PocketSDK;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Login, account switch, bind, unbind and pay, with the error-code mappings. */
public class AccountPayTest extends GameCase {
    /**
     * Type 13 is the login way asserted by every login and bind check here.
     */
    private static final String FB = "{\"type\":13}";
    private static final String ORDER = "{\"payWay\":1,\"productId\":\"bb_gems_60\",\"money\":\"0.99\","
            + "\"coinType\":\"USD\",\"count\":1,\"roleId\":\"r1\",\"roleLevel\":\"3\"}";

    /**
     * Waits for the named report and returns its "error" field.
     */
    private static int error(String report) throws Exception {
        return json(report).getInt("error");
    }

    /**
     * The bind reply must come back with type 13 before the uploadFBToken request arrives; that
     * request is returned for field checks.
     */
    private Map<String, String> bind() throws Exception {
        game.bindAccount(FB);
        assertEquals(13, json("bindAccSuccess").getInt("type"));
        return request("uploadFBToken");
    }

    /** doAutoLogin: loginSuccess (uid, token, device id, way 13) and the signed push registration; a platform error gives (11, 111101). */
    @Test
    public void autoLogin() throws Exception {
        // Play services are installed so auto-login also triggers the signed push registration
        // checked below.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        ready();
        game.doAutoLogin();
        JSONObject login = json("loginSuccess");
        assertEquals(13, login.getInt("loginWay"));
        assertEquals(ISDKPlatform.getInstance().getMbiDeviceID(app), new JSONObject(login.getString("exInfo")).getString("deviceId"));
        Map<String, String> push = request("sendMessage/register");
        assertEquals("true", push.get("signOk"));
        assertEquals(login.getString("userId"), push.get("openId"));
        assertEquals(32, login.getString("token").length());
        // The next platform call fails with code 5, which reaches the game as code 11, error
        // 111101 and the same message.
        ISDKPlatform.failNextForTest(5, "down");
        game.doAutoLogin();
        assertEquals("{\"code\":11,\"error\":111101,\"msg\":\"down\"}", await("loginFail"));
    }

    /** doShowLogin(13): none bound gives 100002 (-1004), a cancel (90002) 111103; after a bind, the bound account. */
    @Test
    public void showLogin() throws Exception {
        ready();
        game.doShowLogin(13);
        assertEquals(100002, error("loginFail"));
        // A platform cancel (90002) maps to error 111103.
        ISDKPlatform.failNextForTest(90002, "cancel");
        game.doShowLogin(13);
        assertEquals(111103, error("loginFail"));
        // After a bind, doShowLogin(13) logs in as the bound account, whose uid matches
        // thirdUserId from the upload.
        String fbUid = bind().get("thirdUserId");
        game.doShowLogin(13);
        JSONObject login = json("loginSuccess");
        assertEquals(fbUid, login.getString("userId"));
        assertEquals(13, login.getInt("loginWay"));
    }

    /** bindAccount: bindAccSuccess, then the signed token upload (type 0); bound already (-1003) gives 100001. */
    @Test
    public void bindAccount() throws Exception {
        ready();
        Map<String, String> upload = bind();
        assertEquals("true", upload.get("signOk"));
        assertEquals("0", upload.get("type"));
        // A second bind of the same type is already bound and reports 100001.
        game.bindAccount(FB);
        assertEquals(100001, error("bindAccFail"));
    }

    /** unBindAccount: unBindAccSuccess and the same token uploaded with type 1. */
    @Test
    public void unBindAccount() throws Exception {
        ready();
        // The token uploaded on bind must come back unchanged in the unbind upload, with type 1 in
        // place of 0.
        String token = bind().get("fbToken");
        game.unBindAccount(FB);
        assertEquals(13, json("unBindAccSuccess").getInt("type"));
        Map<String, String> upload = request("uploadFBToken");
        assertEquals("1", upload.get("type"));
        assertEquals(token, upload.get("fbToken"));
        assertEquals("true", upload.get("signOk"));
    }

    /** doPay with payWay 1: unpaid gives payFail, paid gives payFinish(orderNo). */
    @Test
    public void pay() throws Exception {
        ready();
        game.doPay("123", ORDER);
        // Purchases start unpaid, so the first doPay fails with this exact report.
        assertEquals("{\"code\":1,\"error\":111101,\"msg\":\"purchase not paid\"}", await("payFail"));
        ISDKPlatform.setPurchasePaidForTest(true);
        game.doPay("123", ORDER);
        assertEquals("123", await("payFinish"));
    }

    /** After init error 89997, with no Google login to lift it, pay fails with 111112 even when paid. */
    @Test
    public void payAfterGoogleServiceError() throws Exception {
        // Both the preference and googleConnected are set before start, so init meets the queued
        // 89997 error with no Google connection to clear it.
        app.getSharedPreferences("CYOU", 0).edit().putBoolean("ACHIEVE_FIRST", false).commit();
        field(AccountManager.class, "googleConnected").set(AccountManager.getInstance(), false);
        ISDKPlatform.failNextForTest(89997, "google service");
        start(true);
        game.doInitSDK();
        settle(1);
        // Init still finishes, with an empty report, despite the Google service error.
        assertEquals("", await("initFinish"));
        ISDKPlatform.setPurchasePaidForTest(true);
        game.doPay("7", ORDER);
        assertEquals(111112, error("payFail"));
        // Puts the singleton's status field back to 0 so the injected error is not left on
        // PocketSDK.
        field(PocketSDK.class, "mGoogleServiceStatus").set(PocketSDK.getInstance(), 0);
    }
}
