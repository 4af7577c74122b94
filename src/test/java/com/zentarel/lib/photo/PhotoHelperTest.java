/*
 * Robolectric tests that drive PhotoHelper's gallery, crop-and-preview, camera and save-to-album
 * paths from a running MainActivity. The Native shadow replaces PhotoHelper's two native callbacks
 * and appends each byte array they receive to a shared static list. assertSizes then decodes that
 * list and checks it in arrival order. Each round trip is a PhotoHelper call, then started()
 * idling the main looper and taking the intent it launched, then receiveResult handing main an
 * answer, after which the next launched intent, if any, is read.
 */
package com.zentarel.lib.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.app.Activity.*;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import com.cyou.boomblaster.R;
import com.games.ddt.startup.MainActivity;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/**
 * instrumentedPackages makes Robolectric load PhotoHelper's package through its instrumenting
 * loader, so the Native shadow can replace methods there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zentarel.lib.photo"}, shadows = {PhotoHelperTest.Native.class})
public class PhotoHelperTest {
    @Implements(PhotoHelper.class)
    public static class Native extends ShadowActivity {
        /**
         * Static because the shadowed callbacks are static. setUp and assertSizes clear it, so
         * each test and each check starts from an empty list.
         */
        static final List<byte[]> got = new ArrayList<>();

        /**
         * Stands in for PhotoHelper's native method so the test can record what would reach the
         * game. The assertion fails the test inside the callback if the size argument differs from
         * the array length.
         */
        @Implementation protected static void nativePhotoCallback(byte[] b, int size) {
            assertEquals(b.length, size);
            got.add(b);
        }

        /**
         * Appends the image and then the thumbnail, so assertSizes reads them as consecutive
         * width/height pairs in that order.
         */
        @Implementation protected static void nativeScalePhotoCallback(byte[] image, byte[] thumb) {
            got.addAll(Arrays.asList(image, thumb));
        }
    }

    /** A picker's provider whose query gives the cursor set. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; the test sets it before
         * each pick. query ignores every argument and returns it unchanged.
         */
        static MatrixCursor cursor;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // Made on the first setUp and reused by later tests, so every test sees the same external
    // storage root.
    private static Path sdcard;
    // The tail of a JSON object without its opening brace; callers prepend "{\"isCrop\":...," to
    // complete it. Fitting the 400x200 test image into 100x100 keeps the 2:1 ratio and gives
    // 100x50; the 40x40 thumb bound gives 40x20.
    private static final String SIZES = "\"quality\":80,\"originalWidth\":100,\"originalHeight\":100,\"thumbWidth\":40,\"thumbHeight\":40}";
    private MainActivity main;
    private File image;

    @Before
    public void setUp() throws Exception {
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
        // Points external storage at the temp folder and marks it mounted; cameraShot expects the
        // shot under that folder.
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Native.got.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh 400x200 PNG in the cache dir is the picked file in every test; its 2:1 shape is
        // what all the expected sizes keep.
        image = new File(main.getCacheDir(), "pic.png");
        write(new FileOutputStream(image));
    }

    // Closes whatever stream it is given, a plain file or a content-resolver stream. The quality
    // argument has no effect on PNG, which is lossless.
    private static void write(OutputStream to) throws IOException {
        try (OutputStream out = to) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent started() {
        // Runs work posted to the main looper so a launch queued by PhotoHelper is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the recorded launch; callers check peekNextStartedActivityForResult first when
        // no launch may have happened.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private Intent picked(String json) {
        PhotoHelper.openPhoto(json);
        Intent pick = started();
        // Action and type are joined so one assertion checks both.
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        // Answers the pick with a file uri to the test image, which PhotoHelper reads straight
        // from disk.
        shadowOf(main).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Null means the pick finished with no further screen, as in the non-crop case; otherwise
        // this is the next screen, such as crop.
        return shadowOf(main).peekNextStartedActivityForResult() == null ? null : started();
    }

    private static void assertSizes(int... wh) {
        // wh holds width,height pairs, so its half-length is the number of arrays expected.
        assertEquals(wh.length / 2, Native.got.size());
        for (int i = 0; i < wh.length; i += 2) {
            byte[] got = Native.got.get(i / 2);
            Bitmap b = BitmapFactory.decodeByteArray(got, 0, got.length);
            // Width and height are joined so a mismatch shows both in one message.
            assertEquals(wh[i] + "x" + wh[i + 1], b.getWidth() + "x" + b.getHeight());
        }
        Native.got.clear();
    }

    /** A picked image reaches the game scaled and thumbnailed by the json's sizes, or by the defaults for a bad json; a uri with no path row gives a toast. */
    @Test
    public void galleryScales() {
        // A json that does not parse falls back to the defaults: the expected 1334x667 image and
        // 200x100 thumb keep the image's 2:1 ratio.
        assertNull(picked("bad"));
        assertSizes(1334, 667, 200, 100);
        assertNull(picked("{\"isCrop\":false," + SIZES));
        assertSizes(100, 50, 40, 20);
        Robolectric.setupContentProvider(Media.class, "photos");
        Uri media = Uri.parse("content://photos/9");
        // Two cases that both fail: a DATA column with no rows, and a row whose path sits under a
        // column other than DATA.
        for (String column : new String[] {MediaStore.Images.Media.DATA, "other"}) {
            MatrixCursor cursor = Media.cursor = new MatrixCursor(new String[] {column});
            if (column.equals("other")) cursor.addRow(new Object[] {image.getPath()});
            PhotoHelper.openPhoto("bad");
            // Takes the pick intent without the action check that picked() makes and answers with
            // a content uri instead of a file uri.
            shadowOf(main).receiveResult(started(), RESULT_OK, new Intent().setData(media));
            assertEquals("Error in retrieving image. Please try again.", ShadowToast.getTextOfLatestToast());
            // Both the toast and the closed cursor are required, and nothing may reach the game.
            assertTrue(cursor.isClosed() && Native.got.isEmpty());
        }
    }

    /** With isCrop the picture goes through crop and preview; Cancel goes back to cropping, OK's bytes reach the game. */
    @Test
    public void cropPreviewLoop() {
        Intent crop = picked("{\"isCrop\":true," + SIZES);
        // The crop screen gets the picked file's path as the "path" extra.
        assertEquals(image.getPath(), crop.getStringExtra("path"));
        Intent preview = answer(CropImageActivity.class, crop, R.id.crop_ok, RESULT_OK);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Cancel on preview finishes with RESULT_CANCELED, and main relaunches crop for the same
        // file instead of ending the flow.
        crop = answer(PreviewActivity.class, preview, R.id.preview_cancel, RESULT_CANCELED);
        assertEquals(CropImageActivity.class.getName() + image.getPath(), crop.getComponent().getClassName() + crop.getStringExtra("path"));
        // Nothing is delivered while the user is still cropping.
        assertTrue(Native.got.isEmpty());
        preview = answer(CropImageActivity.class, crop, R.id.crop_ok, RESULT_OK);
        // OK on preview ends the chain with no further launch.
        assertNull(answer(PreviewActivity.class, preview, R.id.preview_ok, RESULT_OK));
        // One 300x300 array arrives, so this path gives a single array rather than an image and
        // thumbnail pair.
        assertSizes(300, 300);
    }

    private Intent answer(Class<? extends Activity> screen, Intent in, int button, int code) {
        // Builds the screen from the intent main launched, so it sees the same extras.
        Activity a = Robolectric.buildActivity(screen, in).setup().get();
        a.findViewById(button).performClick();
        // The click must finish the screen and set the expected result code before its result is
        // handed back.
        assertTrue(a.isFinishing());
        assertEquals(code, shadowOf(a).getResultCode());
        // Forwards the screen's own result intent to main, as the framework would on return.
        shadowOf(main).receiveResult(in, code, shadowOf(a).getResultIntent());
        return shadowOf(main).peekNextStartedActivityForResult() == null ? null : started();
    }

    /** The camera writes through the FileProvider uri into DDT/Image; the shot goes on like a picked image. */
    @Test
    public void cameraShot() throws Exception {
        PhotoHelper.openCamera("{\"isCrop\":false," + SIZES);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a FileProvider uri instead of a file uri.
        assertEquals("com.cyou.boomblaster.ApolloFileprovider", out.getAuthority());
        assertEquals("image/png", main.getContentResolver().getType(out));
        File shot = new File(sdcard.toFile(), "DDT/Image/" + out.getLastPathSegment());
        // The provider maps the external root to /external, so the uri path mirrors DDT/Image
        // under the temp sdcard folder.
        assertEquals("/external/DDT/Image/" + shot.getName(), out.getPath());
        // Writing through the uri plays the camera's part, so the file must appear on disk.
        write(main.getContentResolver().openOutputStream(out));
        assertTrue(shot.isFile());
        // The camera returns no data intent; PhotoHelper has to read the file it asked to be
        // written.
        shadowOf(main).receiveResult(camera, RESULT_OK, null);
        assertSizes(100, 50, 40, 20);
    }

    /** saveImageToPhotosAlbum copies the file into a new gallery entry and answers true; a missing file answers false. */
    @Test
    public void saveToAlbum() throws Exception {
        Uri gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Catches the bytes written to the gallery row with id 1, the id the shadow resolver is
        // expected to give the first inserted row.
        shadowOf(main.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(gallery, 1), stored);
        assertTrue(PhotoHelper.saveImageToPhotosAlbum(image.getPath()));
        // A missing source answers false and must leave no second gallery row, which the count of
        // 1 below checks.
        assertFalse(PhotoHelper.saveImageToPhotosAlbum(image.getPath() + ".gone"));
        // The stored bytes must equal the file exactly, so the file is copied without being
        // decoded and re-encoded.
        assertArrayEquals(Files.readAllBytes(image.toPath()), stored.toByteArray());
        String[] cols = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor c = main.getContentResolver().query(gallery, cols, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Display name, MIME type and row count are joined so one assertion checks all three.
            assertEquals("pic.png image/png 1", c.getString(0) + " " + c.getString(1) + " " + c.getCount());
        }
    }
}
