/*
 * Holds one selected image's file path, as stored in Bimp.tempSelectBitmap.
 */
package com.ixvevio.dzhk.photo.util;

/**
 * 相册中的一张图片
 */
public class ImageItem {
	private String imagePath;// 图片路径

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
