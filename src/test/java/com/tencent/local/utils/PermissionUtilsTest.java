/*
 * Drives PermissionUtils' JSON permission requests through a running MainActivity, using
 * Robolectric's permission and dialog shadows. The Native shadow replaces
 * PermissionUtils.onResult, so every answer the SDK sends back lands in results, which
 * assertResults compares and clears. Tests build request JSON from CAM, answer the system prompt
 * with deny or grant, wait for dialogs by their title with awaitDialog, and check settings
 * launches with assertSettings. Each check must follow the step that produces it, because these
 * helpers consume the results and started intents they read.
 */
package com.tencent.local.utils;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.cyou.boomblaster.R;
import com.games.ddt.startup.MainActivity;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.local.utils"}, shadows = {PermissionUtilsTest.Native.class})
public class PermissionUtilsTest {
    @Implements(PermissionUtils.class)
    public static class Native {
        /**
         * Static because onResult is static; setUp clears it, so each test sees only its own
         * results.
         */
        static final List<String> results = new ArrayList<>();

        @Implementation protected static void onResult(String s) { results.add(s); }
    }

    // An unfinished JSON prefix holding the CAMERA permission, which callers close with ] and },
    // optionally adding more list entries or keys first.
    private static final String CAM = "{\"list\":[\"" + CAMERA + "\"";
    private MainActivity main;

