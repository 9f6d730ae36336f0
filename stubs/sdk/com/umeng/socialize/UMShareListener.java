// Stand-in for the umeng share SDK (not served by any registry here): what ShareAction reports.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	// 开始分享；不需要的调用者可以不写
	default void onStart(SHARE_MEDIA platform) {
	}

	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
