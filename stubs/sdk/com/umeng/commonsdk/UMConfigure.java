// Stand-in for the umeng common SDK (not served by any registry here): it only keeps the
// app key, channel and whether collecting is allowed; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;

	public static String c_appkey = "";
	public static String c_channel = "";
	public static boolean b_init = false;	// true: 用户已同意，可以统计

	// 预初始化：同意隐私政策之前调用，只记下appkey和渠道，不统计
	public static void preInit(Context context, String appkey, String channel) {
		c_appkey = appkey;
		c_channel = channel;
	}

	// 正式初始化：用户同意隐私政策之后调用
	public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
		preInit(context, appkey, channel);
		b_init = true;
	}

	// 用户是否同意隐私政策，不同意则停止统计
	public static void submitPolicyGrantResult(Context context, boolean granted) {
		b_init = b_init && granted;
	}
}
