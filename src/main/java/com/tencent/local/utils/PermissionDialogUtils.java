/*
 * Shows the three permission dialogs (instructions, failure, go-to-settings), all built from one
 * shared layout, with their texts read from the JSON in the request's extentInfo. Each show method
 * starts a short-lived thread whose only job is to post the building work to the main looper, so
 * callers may be on any thread. At most one dialog is tracked, in the static field, and any
 * earlier one is closed before a new one is built. The buttons call back into PermissionUtils to
 * retry the current request or open the app's settings, or they end the process.
 */
package com.tencent.local.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyou.boomblaster.R;

import org.json.JSONObject;

/**
 * 权限申请对话框操作
 */
public class PermissionDialogUtils
{
    /**
     * The only dialog this class tracks; each show method replaces it, and each button handler
     * clears it before acting.
     */
    public static AlertDialog dialog = null;

    /**
     * 隐藏提示框
     */
    public static void closeDiloag(){
        if(dialog != null )
        {
            dialog.dismiss() ;
            dialog = null ;
        }
    }

    /**
     * 获取指定key的值
     * @param strKey key
     * @param jsonObj jsonObject
     * @return 返回key的value值
     */
    public static String getTxtWithKey(String strKey,JSONObject jsonObj)
    {
        try{
            // Any null or missing input gives an empty string, so setText never receives null and
            // a missing key just leaves a blank label.
            if(jsonObj == null || strKey == null || strKey.length() == 0)
                return "";

            if(!jsonObj.has(strKey))
                return "";

            // JSONObject.getString turns non-string values into text, so a number such as 5 shows
            // as "5".
            return jsonObj.getString(strKey);
        }catch(Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 显示申请对话框
     * @param context Activity
     * @param param 申请参数
     */
    public static void showRequestInstructionsDialog(final Activity context, final PermissionUtils.PermissionParam param){
        Log.e("PermissionDialogUtils", "showRequestInstructions: ");
        // A null activity or parameter is ignored silently and no dialog is shown.
        if(context == null || param==null)
            return ;

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    // Closing first keeps the static field pointing at the newest dialog, so no
                    // earlier one is left showing.
                    closeDiloag();
                    LayoutInflater inflater = context.getLayoutInflater() ;
                    // The layout is inflated without a parent because the dialog becomes its
                    // container through setView.
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.request_dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);
                    // Back and outside touches cannot dismiss the dialog, so the user must press
                    // one of its buttons to go on.
                    builder.setCancelable(false);

                    TextView mTitle = layout.findViewById(R.id.gp_title);
                    TextView mContent = layout.findViewById(R.id.gp_content);
                    Button mOKButton = layout.findViewById(R.id.gp_ok);
                    Button mCancelButton = layout.findViewById(R.id.gp_cancel);
                    // INVISIBLE hides the cancel button but keeps its space in the layout, leaving
                    // only the OK button usable here.
                    mCancelButton.setVisibility(View.INVISIBLE);

                    // A null extentInfo becomes an empty object, so every label is blank;
                    // malformed JSON throws, is caught below, and no dialog appears.
                    JSONObject jsonObj = new JSONObject(param.extentInfo == null ? "{}":param.extentInfo);
                    mTitle.setText(getTxtWithKey("title",jsonObj));
                    mContent.setText(getTxtWithKey("content",jsonObj));
                    mOKButton.setText(getTxtWithKey("ok",jsonObj));

                    // The click listener reads the static field when clicked rather than this
                    // local value, so it sees any later replacement or clearing.
                    dialog =  builder.create();
                    mOKButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("PermissionDialogUtils", "showRequestInstructions:onClick: " + dialog);
                            if(dialog != null)
                            {
                                dialog.dismiss();
                                dialog = null ;
                            }

                            // The retry uses the parameter PermissionUtils currently holds, not
                            // the one passed in; requestPermission stores that parameter before
                            // calling here, so for that path both are the same.
                            PermissionUtils.getInstance().doRequestPermission(PermissionUtils.getInstance().getCurrentParam());
                        }
                    });
                    dialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        // Posting through the main looper makes the building run on the UI thread, as dialogs
        // require, whichever thread called this method.
        Thread t = new Thread(){
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        t.start();
    }

    /**
     * 显示权限申请失败的对话框
     * @param context Activity
     * @param param 申请参数
     */
    public static void showRequestFailureDialog(final Activity context, final PermissionUtils.PermissionParam param){
        Log.e("PermissionDialogUtils", "showRequestFailure: ");
        if(context == null || param==null)
            return ;

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    closeDiloag();
                    LayoutInflater inflater = context.getLayoutInflater() ;
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.request_dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);
                    builder.setCancelable(false);

                    TextView mTitle = layout.findViewById(R.id.gp_title);
                    TextView mContent = layout.findViewById(R.id.gp_content);
                    Button mOKButton = layout.findViewById(R.id.gp_ok);
                    Button mCancelButton = layout.findViewById(R.id.gp_cancel);

                    JSONObject jsonObj = new JSONObject(param.extentInfo == null ? "{}":param.extentInfo);
                    // The failure dialog reads the "error" keys, but its cancel label comes from
                    // the plain "cancel" key.
                    mTitle.setText(getTxtWithKey("errorTitle",jsonObj));
                    mContent.setText(getTxtWithKey("errorContent",jsonObj));
                    mOKButton.setText(getTxtWithKey("errorOk",jsonObj));
                    mCancelButton.setText(getTxtWithKey("cancel",jsonObj));

                    dialog =  builder.create();
                    mOKButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("PermissionDialogUtils", "showRequestFailure:onClick: " + dialog);
                            closeDiloag();
                            // OK asks again for whatever permissions are still missing from the
                            // current request.
                            PermissionUtils.getInstance().doRequestPermission(PermissionUtils.getInstance().getCurrentParam());
                        }
                    });

                    mCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDiloag();
                            // Cancel closes the dialog and then ends the whole app: the process is
                            // killed and System.exit runs in case the kill has not taken effect
                            // yet.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);

                        }
                    });

                    dialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        Thread t = new Thread(){
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        t.start();
    }

    /**
     * 显示设置指引对话框
     * @param context Activity
     * @param param 申请权限参数
     */
    public static void showGotoSettingDialog(final Activity context, final PermissionUtils.PermissionParam param){
        Log.e("PermissionDialogUtils", "showGotoSettingDialog: ");
        if(context == null || param==null)
            return ;

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    closeDiloag();
                    LayoutInflater inflater = context.getLayoutInflater() ;
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.request_dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);
                    builder.setCancelable(false);

                    TextView mTitle = layout.findViewById(R.id.gp_title);
                    TextView mContent = layout.findViewById(R.id.gp_content);
                    Button mOKButton = layout.findViewById(R.id.gp_ok);
                    Button mCancelButton = layout.findViewById(R.id.gp_cancel);

                    JSONObject jsonObj = new JSONObject(param.extentInfo == null ? "{}":param.extentInfo);
                    // The settings dialog uses its own "setting" keys, so its texts can differ
                    // from the other two dialogs built from the same layout.
                    mTitle.setText(getTxtWithKey("settingTitle",jsonObj));
                    mContent.setText(getTxtWithKey("settingContent",jsonObj));
                    mOKButton.setText(getTxtWithKey("settingOk",jsonObj));
                    mCancelButton.setText(getTxtWithKey("settingCancel",jsonObj));

                    dialog =  builder.create();
                    mOKButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("PermissionDialogUtils", "showGotoSettingDialog:onClick: " + dialog);
                            closeDiloag();
                            // This opens the app details screen with the shared request code, and
                            // the outcome is rechecked in PermissionUtils.onActivityResult.
                            PermissionUtils.openPermissionsSetting();
                        }
                    });

                    mCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDiloag();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);

                        }
                    });

                    dialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        Thread t = new Thread(){
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        t.start();
    }
}
