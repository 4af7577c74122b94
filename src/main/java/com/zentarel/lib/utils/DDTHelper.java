/*
 * Saves an image file to the shared photo gallery through MediaStore: it inserts an entry, streams
 * the file's bytes into it, and returns true or false. When the copy fails, it deletes the entry
 * so no broken item is left behind.
 */
package com.zentarel.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Device helpers for the game library.
 */
public class DDTHelper {
    /**
     * Copies the image file into a new MediaStore.Images entry. True when stored; a failed copy
     * removes the entry again.
     */
    public static boolean saveImageToPhotosAlbum(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        // The file is opened before the insert, so a missing file throws before any gallery entry
        // exists, and nothing needs deleting.
        try (InputStream in = new FileInputStream(path)) {
            String name = new File(path).getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // The type is chosen by extension only: ".png" in any letter case gives image/png, and
            // anything else, such as ".webp", is labelled image/jpeg.
            values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The provider refused the entry, so there is nothing to clean up.
            if (uri == null) {
                return false;
            }
            // If openOutputStream returns null, the first write throws, and the catch below
            // deletes the entry.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB at a time until read returns -1 at the end of the file.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            if (uri != null) {
                // Removes the empty or half-written entry so that no broken image stays in the
                // gallery.
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
