// Stand-in for the umeng share SDK (not served by any registry here): sharing is done by the
// platform's own app. If it is not on the phone, the listener gets onError after onStart;
// otherwise the text (and picture) is sent to it and UMShareAPI.onActivityResult reports the result.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Setters chain and only record values; open() shows the displaylist names in an AlertDialog and
 * shares to the one picked. share() builds the text from the UMWeb when one is set, else from the
 * text plus target URL, passes any picture as a MediaStore URI, and parks platform and listener on
 * the UMShareAPI singleton for the result.
 */
public class ShareAction {
	static final int SHARE_REQUEST_CODE = 10103;

	private final Activity activity;
	private SHARE_MEDIA platform = null;
	private SHARE_MEDIA[] displaylist = new SHARE_MEDIA[0];
	private String c_text = "";
	private String c_title = "";
	private String c_targeturl = "";
	private UMImage image = null;
	private UMWeb web = null;
	private UMShareListener listener = null;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displaylist = list;
		return this;
	}

	public ShareAction withText(String text) {
		c_text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		c_title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		c_targeturl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	// 分享面板：选一个平台后分享
	public void open() {
		String[] names = new String[displaylist.length];
		for (int i = 0; i < displaylist.length; i++) {
			names[i] = displaylist[i].c_name;
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				platform = displaylist[which];
				share();
			}
		}).show();
	}

	// 交给平台的App分享；没有安装则报错
	public void share() {
		listener.onStart(platform);
		String tmp_title = web != null ? web.c_title : c_title;
		String tmp_text = web != null ? c_text + " " + web.c_description + " " + web.c_url : c_text + " " + c_targeturl;
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.c_package)
				.putExtra(Intent.EXTRA_SUBJECT, tmp_title).putExtra(Intent.EXTRA_TEXT, tmp_text.trim());
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			listener.onError(platform, new Throwable(platform.c_name + "没有安装，无法分享"));
			return;
		}
		// 图片经相册交给分享App
		UMImage tmp_image = web != null && web.thumb != null ? web.thumb : image;
		if (tmp_image != null && tmp_image.bitmap != null) {
			String tmp_pic = MediaStore.Images.Media.insertImage(activity.getContentResolver(), tmp_image.bitmap, tmp_title, "");
			if (tmp_pic != null) {
				intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(tmp_pic));
			}
		}
		UMShareAPI.get(activity).platform = platform;
		UMShareAPI.get(activity).listener = listener;
		activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
	}
}
