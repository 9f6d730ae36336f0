/*
 * Turns the c_go_text string into a picture and lets the user save it to the device gallery.
 * readtxtpic splits the text into lines of at most 15 characters. It has the application render
 * them to a temporary PNG, reads that back and deletes the file, then draws it onto a solid-colour
 * background with margins. The bitmap is kept in c_cur_bitmap, shown on screen and reused by
 * savetoalbum. On Android 10 and newer it saves through addPictureToAlbum; on older versions it
 * writes a file and sends a media scan broadcast.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/* 文字生成祝福图片：把 c_go_text 写到图片上，可保存到相册 */
public class HKpiczfy extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_text = "";//祝福文字
	private Bitmap c_cur_bitmap = null;//生成的图片
	private final int c_pic_width = 720;//图片宽度
	private final int c_txt_size = 40;//字号
	private final int c_txt_num = 15;//每行字数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hkpiczfy);
		pubapplication.getInstance().addActivity(this);//activity集合
		Bundle bundle = getIntent().getExtras();
		c_afferent_text = bundle.getString("c_go_text");

		ImageView img_hkpiczfy_return = (ImageView) findViewById(R.id.img_hkpiczfy_return);
		img_hkpiczfy_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView img_hkpiczfy_pic = (ImageView) findViewById(R.id.img_hkpiczfy_pic);
		c_cur_bitmap = readtxtpic(c_afferent_text);
		if (c_cur_bitmap != null) {
			img_hkpiczfy_pic.setImageBitmap(c_cur_bitmap);
		} else {
			((pubapplication) getApplication()).showpubToast("生成图片失败！");
		}
		Button btn_hkpiczfy_save = (Button) findViewById(R.id.btn_hkpiczfy_save);
		btn_hkpiczfy_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savetoalbum();
			}
		});
	}

	//文字按每行字数分行写成透明图片，再画到底色图片上
	private Bitmap readtxtpic(String tmp_text) {
		List<String> tmp_list = new ArrayList<String>();
		for (String tmp_line : tmp_text.split("\n")) {
			// Each line is cut into 15-character chunks, so a 32-character line gives 15, 15 and
			// 2. Empty lines add nothing, so blank lines disappear, and text with only newlines
			// gives an empty list and no picture.
			for (int i = 0; i < tmp_line.length(); i += c_txt_num) {
				tmp_list.add(tmp_line.substring(i, Math.min(tmp_line.length(), i + c_txt_num)));
			}
		}
		String tmp_path = ((pubapplication) getApplication()).gethasSdcard() ? ((pubapplication) getApplication()).PIC_TEMP_PATH
				: ((pubapplication) getApplication()).PIC_TEMP_PATH_MOB;
		tmp_path = tmp_path + "wyx_zfytxt.png";
		// The text is drawn 80 pixels narrower than the picture, 640 of 720, and rendering fails
		// when there is nothing to draw or when txtWriteImage returns false.
		if (tmp_list.size() == 0 || !((pubapplication) getApplication()).txtWriteImage(tmp_path, c_txt_size, c_pic_width - 80,
				getResources().getColor(R.color.red), 16, 0, tmp_list, null)) {
			return null;
		}
		Bitmap tmp_txt = BitmapFactory.decodeFile(tmp_path);
		// The temporary file has a fixed name and is deleted right after decoding, so each render
		// overwrites the same path.
		new File(tmp_path).delete();
		if (tmp_txt == null) {
			return null;
		}
		// The background is 720 wide and 160 pixels taller than the text image, which leaves room
		// for the 40 and 80 offsets passed to mergeBitmap.
		Bitmap tmp_bg = Bitmap.createBitmap(c_pic_width, tmp_txt.getHeight() + 160, Bitmap.Config.ARGB_8888);
		new Canvas(tmp_bg).drawColor(getResources().getColor(R.color.yellow_2));
		return ((pubapplication) getApplication()).mergeBitmap(tmp_bg, tmp_txt, 40, 80);
	}

	//保存到相册
	private void savetoalbum() {
		// Does nothing when rendering failed; onCreate has already shown a toast for that.
		if (c_cur_bitmap == null) {
			return;
		}
		// The millisecond timestamp gives each save its own name, so repeated saves do not
		// overwrite each other.
		String bmptoname = "zfy_" + System.currentTimeMillis() + ".jpg";
		boolean tmp_ok;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			tmp_ok = ((pubapplication) getApplication()).addPictureToAlbum(this, c_cur_bitmap, bmptoname, 1, 90) != null;
		} else {
			String tmp_path = ((pubapplication) getApplication()).PUB_DCIM_PATH + bmptoname;
			tmp_ok = ((pubapplication) getApplication()).Bitmaptofile(c_cur_bitmap, tmp_path, 90);
			if (tmp_ok) {
				// The scan broadcast lets the gallery list a file that was written directly to the
				// DCIM path.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(tmp_path)));
				sendBroadcast(intent);
			}
		}
		if (tmp_ok) {
			((pubapplication) getApplication()).showpubToast("图片已保存到相册");
		} else {
			((pubapplication) getApplication()).showpubToast("图片保存失败!");
		}
	}
}
