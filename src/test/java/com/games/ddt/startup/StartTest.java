package com.games.ddt.startup;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltevia.sdk.SDKJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The Application runs the channel's hooks; MainActivity comes up as the native side's NativeInterface and the engine's context. */
    @Test
    public void appStarts() {
        // applicationAttachBaseContext installs MultiDex; applicationOnCreate starts the analytics (AppsFlyer).
        assertTrue(ShadowLog.getLogsForTag("MultiDex").stream().anyMatch(l -> l.msg.equals("install done")));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer_4.8.13").stream().anyMatch(l -> l.msg.startsWith("Initializing AppsFlyer")));
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(game, SDKJNI.getNativeInterface());
        assertSame(game, MainActivity.getContext());
    }
}
