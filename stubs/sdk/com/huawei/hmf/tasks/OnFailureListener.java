// Stand-in for the Huawei HMS tasks API (not served by any registry here): told when a request fails.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
