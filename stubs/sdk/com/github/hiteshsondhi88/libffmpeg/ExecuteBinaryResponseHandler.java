// Stand-in for the libffmpeg SDK (not served by any registry here): the steps of one ffmpeg run,
// delivered on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class ExecuteBinaryResponseHandler {
	public abstract void onStart();

	// ffmpeg输出的一行
	public abstract void onProgress(String message);

	// 全部输出
	public abstract void onSuccess(String message);

	public abstract void onFailure(String message);

	public abstract void onFinish();
}
