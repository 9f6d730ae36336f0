/*
 * Wraps a Glide request so callers set placeholder, target size and caching with plain ints;
 * from() returns a new instance holding only the context, and displayImage builds one request per
 * call and starts it into the view.
 */
package com.ixvevio.dzhk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载：网址或本地路径的图片异步显示到 ImageView
 */
public class ImageManager2 {
	private Context mContext;

	private ImageManager2(Context context) {
		mContext = context;
	}

	public static ImageManager2 from(Context context) {
		return new ImageManager2(context);
	}

	/**
	 * defRes>0 时加载中和失败显示该默认图；width、height 大于0时按该像素尺寸缩放；
	 * memCache、diskCache 为1时使用内存缓存、磁盘缓存(为0时每次重新读取，如编辑中会变的图片)
	 */
	public void displayImage(ImageView imageView, String url, int defRes, int width, int height, int memCache,
			int diskCache) {
		RequestBuilder<Drawable> request = Glide.with(mContext).load(url);
		if (defRes > 0) {
			request = request.placeholder(defRes).error(defRes);
		}
		if (width > 0 && height > 0) {
			request = request.override(width, height);
		}
		// Only the value 1 turns a cache on: memCache 0 or 2 skips the memory cache, and any
		// diskCache other than 1 turns disk caching off.
		request = request.skipMemoryCache(memCache != 1);
		request = request.diskCacheStrategy(diskCache == 1 ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
		request.into(imageView);
	}
}
