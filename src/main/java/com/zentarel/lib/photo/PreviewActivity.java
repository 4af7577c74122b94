/*
 * Shows a bitmap sent by the caller and, depending on the button pressed, returns either its JPEG
 * bytes or the path it came with.
 */
package com.zentarel.lib.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyou.boomblaster.R;
import com.zentarel.lib.utils.Image;

/**
 * Shows the cropped "bitmap". OK returns RESULT_OK with its JPEG bytes as "photo_bytes"; Cancel
 * returns RESULT_CANCELED with "path", so PhotoHelper goes back to cropping.
 */
public class PreviewActivity extends Activity {
    /**
     * The JPEG quality passed to Image.bitmapToBytes, on the 0-100 scale.
     */
    private static final int QUALITY = 75;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Null when the extra is missing; the image view then shows nothing, and OK returns null
        // bytes.
        final Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        ((ImageView) findViewById(R.id.preview_image)).setImageBitmap(bitmap);
        findViewById(R.id.preview_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // bitmapToBytes also returns null when compression fails, so a receiver must
                // handle a null photo_bytes even under RESULT_OK.
                data.putExtra("photo_bytes", bitmap == null ? null : Image.bitmapToBytes(bitmap, QUALITY));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.preview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // Read again from the starting intent, so the caller gets back exactly the path it
                // sent, or null if it sent none.
                data.putExtra("path", getIntent().getStringExtra("path"));
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });
    }
}
