/*
 * Sends analytics events to Firebase Analytics and AppsFlyer. onInit reads the AppsFlyer dev key
 * from the application's manifest meta-data into configData and creates the Firebase instance. It
 * starts AppsFlyer tracking only when that key is non-empty, and each event method checks the same
 * conditions. Guide and normal events are routed by pubArray entries, "1" selecting AppsFlyer and
 * "2" selecting Firebase, while payment goes to both. configData exists only after onInit, so
 * onInit must run before any event method.
 */
package com.meltevia.integrate.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.changyou.isdk.core.utils.ResourcesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道SDK数据分析实现类
 */
public class ChannelDataAnalysis implements DataAnalysisImpl {
	/**渠道SDK的配置信息*/
	private HashMap<String, String> configData;
	/**
	 * Null until onInit, so Firebase logging is skipped before then.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * 数据分析初始化
	 * @param application
	 */
	@Override
	public void onInit(Application application) {
		/*初始化资源工具类*/
		ResourcesUtil.init(application);
		/*初始化*/
		if (null == configData) {
			// The map is created once; a second onInit overwrites the stored key.
			configData = new HashMap<String, String>();
		}
		// 获取Application中中配置的参数
		String appsFlyerDevKey = "";
		try {
			// Only NameNotFoundException is caught; the value comes from application meta-data in
			// the manifest, and a missing entry gives "".
			appsFlyerDevKey = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appsflyer_dev_key", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The key is stored even when empty; the non-empty check below, repeated in every event
		// method, is what turns AppsFlyer off.
		configData.put("appsflyer_dev_key", appsFlyerDevKey);
		//初始化firebase
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

		/*初始化AppsFlyer*/
		if (configData.containsKey("appsflyer_dev_key") && !configData.get("appsflyer_dev_key").equals("")) {
			/*Appsflyer设置日志*/
			AppsFlyerLib.getInstance().setDebugLog(false);
			// All four callbacks have empty bodies, so conversion and attribution results are
			// dropped.
			AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
				@Override
				public void onInstallConversionDataLoaded(Map<String, String> map) {

				}

				@Override
				public void onInstallConversionFailure(String s) {

				}

				@Override
				public void onAppOpenAttribution(Map<String, String> map) {

				}

				@Override
				public void onAttributionFailure(String s) {

				}
			};
			AppsFlyerLib.getInstance().init(configData.get("appsflyer_dev_key"), conversionDataListener);
			AppsFlyerLib.getInstance().startTracking(application);
		}
	}


	@Override
	public void onGuide(Activity activity, String title, List<String> pubArray) {

		/*Firebase*/
		if (null != mFirebaseAnalytics) {
			Bundle bundle = new Bundle();
			// With "2" in pubArray, Firebase logs an event named title with no parameters.
			if(pubArray.contains("2")) {
				mFirebaseAnalytics.logEvent(title, bundle);
				Log.e("yy", "point--onGuide--firebase===" + title);
			}
		}

		/*AppsFlyer*/
		if (configData.containsKey("appsflyer_dev_key") && !configData.get("appsflyer_dev_key").equals("")) {
			// With "1" in pubArray, AppsFlyer tracks title with an empty value map through the
			// application context.
			if (pubArray.contains("1")) {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), title, eventValue);
				Log.e("yy", "point--onGuide--appsfly===" + title);
			}
		}
	}

	/**
	 * SDK Start Point
	 * @param activity
	 */
	@Override
	public void onCyouSdkStart(Activity activity) {
		if (configData.containsKey("appsflyer_dev_key") && !configData.get("appsflyer_dev_key").equals("")) {
			Log.e("yy", "point-appsfly-onCyouSdkStart");
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// af_param_1 carries the AppsFlyer device UID, read through the application context.
			eventValue.put("af_param_1", AppsFlyerLib.getInstance().getAppsFlyerUID(activity.getApplicationContext()));
			AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "sdk_start", eventValue);
		}
	}

	/**
	 * 支付成功点
	 * @param userId
	 * @param orderId
	 * @param amount
	 * @param currency
	 * @param vip
	 * @param activity
	 */
	@Override
	public void onPay(String userId, String orderId, double amount, String currency,
					  int vip, Activity activity) {

		/*Firebase*/
		if (null != mFirebaseAnalytics) {
			Bundle bundle = new Bundle();
			// Payment reaches both services without checking pubArray. Firebase logs
			// ECOMMERCE_PURCHASE with userId as CHARACTER, amount as VALUE, orderId as
			// TRANSACTION_ID, plus the currency.
			bundle.putString(FirebaseAnalytics.Param.CHARACTER, String.valueOf(userId));
			bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
			bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
			//رمز العملة
			bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
			Log.e("yy", "point--onPay--firebase--money=" + amount +"--currency="+currency);
		}

		/*AppsFlyer*/
		if (configData.containsKey("appsflyer_dev_key") && !configData.get("appsflyer_dev_key").equals("")) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// AppsFlyer gets the revenue as text from String.valueOf under the event name
			// "Payment", so 4.99 becomes "4.99" and 5 becomes "5.0".
			eventValue.put(AFInAppEventParameterName.REVENUE, String.valueOf(amount));
			eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
			AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Payment", eventValue);
			Log.e("yy", "point--onPay--appsflyer--money=" + amount +"--currency="+currency);
		}
	}


	@Override
	public void onNormalPoint(Activity activity, String title, String desc, List<String> pubArray) {
		/*Firebase*/
		if (null != mFirebaseAnalytics) {
			Bundle bundle = new Bundle();
			// desc is sent under title as its key, so title "level" with desc "3" gives level="3";
			// a null desc gives an event with no parameters.
			if (null != desc) {
				bundle.putString(title, desc);
			}
			if(pubArray.contains("2")) {
				mFirebaseAnalytics.logEvent(title, bundle);
				Log.e("yy", "Point--onNormalPoint-firebase=" + title + "--value=" + desc);
			}
		}

		/*AppsFlyer*/
		if (configData.containsKey("appsflyer_dev_key") && !configData.get("appsflyer_dev_key").equals("")) {
			if (pubArray.contains("1")) {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				// The same key rule applies for AppsFlyer: a null desc sends an empty value map.
				if (null != desc) {
					eventValue.put(title, desc);
				}
				AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), title, eventValue);
				Log.e("yy", "Point--onNormalPoint-appsflyer=" + title + "--value=" + desc);
			}
		}
	}


	/**
	 * 获取AndroidId
	 * @param context
	 * @return
	 */
	private String getAndroidId(Context context) {
		// Returns the device's ANDROID_ID setting through the context's content resolver.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private String getDeviceId(Context context) {
		String deviceId = "";
		return deviceId;
	}


}
