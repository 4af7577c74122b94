/*
 * Tests the SDK's config read-back, the doInitSDK flow and the helpers init depends on, all
 * through GameCase against a GameServer. Each init test calls doInitSDK on the native interface,
 * drains the two product-list reports with settle, then checks the initFinish or initFail report
 * and, where needed, the init request the server recorded. The update tests set the server's
 * updateWay and versionName before init so that init starts UpdateActivity; the private update
 * helper checks that launch intent before building the activity. rules calls the decrypt, sign and
 * version-order helpers directly.
 */
package com.meltevia.sdk;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cyou.boomblaster.R;
import com.meltevia.integrate.callback.SDKSwitchCallBack;
import com.meltevia.integrate.helper.SDKHelper;
import com.meltevia.integrate.helper.SdkInitHelper;
import com.meltevia.integrate.helper.UpdateActivity;
import com.meltevia.integrate.util.CryptoUtil;
import com.meltevia.integrate.util.SignUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;


/** The config, doInitSDK and the rules init rests on. */
public class InitTest extends GameCase {
    /** doGetConfigData gives the assets config. */
    @Test
    public void configData() throws Exception {
        start(true);
        JSONObject given = new JSONObject(game.doGetConfigData());
        // The \\A delimiter matches only at the start of input, so next() returns the whole asset
        // as one string.
        JSONObject asset = new JSONObject(new Scanner(app.getAssets().open("sdk_config.json"), "UTF-8").useDelimiter("\\A").next());
        for (Iterator<String> keys = asset.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every key in the asset must come back with the same string value; extra keys in the
            // answer are allowed.
            assertEquals(key, asset.getString(key), given.getString(key));
        }
    }

    /** Granted: signed server init, initFinish(""), the cleaned product list, the switch listener. */
    @Test
    public void initGranted() throws Exception {
        Field listener = field(SDKHelper.class, "switchCallBack");
        // switchCallBack is static, so it is cleared first; the later get then proves that this
        // init registered it, not an earlier test.
        listener.set(null, null);
        start(true);
        game.doInitSDK();
        // The second product list exactly as reported: key order and formatting must match
        // character for character.
        assertEquals("{\"localGoodsList\":[{\"productId\":\"bb_gems_60\",\"currencyCode\":\"USD\",\"productName\":\"60 Gems\","
                + "\"price\":\"$0.99\",\"description\":\"A pouch of 60 gems.\"},{\"productId\":\"bb_gems_330\",\"currencyCode\":\"EUR\","
                + "\"productName\":\"330 Gems\",\"price\":\"4,99 \u20ac\",\"description\":\"A chest of 330 gems.\"}]}", settle(2));
        assertEquals("", await("initFinish"));
        Map<String, String> r = request("init");
        // The server records its own verdict on the sign; the next line also recomputes the sign
        // here.
        assertEquals("true", r.get("signOk"));
        // The sign is SignUtil.sign over 2001, the request's timestamp, 11001 and the appKey,
        // joined in that order with no separators.
        assertEquals(SignUtil.sign("2001" + r.get("timestamp") + "11001" + config("appKey")), r.get("sign"));
        ((SDKSwitchCallBack) listener.get(null)).doSwitch(true);
        // Calling the registered callback with true must reach the native side as
        // switchListener(true).
        assertEquals("true", await("switchListener"));
    }

    /** Not granted: the request goes out, nothing is reported; the grant continues to initFinish. */
    @Test
    public void initAfterGrant() throws Exception {
        start(false);
        game.doInitSDK();
        // The SDK raises the storage request itself; the test answers it as the user would.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper gives pending work a chance to report, and nothing may arrive
        // before the grant.
        assertTrue(ShadowSDKJNI.reports.isEmpty());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Result 0 is PERMISSION_GRANTED; the grant on the shadow application comes first so later
        // permission checks agree with it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        settle(2);
        assertEquals("", await("initFinish"));
    }

