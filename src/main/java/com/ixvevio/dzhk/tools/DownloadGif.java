/*
 * Fetches a file over HTTP on a new thread and posts progress and the outcome to the main looper.
 * The body is written to a temp file in the target directory and renamed to dir+fileName only
 * after it is fully read, so the "exists and non-empty" check counts only complete downloads as
 * cached. Each posted callback reads the listener and the two views when it runs, not when it is
 * posted, so whatever setOnDownloadListener stored last receives it.
 */
package com.ixvevio.dzhk.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

/**
 * 在线程中下载 GIF 到 dir+fileName(文件已存在则直接用)，进度和结果回到主线程通知监听器，
 * 监听器可在 download 之后再设置
 */
public class DownloadGif {

	public interface OnDownloadListener {
		// 连接成功，fileSize 为文件字节数(未知时为 -1)
		void onDownloadConnect(int fileSize);

		// 已下载字节数
		void onDownloadUpdate(int downSize);

		/**
		 * tmp_gifimg and tmp_img are the views given to setOnDownloadListener, handed back so the
		 * callback knows which views the result belongs to.
		 */
		void onDownloadError(Exception e, GifImageView tmp_gifimg, ImageView tmp_img);

		void onDownloadComplete(String filepath, GifImageView tmp_gifimg, ImageView tmp_img);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnDownloadListener mListener;
	private GifImageView mGifImageView;
	private ImageView mImageView;

	public void setOnDownloadListener(GifImageView gifImageView, ImageView imageView, OnDownloadListener listener) {
		mGifImageView = gifImageView;
		mImageView = imageView;
		mListener = listener;
	}

	public void download(final String url, final String dir, final String fileName) {
		new Thread() {
			public void run() {
				// dir and fileName are joined by plain concatenation, so dir must end with a
				// separator.
				File file = new File(dir + fileName);
				File tmp = null;
				if (file.exists() && file.length() > 0) {
					postComplete(file.getPath());
					return;
				}
				HttpURLConnection conn = null;
				try {
					new File(dir).mkdirs();
					// The "dl_" prefix keeps the temp-file prefix at least three characters long,
					// which File.createTempFile requires. The temp file sits in dir, so the later
					// rename stays within one directory.
					tmp = File.createTempFile("dl_" + fileName, ".tmp", new File(dir));
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// Any status other than 200, including redirects, becomes an error through the
					// catch below.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("http " + conn.getResponseCode());
					}
					final int fileSize = conn.getContentLength();
					mHandler.post(new Runnable() {
						public void run() {
							if (mListener != null) {
								mListener.onDownloadConnect(fileSize);
							}
						}
					});
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					int len, downSize = 0;
					try {
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							downSize += len;
							final int tmp_size = downSize;
							// Progress is posted once per read, so it arrives in steps of at most
							// 8192 bytes.
							mHandler.post(new Runnable() {
								public void run() {
									if (mListener != null) {
										mListener.onDownloadUpdate(tmp_size);
									}
								}
							});
						}
					} finally {
						fos.close();
						is.close();
					}
					// A failed rename is reported as an error and the temp file is deleted, so no
					// file is left under the final name.
					if (!tmp.renameTo(file)) {
						throw new java.io.IOException("rename " + tmp.getPath());
					}
					postComplete(file.getPath());
				} catch (final Exception e) {
					// 下载失败删掉残缺文件，下次重新下载
					if (tmp != null) {
						tmp.delete();
					}
					mHandler.post(new Runnable() {
						public void run() {
							if (mListener != null) {
								mListener.onDownloadError(e, mGifImageView, mImageView);
							}
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * Also used for a cache hit, in which case no connect or update callback comes first.
	 */
	private void postComplete(final String path) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onDownloadComplete(path, mGifImageView, mImageView);
				}
			}
		});
	}
}
