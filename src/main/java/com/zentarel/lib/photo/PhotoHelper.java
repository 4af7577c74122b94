/*
 * Lets callers pick a gallery image or take a camera shot, and returns the result to native code
 * as compressed bytes. The static openPhoto and openCamera queue a message carrying the JSON
 * options, and the handler passes it to the Bundle-taking methods of the same name on
 * Native.context. Those methods read the options into instance fields and launch the picker or
 * camera. onActivityResult resolves the image path and then either scales it straight into image
 * and thumbnail bytes for nativeScalePhotoCallback, or runs a crop-then-preview loop whose
 * accepted bytes go to nativePhotoCallback.
 */
package com.zentarel.lib.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.zentarel.lib.Method;
import com.zentarel.lib.Native;
import com.zentarel.lib.utils.DDTHelper;
import com.zentarel.lib.utils.Image;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class PhotoHelper extends Method {
	/**
	 * Message codes for the handler, kept apart from the request codes below that tag activity
	 * results.
	 */
	public static final int OPEN_PHOTO = 1;
	public static final int OPEN_CAMERA = 2;
	/**
	 * Request codes: 5 for a gallery pick, 6 for a camera shot, 7 for a finished crop, 8 for a
	 * finished preview; onActivityResult matches each together with the result code.
	 */
	public static final int FLAG_CHOOSE_IMG = 5;
	public static final int FLAG_CHOOSE_PHONE = 6;
	public static final int FLAG_MODIFY_FINISH = 7;
	public static final int FLAG_MODIFY_PREVIEW = 8;
	
	public static final String ROOT_PATH = "DDT";
	public static final String IMAGE_PATH = "Image";
	/**
	 * Camera shots go to the Image folder under DDT on external storage; these paths are computed
	 * once, when the class initialises.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_ROOT = new File(FILE_SDCARD, ROOT_PATH);
    public static final File FILE_IMAGE = new File(FILE_ROOT, IMAGE_PATH);
    /**
     * Static, so the camera result can rebuild the shot's path. It stays empty until openCamera
     * runs, or until a recreated activity restores it from its saved state.
     */
    public static String localTempImageFileName = "";
	
	public static native void nativePhotoCallback(byte[] byte_photo, int photoSize);
    public static native void nativeScalePhotoCallback(byte[] byte_image, byte[] byte_thumb);

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that initialised this class.
	 */
	private static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch(msg.what){
				case OPEN_PHOTO:
					Native.context.openPhoto(data);
					break;
                case OPEN_CAMERA:
					Native.context.openCamera(data);
                    break;
			}			
		}
	};

	/**
	 * 发消息，让业务线程进行对应的处理
	 */
    private static void sendMessage(int what, String json){
   		Message msg = new Message();
   		Bundle b = new Bundle();
		// The JSON travels as the bundle's json string, which openPhoto(Bundle) and
		// openCamera(Bundle) read back.
		b.putString("json", json);
		msg.setData(b);
		msg.what = what;
		handler.sendMessage(msg);
	}

    public static void openPhoto(String json){
		sendMessage(OPEN_PHOTO, json);
	}

    public static void openCamera(String json) {
		sendMessage(OPEN_CAMERA, json);
	}

	/**
	 * 保存图片至系统相册
	 */
	public static boolean saveImageToPhotosAlbum(String path) {
		// Returns false without trying when the inherited context is unset; otherwise DDTHelper's
		// result is returned.
		if(context != null) {
			return DDTHelper.saveImageToPhotosAlbum(context, path);
		}
		return false;
	}

    /**
     * Options for the next pick or shot; these defaults hold until a JSON call replaces them.
     * Quality feeds compression and CropImageActivity, and the two sizes feed the image and
     * thumbnail scaling.
     */
    private boolean isCrop = false;
    private int quality = 75;
    private int originalWidth = 1334;
    private int originalHeight = 750;
    private int thumbWidth = 200;
    private int thumbHeight = 200;

	public void openPhoto(Bundle data){
		try {
			String json = data.getString("json");
			JSONObject jsonObject = new JSONObject(json);
            // getBoolean and getInt throw on a missing or mistyped key, which stops parsing there.
            // For example, JSON holding only isCrop and quality changes those two, while the four
            // sizes keep their earlier values.
            isCrop = jsonObject.getBoolean("isCrop");
			quality = jsonObject.getInt("quality");
			originalWidth = jsonObject.getInt("originalWidth");
			originalHeight = jsonObject.getInt("originalHeight");
			thumbWidth = jsonObject.getInt("thumbWidth");
			thumbHeight = jsonObject.getInt("thumbHeight");
		}catch (Exception e){
			Log.e("[ddt_log]Java", "[PhotoHelper] (openPhoto) can not decode json, use default args !");
		}finally {
			// Runs in finally, so the picker opens whether or not the options parsed.
			try {
				Intent openPhoto = new Intent();
				openPhoto.setAction(Intent.ACTION_PICK);
				openPhoto.setType("image/*");
				startActivityForResult(openPhoto, FLAG_CHOOSE_IMG);
			}catch (Exception e){
				e.printStackTrace();
				try {
					// Fallback used only when ACTION_PICK fails to start: the action becomes
					// ACTION_GET_CONTENT with the same image type.
					Intent openPhoto = new Intent(Intent.ACTION_PICK);
					openPhoto.setType("image/*");
					openPhoto.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(openPhoto, FLAG_CHOOSE_IMG);
				}catch (Exception e2){
					e2.printStackTrace();
					showShortToast("Failed to open Gallery.");
				}
			}
		}
	}

    public void openCamera(Bundle data) {
		try {
			String json = data.getString("json");
			JSONObject jsonObject = new JSONObject(json);
			isCrop = jsonObject.getBoolean("isCrop");
			quality = jsonObject.getInt("quality");
			originalWidth = jsonObject.getInt("originalWidth");
			originalHeight = jsonObject.getInt("originalHeight");
			thumbWidth = jsonObject.getInt("thumbWidth");
			thumbHeight = jsonObject.getInt("thumbHeight");
		}catch (Exception e){
			Log.e("[ddt_log]Java", "[PhotoHelper] (openCamera) can not decode json, use default args !");
		}finally {
			/**
			 * 开启摄像头并取得返回的图片
			 */
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				// The name is the current time in milliseconds plus .png, so a reading of 123456
				// gives 123456.png. It is static because the result handler rebuilds the path from
				// it.
				localTempImageFileName = "" + (new Date()).getTime() + ".png";
				File tmpImg = FILE_IMAGE;
				if(!tmpImg.exists())
				{
					tmpImg.mkdirs();
				}
				try{
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File cropFile = new File(tmpImg, localTempImageFileName);
					Uri cropUri;
					// From API 24, handing a file: URI to another app can throw
					// FileUriExposedException, so a content URI from the FileProvider with this
					// authority is used instead; earlier versions pass the file URI directly.
					if (Build.VERSION.SDK_INT >= 24) {
						cropUri = FileProvider.getUriForFile(context.getApplicationContext(),
								"com.cyou.boomblaster.ApolloFileprovider",
								cropFile);
					} else {
						cropUri = Uri.fromFile(cropFile);
					}
					intentFromCapture.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
					// EXTRA_OUTPUT has the camera app write the image to that file, so the result
					// Intent is not needed to find it.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
					startActivityForResult(intentFromCapture, FLAG_CHOOSE_PHONE);
				}catch(Exception e){
					showShortToast("Failed to open Gallery.");
				}
			} else {
				showShortToast("SD card not loaded. Please check.");
			}
		}
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept, so the camera result still finds the shot if the process is killed meanwhile.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The two-argument getString keeps the current name when the saved bundle lacks the key.
		localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
	}

	/**
	 * Routes each result by request code. A pick or shot either goes to CropImageActivity or is
	 * scaled and sent at once; a finished crop opens PreviewActivity; a cancelled preview reopens
	 * the crop; an accepted preview sends its photo_bytes. Other results, including cancelled
	 * picks and shots, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			String cropImagePath = null;
			if (data != null) {
				Uri imageUri = data.getData();

				if (imageUri != null) {
					if (!TextUtils.isEmpty(imageUri.getAuthority())) {
						Cursor cursor = getContentResolver().query(imageUri, new String[] { MediaStore.Images.Media.DATA }, null,
								null, null);
						if (null != cursor) {
							boolean hasRow = cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// The path is read only when the cursor has a row and the column
							// exists; the cursor is closed either way.
							if (hasRow && columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
								if (cursor.getColumnCount() > 0) {
									cropImagePath = cursor.getString(columnIndex);
								}
							}
							cursor.close();
						}
					} else {
						if (!TextUtils.isEmpty(imageUri.getPath())) {
							cropImagePath = imageUri.getPath();
						}
					}
				}
			}
			// Empty when no Intent, URI, row or path came back.
			if (TextUtils.isEmpty(cropImagePath)) {
				showLongToast("Error in retrieving image. Please try again.");
			} else {
                // With cropping on, CropImageActivity gets the path and quality and answers under
                // FLAG_MODIFY_FINISH.
                if (isCrop) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", cropImagePath);
                    intent.putExtra("quality", quality);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    try {
                        // The image goes through Image.getScaleBitmap with the original bounds
                        // (1334 by 750 by default), and the thumbnail is made from that bitmap
                        // with the thumb bounds. Both are compressed at the same quality, and a
                        // null bitmap only shows the toast.
                        Bitmap originalBitmap = Image.getScaleBitmap(cropImagePath, originalWidth, originalHeight);
                        if (originalBitmap == null) {
							showShortToast("Please choose a correct image file.");
                        } else {
                            Bitmap thumbBitmap = Image.getThumbBitmap(originalBitmap, thumbWidth, thumbHeight);
                            byte[] byte_image = Image.bitmapToBytes(originalBitmap, quality);
                            byte[] byte_thumb = Image.bitmapToBytes(thumbBitmap, quality);
                        	try {
								// The native callback is skipped when either compression yields
								// null.
								if (byte_image != null && byte_thumb != null) {
									nativeScalePhotoCallback(byte_image, byte_thumb);
								}
							} catch (Exception e) {
								showShortToast("Please choose a correct image file.");
                        	}
                        }
                    } catch (Exception e) {
                        showShortToast("Please choose a correct image file.");
                    }
                }
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
            // The path is rebuilt from the static name set in openCamera or restored from saved
            // state; with the empty default it resolves to the Image folder itself.
            File f = new File(FILE_IMAGE, localTempImageFileName);
			String cropImagePath = f.getAbsolutePath();
            if (TextUtils.isEmpty(cropImagePath)) {
				showLongToast("Error in retrieving image. Please try again.");
            } else {
                // The camera branch repeats the gallery branch from here: crop, or scale and send
                // with the same callback.
                if (isCrop) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", cropImagePath);
                    intent.putExtra("quality", quality);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    try {
                        Bitmap originalBitmap = Image.getScaleBitmap(cropImagePath, originalWidth, originalHeight);
                        if (originalBitmap == null) {
							showShortToast("Please choose a correct image file.");
                        } else {
                            Bitmap thumbBitmap = Image.getThumbBitmap(originalBitmap, thumbWidth, thumbHeight);
                            byte[] byte_image = Image.bitmapToBytes(originalBitmap, quality);
                            byte[] byte_thumb = Image.bitmapToBytes(thumbBitmap, quality);
                            try {
                                if (byte_image != null && byte_thumb != null) {
                                    nativeScalePhotoCallback(byte_image, byte_thumb);
                                }
                            } catch (Exception e) {
								showShortToast("Please choose a correct image file.");
                            }
                        }
                    } catch (Exception e) {
                        showShortToast("Please choose a correct image file.");
                    }
                }
            }
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				try {
					Intent intent = new Intent(this, PreviewActivity.class);
					intent.putExtra("path", data.getStringExtra("path"));
					// The path and bitmap from the crop result pass to the preview unchanged.
					intent.putExtra("bitmap", (Parcelable) data.getParcelableExtra("bitmap"));
					startActivityForResult(intent, FLAG_MODIFY_PREVIEW);
				} catch (Exception e) {
					showLongToast("Please choose a correct image file.");
				}
			}
		} else if (requestCode == FLAG_MODIFY_PREVIEW && resultCode == Activity.RESULT_CANCELED) {
			// Cancelling the preview goes back to cropping with the path the preview returned, so
			// the user can crop again.
			if (data != null) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", data.getStringExtra("path"));
				intent.putExtra("quality", quality);
				startActivityForResult(intent, FLAG_MODIFY_FINISH);
			}
        } else if (requestCode == FLAG_MODIFY_PREVIEW && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The accepted bytes go to native code with their length as the size argument.
                byte[] byteArrayExtra = data.getByteArrayExtra("photo_bytes");
				if (byteArrayExtra != null) {
					Log.e("TencentCosUpload","photoSize =\n" + byteArrayExtra.length);
					nativePhotoCallback(byteArrayExtra, byteArrayExtra.length);
				}
            }
        }
	}
}
