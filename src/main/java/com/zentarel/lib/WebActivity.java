/*
 * Shows a web page in its own screen. The static openWebView puts a URL into an Intent extra and
 * starts this activity from MainActivity's context. onCreate adds a MyWebView to the layout's
 * frame and hands the URL to onOpenUrl. The hardware back key walks the page history before
 * leaving, and onBack, onForward and onClose take a View so they can act as click handlers.
 * onActivityResult passes file-chooser results to the upload callbacks held on the view, and
 * onDestroy detaches and destroys the view.
 */
package com.zentarel.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cyou.boomblaster.R;
import com.games.ddt.startup.MainActivity;

public class WebActivity extends Activity {
    /**
     * Extra key under which openWebView stores the URL and onCreate reads it back.
     */
    public static final String URL_KEY = "open_url";
    private MyWebView myWebView;
    private FrameLayout myWebFrame;
    private ImageButton mBtnBack;
    private ImageButton mBtnForward;
    private ImageButton mBtnClose;

    /**
     * Any exception while building or starting the Intent is only logged, so the caller gets no
     * signal that the page did not open.
     */
    public static void openWebView(String strUrl) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(URL_KEY, strUrl);
            intent.putExtras(bundle);
            Log.e("WebActivity", "openWebView");
            intent.setClass(MainActivity.getContext(),
                    WebActivity.class);
            MainActivity.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("WebActivity", "openWebView e=>" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        mBtnBack = findViewById(R.id.to_back);
        // Alpha 0 draws the button backgrounds fully transparent; only their drawing changes.
        mBtnBack.getBackground().setAlpha(0);
        mBtnForward = findViewById(R.id.to_forward);
        mBtnForward.getBackground().setAlpha(0);
        mBtnClose = findViewById(R.id.to_close);
        mBtnClose.getBackground().setAlpha(0);

        myWebFrame = findViewById(R.id.myWebFrame);
        // The view is created in code with the application context and added to the frame rather
        // than inflated from the layout.
        myWebView = new MyWebView(getApplicationContext());
        myWebFrame.addView(myWebView);
        WebSettings mysettings = myWebView.getSettings();
        mysettings.setSupportZoom(true);
        mysettings.setBuiltInZoomControls(true);
        myWebView.SetWebActivity(this);
        Intent intent = getIntent();
        // Expects the extras set by openWebView; an Intent with no extras makes getExtras() return
        // null and this line throw.
        String openTarget = intent.getExtras().getString(URL_KEY);
        onOpenUrl(openTarget);
    }

    @SuppressLint("NewApi")
    public void onOpenUrl(String strUrl) {
        try {
            // Below API 17 only, the interface named searchBoxJavaBridge_ is removed after a
            // reflective lookup of the method; if that lookup throws, the empty catch ends
            // onOpenUrl before any page loads.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                java.lang.reflect.Method method = clazz.getMethod("removeJavascriptInterface", new Class[]{String.class});
                if (method != null) {
                    myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                }
            }

            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.loadUrl(strUrl);
        }catch(Exception e){
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noHandler = true;
        // Back with page history goes back one page and reports the key as consumed; any other
        // key, or back with no history, goes to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            }
            noHandler = true;
        } else {
            noHandler = super.onKeyDown(keyCode, event);
        }
        return noHandler;
    }

    public void onBack(View view) {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }
    }

    public void onForward(View view) {
        if (myWebView.canGoForward()) {
            myWebView.goForward();
        }
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the callback uploadMessage answers request 100; it is cleared
            // after delivery so a later result cannot reach it twice.
            if (requestCode == 100 && myWebView.uploadMessage != null) {
                myWebView.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                myWebView.uploadMessage = null;
            }

        } else {
            if (requestCode == 1) {
                if (null == myWebView.mUploadMessage) {
                    return;
                }
                // A cancelled pick or a missing Intent still completes the callback with null, so
                // the page's chooser request gets an answer.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                myWebView.mUploadMessage.onReceiveValue(result);
                myWebView.mUploadMessage = null;
            } else {
                Log.e("WebView", "onActivityResult: donot suporrt upload Image");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before destroy(), and the null checks cover an
        // onCreate that stopped before both fields were set.
        if(myWebView!=null && myWebFrame!=null) {
            myWebFrame.removeView(myWebView);
            myWebView.removeAllViews();
            myWebView.destroy();
            Log.i("WebView", "onDestroy:myWebView ");
        }
    }

}
