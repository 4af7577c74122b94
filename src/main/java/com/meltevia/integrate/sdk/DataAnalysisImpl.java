package com.meltevia.integrate.sdk;

import android.app.Activity;
import android.app.Application;

import java.util.List;

/**
 * 渠道SDK数据分析实现类需要实现的方法
 */
public interface DataAnalysisImpl {

	/**
	 * 数据分析的初始化
	 *  >>>必须
	 *  >>>渠道SDK初始化在Application中执行——此方法需要在Application中执行
	 */
	void onInit(Application application);

	/**
	 * 引导数据采集点
	 * @param activity 当前界面
	 * @param title
	 * @param pubArray
	 */
	void onGuide(Activity activity, String title, List<String> pubArray);

	/**
	 * SDK Start数据采集点
	 * >>>>仅在af时使用
	 * @param activity
	 */
	void onCyouSdkStart(Activity activity);

	/**
	 * 支付成功数据采集点
	 * @param userId 用户ID
	 * @param orderId 订单ID
	 * @param amount 支付金额
	 * @param currency 货币类型
	 * @param vip vip等级
	 * @param activity 当前界面
	 */
	void onPay(String userId, String orderId, double amount, String currency,
			   int vip, Activity activity);

	/**
	 * 普通数据采集点
	 * @param activity 当前界面
	 * @param title
	 * @param desc
	 * @param pubArray
	 */
	void onNormalPoint(Activity activity, String title, String desc, List<String> pubArray);
}
