/*
 * Collects picker options in a builder, then launches the album picker activity by class name,
 * passing those options as intent extras and asking for a result under the caller's request code.
 */
package com.ixvevio.imgselect.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 选图入口：builder() 设好选项后 start(activity, requestCode) 打开相册选图页。
 * 选图页以 RESULT_OK 返回，所选图片路径(ArrayList<String>)在结果 intent 的 SELECT_RESULT 中
 */
public class ImageSelector {
	public static final String SELECT_RESULT = "select_result";// 结果：所选图片路径
	public static final String MAX_SELECT_COUNT = "c_num";// 最多可选张数(单选时为1)
	public static final String IS_SINGLE = "is_single";
	public static final String USE_CAMERA = "is_camera";
	public static final String CAN_PREVIEW = "can_preview";
	// 选图页
	private static final String SELECT_ACTIVITY = "com.ixvevio.dzhk.photo.activity.AlbumSelPhoto";

	public static ImageSelectorBuilder builder() {
		return new ImageSelectorBuilder();
	}

	public static class ImageSelectorBuilder {
		private boolean isCamera = true;// 是否可拍照
		private boolean isSingle = false;// 是否单选
		private boolean canPreview = true;// 是否可预览大图
		/**
		 * Used only when not in single mode, since start sends 1 when isSingle is set.
		 */
		private int maxSelectCount = 1;// 最多可选张数

		public ImageSelectorBuilder useCamera(boolean useCamera) {
			this.isCamera = useCamera;
			return this;
		}

		public ImageSelectorBuilder setSingle(boolean isSingle) {
			this.isSingle = isSingle;
			return this;
		}

		public ImageSelectorBuilder canPreview(boolean canPreview) {
			this.canPreview = canPreview;
			return this;
		}

		public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
			this.maxSelectCount = maxSelectCount;
			return this;
		}

		public void start(Activity activity, int requestCode) {
			Intent intent = new Intent();
			// The name is resolved in the caller's package, so this class needs no compile-time
			// reference to the picker.
			intent.setClassName(activity, SELECT_ACTIVITY);
			// Example: setSingle(true) together with setMaxSelectCount(9) still sends 1.
			intent.putExtra(MAX_SELECT_COUNT, isSingle ? 1 : maxSelectCount);
			intent.putExtra(IS_SINGLE, isSingle);
			intent.putExtra(USE_CAMERA, isCamera);
			intent.putExtra(CAN_PREVIEW, canPreview);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
