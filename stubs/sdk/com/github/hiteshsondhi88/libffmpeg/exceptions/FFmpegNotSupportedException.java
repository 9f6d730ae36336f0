// Stand-in for the libffmpeg SDK (not served by any registry here).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
	public FFmpegNotSupportedException(String message) {
		super(message);
	}
}
