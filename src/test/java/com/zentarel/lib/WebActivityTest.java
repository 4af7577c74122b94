/*
 * Tests WebActivity, opened with its static openWebView from a running MainActivity, using
 * Robolectric's WebView shadow. setUp takes the intent that openWebView starts, builds WebActivity
 * from it and finds MyWebView as the first child of the myWebFrame layout. The Chooser shadow
 * supplies FileChooserParams.parseResult, so the chooser path can turn a picked result back into
 * uris for the page's callback.
 */
package com.zentarel.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.widget.FrameLayout;
import com.cyou.boomblaster.R;
import com.games.ddt.startup.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebActivityTest.Chooser.class})
public class WebActivityTest {
    /** The WebView provider's statics (absent here): a picked file's uri. */
    @Implements(FileChooserParams.class)
    public static class Chooser {
        @Implementation
        protected static Uri[] parseResult(int code, Intent data) {
            // Only an OK result with an intent gives an array, of exactly one element; one whose
            // data is null still gives {null}.
            return code == Activity.RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }

    private WebActivity web;
    private MyWebView view;
    private ShadowWebView page;

    @Before
    public void setUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebActivity.openWebView("https://a.example/");
        // openWebView must start WebActivity from the running main activity; taking the intent
        // here leaves tests only their own started activities.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        web = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        // The frame must hold MyWebView at index 0, or this cast fails.
        view = (MyWebView) ((FrameLayout) web.findViewById(R.id.myWebFrame)).getChildAt(0);
        page = shadowOf(view);
    }

    /** The page loads in MyWebView inside the frame; back, forward and close work. */
    @Test
    public void pageBackForwardClose() {
        assertEquals("https://a.example/", page.getLastLoadedUrl());
        web.findViewById(R.id.to_back).performClick();
        // With no history, back does not call goBack.
        assertEquals(0, page.getGoBackInvocations());
        page.pushEntryToHistory("https://a.example/");
        // Two history entries make back possible; the shadow then moves view.getUrl between them
        // on back and forward.
        page.pushEntryToHistory("https://b.example/");
        web.findViewById(R.id.to_back).performClick();
        assertEquals("https://a.example/", view.getUrl());
        web.findViewById(R.id.to_forward).performClick();
        assertEquals("https://b.example/", view.getUrl());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.to_close).performClick();
        assertTrue(web.isFinishing());
    }

    /** A page's file chooser starts the picker (request 100) and the picked file goes back to the page. */
    @Test
    public void fileChooser() {
        // A one-element array, so the lambda can store the uris it receives.
        Uri[][] got = {null};
        ValueCallback<Uri[]> callback = u -> got[0] = u;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Returning true means the client took the callback and will answer it later.
        assertTrue(page.getWebChromeClient().onShowFileChooser(view, callback, new FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        }));
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // The exact intent that createIntent returned is started, not a copy.
        assertSame(pick, started.intent);
        Uri file = Uri.parse("content://media/external/images/media/7");
        // Delivering the picker's result to the activity runs through parseResult, the shadow
        // above, to the page's callback.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, got[0]);
    }
}
