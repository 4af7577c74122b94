/*
 * Bridges JSON permission requests from native code to the Android runtime permission APIs through
 * one shared instance. requestPermission parses the JSON into a PermissionParam, stores it as the
 * current request, then either shows the instructions dialog or requests at once.
 * doRequestPermission asks only for permissions not yet satisfied. The activity's
 * onRequestPermissionsResult and onActivityResult must be forwarded here, and both end in
 * doRequestResult, which sends {code, errorCode} to the native onResult. setActivity must be
 * called first, since nearly every step uses the stored activity.
 */
package com.tencent.local.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionUtils {
    /**
     * 申请权限请求码
     */
    private final int REQUEST_MULTIPLE_PERMISSION = 52014;

    /**
     * log tag
     */
    private static String TAG = "PermissionUtils";

    /**
     * 是否可用
     * @param strJson 参数
     * @return 是否可用
     */
    public static boolean isAvailablePermissions(String strJson){
        return getInstance().isAvailable(strJson);
    }

    /**
     * 请求权限
     * @param strJson 请求参数
     * code:请求码
     * list:请求权限列表
     * showTipDialog:是否显示提示框
     *
     */
    public static void requestPermission(String strJson)
    {
        // Null or empty input is ignored, so no result is ever reported for it.
        if(strJson == null || strJson.length() == 0)
            return ;
        try {
            Log.e(TAG, "requestPermission: " + strJson);
            PermissionParam param = getInstance().parseParam(strJson);
            // This must be stored before the dialog is shown, because the dialog's OK button reads
            // it back through getCurrentParam.
            getInstance().mParam = param;
            if(param.isShowTipDialog) //显示对话框
                PermissionDialogUtils.showRequestInstructionsDialog(getInstance().mContext,param);
            else
                getInstance().doRequestPermission(getInstance().mParam);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否可用权限
     * @param strJson 参数
     * @return 是否可用
     */
    public boolean isAvailable(String strJson)
    {
        // Empty input counts as available. Malformed JSON leaves permissionList null, so
        // isAvailableWithParam throws and the catch below returns false.
        if(strJson == null || strJson.length() == 0)
            return true;

        Log.e(TAG, "isAvailable: " + strJson);
        boolean bRet = false ;
        try{
            PermissionParam param = new PermissionParam(strJson);
            bRet = isAvailableWithParam(param);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * 是否可用权限
     * @param param 参数
     * @return 是否可用
     */
    public boolean isAvailableWithParam(PermissionParam param){
        if(param == null)
            return false;


        ArrayList<String> list  = param.permissionList;
        // An empty list skips the loop and counts as available; otherwise the first unsatisfied
        // permission ends the check with false.
        for(int i = 0 ; i < list.size() ; i++){
                String permission = list.get(i);
                Log.e(TAG, "isAvailable: permission=>" + permission);
                if(!checkSelfPermission(permission,param.isCheckRefuse)){ //未获取到权限
                    // The status is queried again only so it can be logged.
                    Log.e(TAG, "isAvailable: permission=>1.2:" + permission + " |" + ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission));
                    return false;
                }

        }

        return true;
    }

    /**
     * 解析json字符串
     */
    public PermissionParam parseParam(String strJson){
        return new PermissionParam(strJson);
    }

    /**
     * 跳转到系统权限设置页面
     */
    public static void openPermissionsSetting(){
        try{
            Log.e(TAG, "openPermissionsSetting: ");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI with this app's name opens the app's own details page in system
            // settings.
            intent.setData(Uri.parse("package:"+ getInstance().mContext.getPackageName()));
            // Started for a result, so returning from settings reaches onActivityResult, which
            // rechecks the permissions.
            getInstance().mContext.startActivityForResult(intent, getInstance().REQUEST_MULTIPLE_PERMISSION);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 执行权限申请
     * @param param 申请参数
     */
    public void doRequestPermission(PermissionParam param){
        if(param == null)
            return;

        try{
            List<String> list = new ArrayList<>();
            ArrayList<String> permissionList = param.permissionList;
            for(int i = 0 ; i < permissionList.size() ; i++){
                String permission = permissionList.get(i);
                // Only unsatisfied permissions are requested, so already granted ones are not
                // asked for again.
                if(!checkSelfPermission(permission,param.isCheckRefuse)){ //未允许才要申请
                    list.add(permission);
                }
            }

            Log.e(TAG, "doRequestPermission: size=>" + list.size());

            // Nothing is left to ask for, so success is reported at once and no system prompt is
            // shown.
            if(list.isEmpty()){ //已允许权限
                doRequestResult(true);
            }
            else{//申请权限
                ActivityCompat.requestPermissions(mContext, list.toArray(new String[list.size()]), REQUEST_MULTIPLE_PERMISSION);
            }
        }catch (Exception e){
            // Any exception, such as a null permission list or no activity set, is reported as a
            // failure.
            doRequestResult(false);
            e.printStackTrace();
        }
    }

    /**
     * 执行权限请求结果
     * @param bApprove 是否允许
     */
    void doRequestResult(boolean bApprove){
        try{
            // The failure dialog is only posted to the UI thread here, so the callback below is
            // sent before the dialog actually appears.
            if(bApprove == false && mParam.isShowErrorDialog){ //申请失败且需要显示
                PermissionDialogUtils.showRequestFailureDialog(getInstance().mContext,mParam);
            }

            //执行回调
            JSONObject json = new JSONObject();
            // For code 3 and a denial, the result sent is {"code":3,"errorCode":-1}; a null mParam
            // throws here and nothing is reported.
            json.put("code",mParam.code);
            json.put("errorCode",bApprove? 0 : -1);
            onResult(json.toString());
            Log.e(TAG, "doRequestResult: " + json.toString());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 参数结构类
     */
    public class PermissionParam{
        public int code; //请求码
        public int reqType; // 请求类型
        public ArrayList<String> permissionList; //权限列表
        public boolean isShowTipDialog; //是否显示申请提示框
        public boolean isShowErrorDialog; //是否显示失败提示框
        public boolean isShowGotoSettingDialog; //是否显示设置指引提示框
        public boolean isCheckRefuse; //检测禁止
        public String extentInfo; //扩展信息

        /**
         * Fields are first given defaults, then replaced by any keys present. For example,
         * {"code":7,"list":["android.permission.CAMERA"],"showTipDialog":true} gives code 7, one
         * permission and the tip dialog. If parsing fails, permissionList stays null.
         */
        public PermissionParam(String strJson){
            code = 100000 ;
            reqType = 0 ;
            permissionList = null;
            isShowTipDialog = false;
            isShowErrorDialog = false;
            isShowGotoSettingDialog = false;
            isCheckRefuse = false;
            extentInfo = null;
            try{
                JSONObject jsonObj = new JSONObject(strJson);
                if(jsonObj.has("code")){
                    code = jsonObj.getInt("code");
                }

                if(jsonObj.has("type")){
                    reqType = jsonObj.getInt("type");
                }

                if(jsonObj.has("showTipDialog")){
                    isShowTipDialog = jsonObj.getBoolean("showTipDialog");
                }

                if(jsonObj.has("showErrorDialog")){
                    isShowErrorDialog = jsonObj.getBoolean("showErrorDialog");
                }

                if(jsonObj.has("showGotoSettingDialog")){
                    isShowGotoSettingDialog = jsonObj.getBoolean("showGotoSettingDialog");
                }

                if(jsonObj.has("checkRefuse")){
                    isCheckRefuse = jsonObj.getBoolean("checkRefuse");
                }

                if(jsonObj.has("extentInfo")){
                    extentInfo = jsonObj.getString("extentInfo");
                }

                JSONArray jsArray = null;
                if(jsonObj.has("list")){
                    jsArray = jsonObj.getJSONArray("list");
                }
                permissionList = new ArrayList<>();
                if(jsArray != null){
                    for(int i = 0 ; i < jsArray.length() ; i++){
                        // Each element is converted with toString, so entries that are not strings
                        // still become text.
                        permissionList.add(jsArray.get(i).toString());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测是否获取权限
     * @param permission 要检测的权限
     * @return 是否已获取权限
     */
    public boolean checkSelfPermission(String permission, boolean isCheckRefuse){
        // A null permission counts as satisfied.
        boolean ret = true;
        if (null != permission) {
            int nCode = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission);
            Log.e(TAG, "checkSelfPermission: code=>" + nCode);
            // With isCheckRefuse the check passes only when the status equals PERMISSION_DENIED;
            // otherwise it passes only when the status equals PERMISSION_GRANTED.
            if (nCode != (isCheckRefuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED)) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 设置回调作用Activity
     * @param activity Activity
     */
    public void setActivity(Activity activity){
        // This activity is used for permission checks, requests, dialogs and the settings screen,
        // so it must be set before any request.
        mContext = activity;
    }

    /**
     * 获取当前请求数据
     */
    public PermissionParam getCurrentParam(){
        return mParam;
    }

    public native static void onResult(String result);

    /**
     * The instance is created on first use, and its stored activity and request persist between
     * calls.
     */
    public static PermissionUtils getInstance(){
        if(instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    private Activity mContext ;
    private PermissionParam mParam ;
    private static PermissionUtils instance;
    private PermissionUtils(){
        mParam = null;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == REQUEST_MULTIPLE_PERMISSION)
        {
            // An empty grantResults array (an interrupted prompt) counts as a denial.
            boolean bIsAllOk = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED ){
                    continue;
                }
                else { //有权限没开启
                    bIsAllOk = false;
                    // Once a permission has been denied, false here means the system will not show
                    // its prompt again, so the user is sent to settings and the callback waits for
                    // onActivityResult. Otherwise the denial only sets the flag, and the loop goes
                    // on.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(mContext,permissions[i])){ //已拒绝
                        // Without the settings dialog, the settings screen opens immediately with
                        // no explanation.
                        if(!mParam.isShowGotoSettingDialog)
                            openPermissionsSetting();
                        else
                            PermissionDialogUtils.showGotoSettingDialog(mContext,mParam);
                        return ;
                    }
                }
            }

            // For example, results [GRANTED, DENIED] where a rationale can still be shown report
            // false with errorCode -1.
            doRequestResult(bIsAllOk);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Activity results with other request codes, or those arriving before an activity and a
        // request are set, are ignored.
        if(requestCode == REQUEST_MULTIPLE_PERMISSION && mContext != null && mParam != null)
        {
            // Every permission of the stored request is checked again, since the user may have
            // changed any of them in settings.
            boolean bIsAllOk = isAvailableWithParam(mParam);
            doRequestResult(bIsAllOk);
            Log.e(TAG, "onActivityResult: ");

        }
    }
}
