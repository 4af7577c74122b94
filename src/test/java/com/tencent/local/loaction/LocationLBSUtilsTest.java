/*
 * Checks LocationLBSUtils against Robolectric's location manager shadow by toggling the GPS and
 * network providers on the activity's LocationManager. The helper's static calls take no context,
 * so MainActivity is set up first, which also lets the test see which intents get started.
 */
package com.tencent.local.loaction;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.provider.Settings;
import com.games.ddt.startup.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationLBSUtilsTest {
    /** Location counts as on when GPS or network is on; openSetting opens the location settings only when both are off. */
    @Test
    public void providersAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLocationManager lm = shadowOf(main.getSystemService(LocationManager.class));
        lm.setProviderEnabled(GPS_PROVIDER, false);
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        assertFalse(LocationLBSUtils.isOPenLBS());
        // openSetting returns true both when it starts settings and when it does not, so only the
        // started intent tells the two apart.
        assertTrue(LocationLBSUtils.openSetting());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        assertTrue(LocationLBSUtils.isOPenLBS());
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        lm.setProviderEnabled(GPS_PROVIDER, true);
        // GPS alone, with the network provider off, also counts as on.
        assertTrue(LocationLBSUtils.isOPenLBS());
        assertTrue(LocationLBSUtils.openSetting());
        // With GPS on, no settings screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
