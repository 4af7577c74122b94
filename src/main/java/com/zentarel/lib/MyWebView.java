package com.zentarel.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that opens links inside itself and starts a page's file chooser from its WebActivity,
 * which hands the picked file back through uploadMessage (or mUploadMessage before Lollipop).
 */
public class MyWebView extends WebView {
    public ValueCallback<Uri[]> uploadMessage;
    public ValueCallback<Uri> mUploadMessage;
    private WebActivity webActivity;

    public MyWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still pending is answered with null before the new one takes its place.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = callback;
                try {
                    webActivity.startActivityForResult(params.createIntent(), 100);
                } catch (Exception e) {
                    uploadMessage = null;
                    return false;
                }
                return true;
            }

            // Called by the WebView before Lollipop (not part of the public API there).
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
                webActivity.startActivityForResult(intent, 1);
            }
        });
    }

    public void SetWebActivity(WebActivity activity) {
        webActivity = activity;
    }
}
