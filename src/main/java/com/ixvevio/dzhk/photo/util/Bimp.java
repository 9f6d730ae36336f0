/*
 * Static hand-off of the album picker's result; AlbumSelPhoto appends items here and sets max.
 */
package com.ixvevio.dzhk.photo.util;

import java.util.ArrayList;

/**
 * 相册选图结果：选图页放入，调用页读取后清空
 */
public class Bimp {
	public static int max = 0;// 已选图片数
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();// 选中的图片
}
