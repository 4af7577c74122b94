/*
 * Reports whether device location is turned on and, when it is not, opens the system location
 * settings; both use the Cocos2d-x activity's context. It also holds static state shared with
 * other code, such as the close-after-locating flag, a handler slot and a native onResult
 * callback.
 */
package com.tencent.local.loaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocationLBSUtils {
	private static LocationLBSUtils _instanceLBSUtils = null;

	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static LocationLBSUtils shareInstacne() {
		if (_instanceLBSUtils == null) {
			_instanceLBSUtils = new LocationLBSUtils();
		}
		return _instanceLBSUtils;
	}

	public static String _sdkKey = "";

	public static void StartThread(final String strKey) {

	}

	public void doInitListener() {

	}

	public static boolean doStart(final String strKey) {
		Log.v("ddt","doStart");
		return true;
	}

	public static void stopLocation(final boolean destroy) {

	}

	public static void pauseLocationUpdates() {

	}

	public static void resumeLocationUpdates() {

	}

	public static void setKey(String strKey) {

	}

	public static void setCoordinateType(int type) {

	}

	/**
	 * Defaults to true and is changed only through setIsCloseWhenLoactionCall.
	 */
	public static boolean _isCloseWhenLocationed=true;
	public static void setIsCloseWhenLoactionCall(boolean isClose){
		_isCloseWhenLocationed = isClose;
	}

	/**
	 * Implemented in native code, so calling it before the native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void onResult(String result);

	/**
	 * Returns true when either the GPS or the network provider is enabled. Any exception, such as
	 * a null context or missing service, is logged and gives false.
	 */
	public static final boolean isOPenLBS() {
		try {
			LocationManager locationManager = (LocationManager) Cocos2dxActivity
					.getContext().getSystemService(Context.LOCATION_SERVICE);
			boolean gps = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean netWork = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (gps || netWork) {
				return true;
			}
		} catch (Exception e) {
			Log.v("ddt","isOPenLBS=>"+e.getMessage());
			e.printStackTrace();

		}
		return false;
	}

	public static final boolean openSetting() {
		// When location is already on, nothing is opened and the method still returns true.
		if (!isOPenLBS()) {
			Log.v("ddt","openSetting=>");
			try {
				// API 11 and above use the standard location settings action; older releases
				// target the settings component directly with a VIEW action.
				if (Build.VERSION.SDK_INT > 10) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					Cocos2dxActivity.getContext().startActivity(intent);
				} else {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.LOCATION_SOURCE_SETTINGS");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
					Cocos2dxActivity.getContext().startActivity(intent);
				}
			} catch (Exception e) {
				// Only a failure to launch the settings screen returns false.
				return false;
			}
		}
		// True means either that location was already on or that the settings screen was launched,
		// not that the user enabled it.
		return true;
	}

	public static void startLoaction(final boolean single, String key) {

	}



	public static Handler _handler=null;



}
