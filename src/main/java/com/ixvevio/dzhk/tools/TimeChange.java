/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.ixvevio.dzhk.tools;

/**
 * 毫秒转 "分:秒" 显示，如 65000 → "01:05"
 */
public class TimeChange {
	public static String long2String(long time) {
		int sec = (int) (time / 1000);
		// Minutes do not roll over into hours: 3,725,000 ms gives "62:05".
		int min = sec / 60;
		sec = sec % 60;
		return (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
	}
}
