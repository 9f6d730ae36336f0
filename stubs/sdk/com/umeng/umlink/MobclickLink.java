// Stand-in for the umeng ULink SDK (not served by any registry here): it reads the link it is
// handed itself. The deferred install link (the one clicked before installing) comes from the
// setting umeng.ulink.install (a system property); with none set there are no install params.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {

	// 打开链接：把路径和参数交给listener
	public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
		if (uri.isOpaque()) {
			listener.onError("not a hierarchical link: " + uri);
			return;
		}
		listener.onLink(uri.getPath(), readparams(uri));
	}

	// 安装参数：没有时给空参数和空链接
	public static void getInstallParams(Context context, UMLinkListener listener) {
		Uri uri = Uri.parse(System.getProperty("umeng.ulink.install", ""));
		if (uri.isOpaque()) {
			listener.onError("not a hierarchical link: " + uri);
			return;
		}
		listener.onInstall(readparams(uri), uri);
	}

	private static HashMap<String, String> readparams(Uri uri) {
		HashMap<String, String> query_params = new HashMap<String, String>();
		for (String key : uri.getQueryParameterNames()) {
			query_params.put(key, uri.getQueryParameter(key));
		}
		return query_params;
	}
}
