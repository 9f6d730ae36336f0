// Stand-in for the libffmpeg SDK (not served by any registry here): told when there is no ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class LoadBinaryResponseHandler {
	public abstract void onFailure();
}
