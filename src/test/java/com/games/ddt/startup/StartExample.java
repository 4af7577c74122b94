package com.games.ddt.startup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.meltevia.integrate.core.SdkManager;
import com.meltevia.sdk.GameHost;
import com.meltevia.sdk.NativeInterface;
import com.meltevia.sdk.SDKJNI;
import com.meltevia.sdk.ShadowSDKJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.GameServer;

/**
 * The start example (README): the game as it runs here. Robolectric creates the Application and
 * MainActivity, the stand-in game server answers on localhost, and this class plays the native
 * game: doInitSDK, then doAutoLogin. Each report to the native side is printed as "native <- ...".
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.meltevia.sdk"}, shadows = {ShadowSDKJNI.class})
public class StartExample {
    @Test
    public void start() throws Exception {
        GameServer server = GameHost.startServer(SdkManager.getInstance().getSdkConfigData().getValue("appKey"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(MainActivity.class).setup();
            NativeInterface game = SDKJNI.getNativeInterface();
            game.doInitSDK();
            ShadowSDKJNI.await("initFinish");
            game.doAutoLogin();
            ShadowSDKJNI.await("loginSuccess");
        } finally {
            server.stop();
        }
    }
}
