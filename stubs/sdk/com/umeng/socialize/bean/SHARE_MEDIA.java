// Stand-in for the umeng share SDK (not served by any registry here): the platforms the app names,
// each with the app that does the sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博", "com.sina.weibo"),
	QQ("QQ", "com.tencent.mobileqq"),
	QZONE("QQ空间", "com.tencent.mobileqq"),
	FACEBOOK("Facebook", "com.facebook.katana");

	public final String c_name;
	public final String c_package;

	SHARE_MEDIA(String name, String pkg) {
		c_name = name;
		c_package = pkg;
	}
}
