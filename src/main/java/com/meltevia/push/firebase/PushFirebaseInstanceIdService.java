/*
 * Listens for Firebase instance-id token refreshes. It acts only when the SDK already holds
 * registration parameters and the stored push type is Firebase: in that case it writes the new
 * token into those parameters and re-registers through MelteviaPushSDK.updateRegister. In every
 * other case the refresh is only logged.
 */
package com.meltevia.push.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.meltevia.push.PushParamBean;
import com.meltevia.push.MelteviaPushSDK;
import com.meltevia.push.utils.DeviceUtil;
import com.meltevia.push.utils.Log;

public class PushFirebaseInstanceIdService extends FirebaseInstanceIdService {


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("yy","PushFirebaseInstanceIdService--onCreate");
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.e("yy","PushFirebaseInstanceIdService--onTokenRefresh");
        // The token read here can be null. The null check below then skips re-registration
        // entirely.
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("yy", "refreshToken="+refreshToken);

        //已注册且本地push为firebase时，用新token更新注册信息
        if(refreshToken!=null && MelteviaPushSDK.getInstance().getPushParamBean() != null
                && DeviceUtil.getLocalPushType(getApplicationContext()) == MelteviaPushSDK.PushType.PUSH_FIREBASE.getValue()) {
            // Only the token field of the current parameters is changed. The remaining fields are
            // sent back to updateRegister as they are.
            PushParamBean bean =  MelteviaPushSDK.getInstance().getPushParamBean();
            bean.setPushToken(refreshToken);
            MelteviaPushSDK.getInstance().updateRegister(bean);
        }
    }
}
