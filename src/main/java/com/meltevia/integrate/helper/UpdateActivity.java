/*
 * Shows an update prompt whose Later button is made visible only when the intent's type extra is
 * 3. Update downloads the file at updatePath on a background thread into the app's external files
 * directory, then switches to the UI thread to hand it to the package installer through a
 * FileProvider URI. Later, and Back on type 3, close the screen and continue through the init
 * callback held in SdkInitHelper. Download failures are only logged, so the user can press Update
 * again.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.cyou.boomblaster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：type 3 可稍后更新，type 4 强制更新；下载 updatePath 为 fileName 后打开安装
 */
public class UpdateActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        findViewById(R.id.update_ok).setOnClickListener(this);
        View later = findViewById(R.id.update_later);
        later.setOnClickListener(this);
        // A missing extra reads as 0, so only an explicit 3 shows Later; any other type leaves the
        // visibility the layout gives it.
        if (getIntent().getIntExtra("type", 0) == 3) {
            later.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_later) {
            finish();
            // finish() does not destroy the activity at once, so the init callback still runs
            // here, on the UI thread, right after it.
            SdkInitHelper.initCallBack.initSuccess();
        } else {
            // Any other clicked view, which here means update_ok, starts a download.
            download();
        }
    }

    /** Back does what Later does on type 3; type 4 (forced) stays on the screen. */
    @Override
    public void onBackPressed() {
        if (getIntent().getIntExtra("type", 0) == 3) {
            onClick(findViewById(R.id.update_later));
        }
    }

    private void download() {
        final String updatePath = getIntent().getStringExtra("updatePath");
        // The file name comes from the intent; an existing file of that name is overwritten by the
        // FileOutputStream.
        final File file = new File(getExternalFilesDir(null), getIntent().getStringExtra("fileName"));
        // Network I/O is not allowed on the main thread, so the download runs on a thread of its
        // own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(updatePath).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        // Copies in 8 KB chunks until read returns -1 at end of stream, writing
                        // only the len bytes actually read each time.
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    conn.disconnect();
                    // Posted after the try-with-resources has closed both streams, so the
                    // installer gets a complete file and is started from the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                } catch (Exception e) {
                    // 下载失败：可再次点击更新
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void install(File file) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared in the manifest whose paths cover this file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in a task of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
