/*
 * A Cocos2d-x game activity that forwards each request from native code to MelteviaSDK and reports
 * the outcome back through static SDKJNI methods, with errors encoded by ParseErrorParams. SDKJNI
 * is started before the base class's onCreate runs. The account-switch listener is registered only
 * once initialization succeeds. The activity also keeps the game full screen with the navigation
 * bar hidden, reapplying this when focus returns and after volume keys. Lifecycle, intent,
 * activity-result and permission events are relayed to MelteviaSDK as well.
 */
package com.meltevia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.meltevia.integrate.MelteviaSDK;
import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BindAccCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.GameSubmitDataCallBack;
import com.meltevia.integrate.callback.OpenAchievementSystemCallback;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.OpenEvaluationSystemCallback;
import com.meltevia.integrate.callback.OpenPersonalCenterCallback;
import com.meltevia.integrate.callback.SDKSwitchCallBack;
import com.meltevia.integrate.callback.SocialCallBack;
import com.meltevia.integrate.callback.UnBindAccCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

import org.json.JSONObject;

/**
 * Bridges NativeInterface calls from native game code to MelteviaSDK and reports results back
 * through SDKJNI, mostly as JSON strings.
 */
public class AbsSDKActivity extends Cocos2dxActivity implements NativeInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so that SDKJNI holds this activity and its saved state
		// before the base class's setup runs.
		SDKJNI.startJNI(this,savedInstanceState);
		super.onCreate(savedInstanceState);
		 // The full-screen window flag, together with the hidden navigation bar, lets the game
		 // cover the whole display.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 hideNavigationBar();
	}
	
	
	
	@Override
	public String doGetConfigData() {
		// Serialises the SDK's configuration for this activity to JSON for native code.
		return MelteviaSDK.getConfigData(this).toJsonString();
	}


	@Override
	public void doInitSDK() {
		Log.e("TAG", "initSDK");
		// Native code learns the outcome only through these callbacks. Success calls initFinish
		// with an empty string; failure calls initFail with the code and message as JSON.
		// exInfoBack and localGoodsCallback pass their data through unchanged.
		MelteviaSDK.initSDK(this, new GameInitCallBack() {
			
			@Override
			public void initSuccess() {
				Log.e("TAG", "回调游戏 initSuccess");
				// Adding the switch listener here means no switch notification reaches native code
				// before init succeeds.
				addSwitchListener();
				SDKJNI.initFinish("");
			}
			
			@Override
			public void initFail(int code, String msg) {
				Log.e("TAG", "初始化失败");
				SDKJNI.initFail(ParseErrorParams.toJsonString(code, msg));
			}

			@Override
			public void exInfoBack(String datas) {
				Log.e("TAG", "启动应用时返回邀请进入房间等的信息");
				SDKJNI.exInfoCallback(datas);
			}
			
			@Override
			public void localGoodsCallback(String data) {
				Log.e("TAG", "启动应用时返回本地化商品信息（比如GooglePay或AppStore）");
				SDKJNI.localGoodsCallback(data);
			}
		});

	}
	
	
	/**
	 * Forwards the SDK's account-switch flag to native code as a boolean.
	 */
	public void addSwitchListener(){
		MelteviaSDK.switchListener(this, new SDKSwitchCallBack() {
			
			@Override
			public void doSwitch(boolean isSwitch) {
				Log.e("TAG", "通知游戏切换账号");
				SDKJNI.switchListener(isSwitch);
			}
		});
	}

	@Override
	public void doAutoLogin() {
		Log.e("TAG", "login");
		// Both outcomes go through loginSuccess and loginFail, the same entry points doShowLogin
		// uses. Native code therefore cannot tell an auto login from a manual one by the callback
		// alone.
		MelteviaSDK.autoLogin(this, new GameLoginCallBack() {
			
			@Override
			public void loginSuccess(LoginResult result) {
				SDKJNI.loginSuccess(result.toJsonString());
				Log.e("TAG", "登录成功！");
			}
			
			@Override
			public void loginFail(int code, int error, String msg) {
				SDKJNI.loginFail(ParseErrorParams.toJsonString(code, error, msg));
				Log.e("TAG", "登录失败！");
			}
		});
		
	}

	@Override
	public void doPay(String orderNo, String extra) {
		// orderNo and extra are turned into pay parameters by ParsePayParams. On success, the
		// order number is sent to native as a decimal string.
		MelteviaSDK.pay(this, ParsePayParams.parse(orderNo, extra), new GamePayCallBack() {
			
			// The failure JSON carries the SDK code, a separate error value and the message.
			@Override
			public void payFail(int code, int error, String errorMsg) {
				SDKJNI.payFail(ParseErrorParams.toJsonString(code, error, errorMsg));
				Log.e("TAG", "支付失败！");
			}
			
			@Override
			public void paySuccess(int orderNo) {
				Log.e("TAG", "支付成功！");
				SDKJNI.payFinish(String.valueOf(orderNo));
			}

			// A cancelled payment is only logged, so native code receives neither payFinish nor
			// payFail.
			@Override
			public void payCancel() {
				Log.e("TAG", "支付取消！");
			}
		});
	}




	@Override
	public void submitExtraData(int type, String extra) {
		// type and extra go through the same ParsePayParams.parse overload that gameEvent uses.
		// The SDK's result is only logged and never sent to native code.
		MelteviaSDK.submitExtraData(this, ParsePayParams.parse(type, extra), new GameSubmitDataCallBack() {
			
			@Override
			public void submitDataSuccess() {
				Log.e("TAG", "submitDataSuccess");
			}
			
			@Override
			public void submitDataFail() {
				Log.e("TAG", "submitDataFail");
			}
			
			@Override
			public void submitDataCancel() {
				Log.e("TAG", "submitDataCancel");
			}
		});
	}
	
	@Override
	public void openPersonalCenter(String data){
		// data is passed through unparsed. Only a code and message come back, packed as JSON.
		MelteviaSDK.openPersonalCenter(this, data,new OpenPersonalCenterCallback() {
			
			@Override
			public void openPersonalCenterBack(int code, String msg) {
				Log.e("TAG", "openPersonalCenter code="+code+"--msg="+msg);
				SDKJNI.openPersonalCenterCallback(ParseErrorParams.toJsonString(code, msg));
			}
		});
	}
	
	@Override
	public void openSound() {
		// Reports the string "0" to native code without consulting the SDK.
		SDKJNI.isOpenSound("0");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MelteviaSDK.onNewIntent(intent);
	}

	/**
	 * Left empty so the system back key does nothing here. Back handling is available to native
	 * code through backPressed instead.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MelteviaSDK.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each lifecycle hook calls super first and then forwards the same event to MelteviaSDK. Keep
	 * that order when adding hooks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MelteviaSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MelteviaSDK.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MelteviaSDK.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MelteviaSDK.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MelteviaSDK.onDestroy();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Hands the new base context to the SDK right after the activity attaches it, which
		// happens before onCreate.
		MelteviaSDK.activityAttachBaseContext(newBase);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MelteviaSDK.onStop();
	}

	@Override
	public void doShowLogin(int channelId) {
		 // Shows the SDK login for the given channel. Results go through the same loginSuccess and
		 // loginFail paths as doAutoLogin.
		 MelteviaSDK.showLogin(this, channelId, new GameLoginCallBack() {
			
			@Override
			public void loginSuccess(LoginResult result) {
				Log.e("TAG","切换账号成功");
				SDKJNI.loginSuccess(result.toJsonString());
			}
			
			@Override
			public void loginFail(int code, int error, String msg) {
				Log.e("TAG","切换账号失败");
				SDKJNI.loginFail(ParseErrorParams.toJsonString(code, error, msg));
			}
		});
	}


	@Override
	public void doSetFloatVisible(boolean visible) {
		// Only forwards the visibility flag; nothing is reported back.
		MelteviaSDK.setFloatVisible(visible);
		
	}
	
	public void hideNavigationBar() {
		// The layout flags let content extend under the system bars, and the hide flags remove the
		// navigation and status bars.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;

		// On KitKat and later the bars stay hidden in sticky immersive mode. Earlier versions
		// get SYSTEM_UI_FLAG_LOW_PROFILE instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 if (hasFocus) {
			 // Hiding is reapplied whenever focus returns, because dialogs or switching apps can
			 // bring the bars back.
			 hideNavigationBar();
		 }
	 } 
	 
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 // Volume keys can show the system bars, so they are hidden again. false is returned
		 // whatever super reports.
		 super.onKeyUp(keyCode, event);
		 if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			 hideNavigationBar();
		 }
		 return false;
	 }
	
	@Override
	public void bindAccount(String data) {
		// type stays 0 when data is not valid JSON or has no numeric type field, and the bind
		// request is still sent.
		int type=0;
		try {
			JSONObject json=new JSONObject(data);
			type=json.optInt("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		MelteviaSDK.bindAccount(this, type, new BindAccCallBack() {
			
			@Override
			public void bindSuccess(BindAccResult result) {
				SDKJNI.bindAccSuccess(result.toJsonString());
			}
			
			@Override
			public void bindFail(int code, int error, String msg) {
				SDKJNI.bindAccFail(ParseErrorParams.toJsonString(code, error, msg));
				
			}
		});
	}
	
	
	
	 @TargetApi(Build.VERSION_CODES.M)
	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        // Permission results go to the SDK after the activity's own handling.
	        MelteviaSDK.onRequestPermissionsResult( requestCode,  permissions,  grantResults);


	    }
	 
	 @Override
		public void updateAccSuccess() {
			// Forwards to MelteviaSDK with no result sent back to native code.
			MelteviaSDK.updateAccSuccess();
			
		}
	 
	@Override
	public void socialPlugin(String data) {
		// Success sends only the numeric code as a string; failure sends the code and message as
		// JSON.
		MelteviaSDK.socialPlugin(this, SocialParams.parse(data), new SocialCallBack() {
			
			@Override
			public void socialSuccess(int code) {
				SDKJNI.socialSuccess(String.valueOf(code));
			}
			
			@Override
			public void socialFail(int code, String msg) {
				SDKJNI.socialFail(ParseErrorParams.toJsonString(code, msg));
			}
		});
		
	}
	
	@Override
	public void backPressed() {
		// The SDK's result code is passed to native code unchanged as an int.
		MelteviaSDK.backPressed(new BackPressedCallBack() {
			@Override
			public void backPressedCallback(int code){
				SDKJNI.backPressedCallback(code);
			}
		});
	}
	 
	
	@Override
	public void unBindAccount(String data) {
		// Parsed the same way as in bindAccount: invalid JSON or a missing type leaves 0.
		int type=0;
		try {
			JSONObject json=new JSONObject(data);
			type=json.optInt("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		MelteviaSDK.unBindAccount(this, type, new UnBindAccCallback() {

			@Override
			public void unBindSuccess(BindAccResult result) {
				SDKJNI.unBindAccSuccess(result.toJsonString());
			}

			@Override
			public void unBindFail(int code, int error, String msg) {
				SDKJNI.unBindAccFail(ParseErrorParams.toJsonString(code, error, msg));
			}
		});
    }


	@Override
	public void gameEvent(int action, String param1, String param2) {
      // action and param1 are combined by ParsePayParams.parse, while param2 goes to the SDK as it
      // is. No result returns to native code.
      MelteviaSDK.gameEvent(this, ParsePayParams.parse(action, param1), param2);
	}
	
	@Override
	public void openCustomerService(String data) {
		// The callback's type, error code and message are packed into one JSON string.
		MelteviaSDK.openCustomerService(this, CustomerServiceParam.parse(data), new OpenCustomerServiceCallback() {
			
			@Override
			public void openCustomerServiceBack(int type, int errorCode, String errorMsg) {
				Log.e("TAG","openCustomerService -- type=" + type+"--errorCode="+errorCode+"--errorMsg="+errorMsg);
				SDKJNI.openCustomerServiceCallback(ParseErrorParams.toJsonString(type, errorCode, errorMsg));
			}
		});
		
	}

	@Override
	public void openEvaluationSystem(String data) {
		// data goes to the SDK as the raw string, the same as in openPersonalCenter.
		MelteviaSDK.openEvaluationSystem(this, data, new OpenEvaluationSystemCallback() {

			@Override
			public void openEvaluationSystemBack(int errorCode, String errorMsg) {
				Log.e("TAG","openCustomerService --errorCode="+errorCode+"--errorMsg="+errorMsg);
				SDKJNI.openEvaluationSystemCallback(ParseErrorParams.toJsonString(errorCode, errorMsg));
			}
		});
		
	}
	
	@Override
	public void openAchievementSystem(String data) {
		// data is parsed by AchievementParams. The result comes back as JSON holding the type,
		// error code and message.
		MelteviaSDK.openAchievementSystem(this, AchievementParams.parse(data), new OpenAchievementSystemCallback() {

			@Override
			public void openAchievementSystemBack(int type, int errorCode, String errorMsg) {
				Log.e("TAG","OpenPersonalCenterBack -- type=" + type+"--errorCode="+errorCode+"--errorMsg="+errorMsg);
				SDKJNI.openAchievementSystemCallback(ParseErrorParams.toJsonString(type, errorCode, errorMsg));
			}
		});
		
	}

}
