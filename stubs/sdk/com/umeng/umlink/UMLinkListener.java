// Stand-in for the umeng ULink SDK (not served by any registry here): the listener MobclickLink reports to.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
	void onLink(String path, HashMap<String, String> query_params);

	void onInstall(HashMap<String, String> query_params, Uri uri);

	void onError(String message);
}
