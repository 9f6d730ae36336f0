// Stand-in for the libffmpeg SDK (not served by any registry here).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
	public FFmpegCommandAlreadyRunningException(String message) {
		super(message);
	}
}