    @Before
    public void setUp() {
        Native.results.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grant(String p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    private void assertResults(String... r) {
        assertEquals(Arrays.asList(r), Native.results);
        Native.results.clear();
    }

    /** Answers the system prompt (which must ask for p) with a denial. */
    private void deny(String p, boolean rationale) {
        // 52014 is the request code the SDK's prompt must use, and the prompt must ask for p
        // alone.
        assertEquals(52014, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {p}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // rationale picks the SDK's path after the denial: true leads to the failure dialog, false
        // to settings, as the tests below show.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        String x = "android.content.pm.extra.REQUEST_PERMISSIONS_";
        // Robolectric starts the prompt as an activity for result, so the denial is delivered as
        // that activity's result, with the platform's permission name and result extras and -1 for
        // denied.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra(x + "NAMES", new String[] {p}).putExtra(x + "RESULTS", new int[] {-1}));
    }

    // Reads a TextView's text from the dialog by view id.
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Dialog awaitDialog(String title) throws Exception {
        // Up to 250 × 20 ms = 5 s; the latest dialog must be showing and carry the wanted title,
        // so a dismissed or earlier dialog does not count.
        for (int i = 0; i < 250; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && text(d, R.id.gp_title).equals(title)) return d;
        }
        throw new AssertionError("no dialog " + title);
    }

    private Intent assertSettings() {
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        // Action and data are checked in one string: the app-details settings screen for this
        // app's package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.cyou.boomblaster", i.getAction() + " " + i.getDataString());
        return i;
    }

    /** Permissions already held (or none, with the default code) answer at once with errorCode 0. */
    @Test
    public void heldPermissionsAnswerAtOnce() {
        grant(CAMERA);
        PermissionUtils.requestPermission(CAM + "],\"code\":7}");
        // Three calls give two results: {} answers with the default code 100000, and an empty
        // string sends no result at all.
        PermissionUtils.requestPermission("{}");
        PermissionUtils.requestPermission("");
        assertResults("{\"code\":7,\"errorCode\":0}", "{\"code\":100000,\"errorCode\":0}");
        // None of the calls raised a prompt.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    /** The tip dialog shows the extentInfo texts and its OK asks; a denial, or a prompt cut short (a quick second tap asks again), answers -1 and shows the failure dialog. */
    @Test
    public void tipDialogAsksAndDenialFails() throws Exception {
        PermissionUtils.requestPermission(new JSONObject(CAM + "]}").put("code", 8).put("showTipDialog", true).put("showErrorDialog", true)
                .put("extentInfo", "{\"title\":\"T\",\"content\":\"C\",\"errorTitle\":\"ET\",\"errorContent\":\"EC\",\"errorOk\":\"EO\",\"cancel\":\"X\"}").toString());
        Dialog tip = awaitDialog("T");
        // C plus an empty OK text gives C, so the OK button shows no text when extentInfo has no
        // OK key.
        assertEquals("C", text(tip, R.id.gp_content) + text(tip, R.id.gp_ok));
        assertEquals(View.INVISIBLE, tip.findViewById(R.id.gp_cancel).getVisibility());
        assertNull(shadowOf(main).getLastRequestedPermission());
        tip.findViewById(R.id.gp_ok).performClick();
        // The second tap comes before the prompt is answered, so two -1 results with code 8 follow
        // the single denial.
        tip.findViewById(R.id.gp_ok).performClick();
        assertFalse(tip.isShowing());
        deny(CAMERA, true);
        assertResults("{\"code\":8,\"errorCode\":-1}", "{\"code\":8,\"errorCode\":-1}");
        Dialog fail = awaitDialog("ET");
        // Content, OK and cancel come from errorContent, errorOk and cancel in that order.
        assertEquals("EC EO X", text(fail, R.id.gp_content) + " " + text(fail, R.id.gp_ok) + " " + text(fail, R.id.gp_cancel));
    }

    /** A denial with no rationale opens settings (through the settings dialog when asked); the return reports the new state. */
    @Test
    public void noRationaleGoesToSettings() throws Exception {
        // showGotoSettingDialog with settingTitle and settingOk puts a settings dialog between the
        // denial and the settings screen.
        PermissionUtils.requestPermission(new JSONObject(CAM + "]}").put("showGotoSettingDialog", true)
                .put("extentInfo", "{\"settingTitle\":\"ST\",\"settingOk\":\"SO\"}").toString());
        deny(CAMERA, false);
        Dialog d = awaitDialog("ST");
        assertEquals("SO", text(d, R.id.gp_ok));
        // Nothing is started yet; settings open only on the dialog's OK.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        d.findViewById(R.id.gp_ok).performClick();
        assertSettings();
        // Without showGotoSettingDialog, the same denial opens settings directly.
        PermissionUtils.requestPermission(CAM + "],\"code\":10}");
        deny(CAMERA, false);
        Intent settings = assertSettings();
        // No result is sent while the user is in settings.
        assertResults();
        grant(CAMERA);
        // Returning from settings, even with result code 0, makes the SDK check again; the
        // permission now held gives errorCode 0 with this request's code 10.
        shadowOf(main).receiveResult(settings, 0, null);
        assertResults("{\"code\":10,\"errorCode\":0}");
    }

    /** isAvailablePermissions needs every permission held and checkRefuse flips the test; dialog texts come by key or "". */
    @Test
    public void availabilityAndTexts() throws Exception {
        grant(CAMERA);
        assertTrue(PermissionUtils.isAvailablePermissions(CAM + "]}"));
        assertFalse(PermissionUtils.isAvailablePermissions(CAM + ",\"" + RECORD_AUDIO + "\"]}"));
        // checkRefuse true inverts the check: held CAMERA gives false, and RECORD_AUDIO, which is
        // not held, gives true.
        assertFalse(PermissionUtils.isAvailablePermissions(CAM + "],\"checkRefuse\":true}"));
        assertTrue(PermissionUtils.isAvailablePermissions("{\"list\":[\"" + RECORD_AUDIO + "\"],\"checkRefuse\":true}"));
        // An empty string counts as available and unparsable text does not.
        assertTrue(PermissionUtils.isAvailablePermissions(""));
        assertFalse(PermissionUtils.isAvailablePermissions("bad"));
        JSONObject o = new JSONObject("{\"a\":\"A\"}");
        assertEquals("A", PermissionDialogUtils.getTxtWithKey("a", o));
        // A missing key, a null key or a null object each give "", so the joined text is empty.
        assertEquals("", PermissionDialogUtils.getTxtWithKey("b", o) + PermissionDialogUtils.getTxtWithKey(null, o)
                + PermissionDialogUtils.getTxtWithKey("a", null));
    }
}