    /** A sign the server refuses, or a reply that does not parse, gives initFail 111102; no server gives 111101. */
    @Test
    public void initFails() throws Exception {
        server.stop();
        // A server using a different app key refuses the sign, and the SDK puts the status 403
        // into the message.
        server = GameHost.startServer("another-key");
        start(true);
        game.doInitSDK();
        settle(2);
        assertEquals("{\"code\":111102,\"msg\":\"sdk server code is403\"}", await("initFail"));
        server.stop();
        server = GameHost.startServer(config("appKey"));
        // A server reply that does not parse gives the same code 111102 as the refused sign.
        server.configInfo = "{";
        game.doInitSDK();
        settle(2);
        assertEquals(111102, json("initFail").getInt("code"));
        server.stop();
        // With the server stopped the request cannot connect, which gives 111101; doInitSDK is
        // called again on the same activity each time, so init can be retried after a failure.
        game.doInitSDK();
        settle(2);
        assertEquals(111101, json("initFail").getInt("code"));
    }

    /** updateWay 3 and a newer version open UpdateActivity; Later, and Back as well, end in initFinish. */
    @Test
    public void updateLater() throws Exception {
        UpdateActivity update = update(3);
        View later = update.findViewById(R.id.update_later);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        assertTrue(update.isFinishing());
        assertEquals("", await("initFinish"));
        // A fresh UpdateActivity built from the same intent tests the Back path, because the first
        // instance is already finishing.
        update = Robolectric.buildActivity(UpdateActivity.class, update.getIntent()).setup().get();
        update.onBackPressed();
        assertTrue(update.isFinishing());
        assertEquals("", await("initFinish"));
    }

    /** updateWay 4: no Later, Back stays; Update downloads the file under fileName and starts the installer. */
    @Test
    public void updateInstall() throws Exception {
        UpdateActivity update = update(4);
        assertEquals(View.GONE, update.findViewById(R.id.update_later).getVisibility());
        update.onBackPressed();
        // With way 4, Back leaves the activity open.
        assertFalse(update.isFinishing());
        update.findViewById(R.id.update_ok).performClick();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The installer gets a content uri under the app's provider authority whose last segment
        // is the fileName extra.
        assertEquals("com.cyou.boomblaster.provider", uri.getAuthority());
        assertEquals("google_gp.apk", uri.getLastPathSegment());
        File file = new File(update.getExternalFilesDir(null), "google_gp.apk");
        // The downloaded file in the external files dir must equal the server's update bytes
        // exactly.
        assertArrayEquals(server.updateFile, Files.readAllBytes(file.toPath()));
    }

    /**
     * Sets the server to offer version 1.0.1 with the given updateWay, runs init, checks the
     * intent init starts and returns the UpdateActivity built from it.
     */
    private UpdateActivity update(int way) throws Exception {
        server.updateWay = way;
        server.versionName = "1.0.1";
        start(true);
        game.doInitSDK();
        settle(2);
        Intent intent = next();
        // Entries are name:arg, so initFinish: is exactly an initFinish with an empty argument,
        // which must not be sent before the update screen is answered.
        assertFalse(ShadowSDKJNI.reports.contains("initFinish:"));
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(way, intent.getIntExtra("type", 0));
        // updatePath is gameUrl followed directly by update/game.apk, with no separator added.
        assertEquals(config("gameUrl") + "update/game.apk", intent.getStringExtra("updatePath"));
        assertEquals("google_gp.apk", intent.getStringExtra("fileName"));
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    /** The response cipher (the server's AES/ECB, Base64), the sign's MD5, and the part by part order of versions. */
    @Test
    public void rules() throws Exception {
        String key = config("encryptKey");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of encryptKey are the AES key, so they must be 16, 24 or 32 bytes long
        // for Cipher.init to accept them.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        String plain = "{\"code\":200,\"data\":\"\u00e9t\u00e9\"}";
        // Encrypts and Base64-encodes as the server does; the accented characters check that
        // decrypt decodes the result as UTF-8.
        assertEquals(plain, CryptoUtil.decrypt(Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UTF_8))), key));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SignUtil.sign(""));
        assertTrue(SdkInitHelper.isNewerVersion("1.0.1", "1.0.0"));
        assertFalse(SdkInitHelper.isNewerVersion("1.0.0", "1.0.0"));
        // Parts compare as numbers, not text: 1.9 is older than 1.10 because 9 < 10, while a
        // string comparison would rank it newer.
        assertFalse(SdkInitHelper.isNewerVersion("1.9", "1.10"));
        assertTrue(SdkInitHelper.isNewerVersion("1.10", "1.9"));
        // A version with one more part after equal parts counts as newer.
        assertTrue(SdkInitHelper.isNewerVersion("1.0.0.1", "1.0.0"));
    }
}
