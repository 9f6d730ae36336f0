// Stand-in for the umeng share SDK (not served by any registry here): hands the share app's
// result back to the listener of the ShareAction that started it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static UMShareAPI api = null;

	SHARE_MEDIA platform = null;
	UMShareListener listener = null;	// 等待分享结果的listener

	public static UMShareAPI get(Context context) {
		if (api == null) {
			api = new UMShareAPI();
		}
		return api;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != ShareAction.SHARE_REQUEST_CODE || listener == null) {
			return;
		}
		UMShareListener tmp_listener = listener;
		listener = null;
		if (resultCode == Activity.RESULT_OK) {
			tmp_listener.onResult(platform);
		} else {
			tmp_listener.onCancel(platform);
		}
	}
}
