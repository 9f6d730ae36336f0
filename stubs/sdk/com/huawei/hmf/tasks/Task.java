// Stand-in for the Huawei HMS tasks API (not served by any registry here): the outcome of a
// request, known when it is returned.
package com.huawei.hmf.tasks;

public class Task<TResult> {
	private final Exception exception;	// 失败原因，成功为null

	public Task(Exception exception) {
		this.exception = exception;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		if (exception != null) {
			listener.onFailure(exception);
		}
		return this;
	}
}
