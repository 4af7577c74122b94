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
 * Shows the centred square crop of the picture at extra "path". OK returns RESULT_OK with "path"
 * and the crop as "bitmap" (at most MAX_SIDE pixels a side); a picture that cannot be decoded
 * ends the screen with RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 300;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        Bitmap source = Image.getScaleBitmap(path, 1024, 1024);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        int size = Math.min(side, MAX_SIDE);
        cropped = Bitmap.createScaledBitmap(square, size, size, true);

        setContentView(R.layout.activity_crop_image);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("path", path);
                data.putExtra("bitmap", cropped);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
