/*
 * Activity that centre-crops the application's shared c_pub_cur_main_bitmap to the c_go_width by
 * c_go_height extras and previews the result. On confirm it puts the crop into that field,
 * recycles the old bitmap and returns RESULT_OK. The return button only finishes and leaves the
 * shared bitmap untouched; onDestroy then recycles the unconfirmed crop. The activity sits in
 * PublicWay.activityList from onCreate until onDestroy.
 */
package com.ixvevio.dzhk.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.dzhk.R;
import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.pubapplication;

/**
 * 图片裁剪：把 pubapplication.c_pub_cur_main_bitmap 按中心裁成 c_go_width x c_go_height，
 * 确认后写回同一字段并返回 RESULT_OK
 */
public class ClipPicture extends Activity {

	private int c_cur_clip_width = 0, c_cur_clip_height = 0;// 裁剪尺寸
	private Bitmap c_cur_clip_bitmap = null;// 裁剪后的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clippicture);
		PublicWay.activityList.add(this);

		Bundle bundle = getIntent().getExtras();
		c_cur_clip_width = bundle.getInt("c_go_width");
		c_cur_clip_height = bundle.getInt("c_go_height");

		Bitmap tmp_src = ((pubapplication) getApplication()).c_pub_cur_main_bitmap;
		// A missing or recycled source finishes with no result set, so the caller gets
		// RESULT_CANCELED.
		if (tmp_src == null || tmp_src.isRecycled()) {
			((pubapplication) getApplication()).showpubToast("对不起，没有可裁剪的图片！");
			finish();
			return;
		}
		c_cur_clip_bitmap = readclipbitmap(tmp_src, c_cur_clip_width, c_cur_clip_height);

		TextView txt_clippicture_title = (TextView) findViewById(R.id.txt_clippicture_title);
		txt_clippicture_title.setText("裁剪图片(" + c_cur_clip_width + "x" + c_cur_clip_height + ")");
		ImageView img_clippicture_show = (ImageView) findViewById(R.id.img_clippicture_show);
		img_clippicture_show.setImageBitmap(c_cur_clip_bitmap);

		// 返回：不裁剪
		Button btn_clippicture_return = (Button) findViewById(R.id.btn_clippicture_return);
		btn_clippicture_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 确认裁剪：写回公共图片
		Button btn_clippicture_ok = (Button) findViewById(R.id.btn_clippicture_ok);
		btn_clippicture_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bitmap tmp_old = ((pubapplication) getApplication()).c_pub_cur_main_bitmap;
				((pubapplication) getApplication()).c_pub_cur_main_bitmap = c_cur_clip_bitmap;
				// Skips recycling when the crop is the same object as the old bitmap, since it is
				// now the shared one.
				if (tmp_old != c_cur_clip_bitmap) {
					tmp_old.recycle();// 回收原图
				}
				// Cleared so onDestroy does not recycle the bitmap the application field now
				// holds.
				c_cur_clip_bitmap = null;
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	// 中心裁剪：按比例取原图中间部分，再缩放到目标尺寸
	private Bitmap readclipbitmap(Bitmap tmp_src, int tmp_w, int tmp_h) {
		int src_w = tmp_src.getWidth();
		int src_h = tmp_src.getHeight();
		int cut_w = src_w;
		int cut_h = src_h;
		// Compares aspect ratios by cross-multiplying in long. Example: source 1000x500 to 200x200
		// gives 200000 > 100000, so cut_w = 500*200/200 = 500, taken from x = 250, then scaled to
		// 200x200.
		if ((long) src_w * tmp_h > (long) src_h * tmp_w) {
			cut_w = Math.max(1, (int) ((long) src_h * tmp_w / tmp_h));// 原图偏宽，裁左右
		} else {
			cut_h = Math.max(1, (int) ((long) src_w * tmp_h / tmp_w));// 原图偏高，裁上下
		}
		Bitmap tmp_cut = Bitmap.createBitmap(tmp_src, (src_w - cut_w) / 2, (src_h - cut_h) / 2, cut_w, cut_h);
		Bitmap tmp_out = Bitmap.createScaledBitmap(tmp_cut, tmp_w, tmp_h, true);
		// The middle bitmap is recycled only when it is neither the result nor the source, because
		// createBitmap can return either.
		if (tmp_cut != tmp_out && tmp_cut != tmp_src) {
			tmp_cut.recycle();
		}
		return tmp_out;
	}

	@Override
	protected void onDestroy() {
		// 没有确认时回收裁剪图
		if (c_cur_clip_bitmap != null && c_cur_clip_bitmap != ((pubapplication) getApplication()).c_pub_cur_main_bitmap) {
			c_cur_clip_bitmap.recycle();
			c_cur_clip_bitmap = null;
		}
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}
}
