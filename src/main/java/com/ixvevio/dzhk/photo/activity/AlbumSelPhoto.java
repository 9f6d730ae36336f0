/*
 * Lets the user tick up to c_num phone images in a grid of square cells and hands the ticked paths
 * to Bimp.tempSelectBitmap when the finish button is pressed. readpiclist fills c_cur_pic_path
 * from the media store, newest first. Taps toggle paths in c_cur_sel_path, and each change
 * refreshes the title count and redraws the grid, which frames ticked cells in green. The back
 * button finishes without touching Bimp.
 */
package com.ixvevio.dzhk.photo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.dzhk.R;
import com.ixvevio.dzhk.photo.util.Bimp;
import com.ixvevio.dzhk.photo.util.ImageItem;
import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.pubapplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：从手机图片里最多选 c_num 张，点“完成”后放入 Bimp.tempSelectBitmap，
 * 调用界面在 onRestart 里读取
 */
public class AlbumSelPhoto extends Activity {

	/**
	 * Replaced in onCreate by the c_num extra, and stays 1 when that extra is absent.
	 */
	private int c_cur_num = 1;// 最多可选张数
	private List<String> c_cur_pic_path = new ArrayList<String>();// 手机里的图片
	/**
	 * Kept in tap order, which is the order the paths are later added to Bimp.
	 */
	private List<String> c_cur_sel_path = new ArrayList<String>();// 已选图片
	private TextView txt_albumselphoto_title;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albumselphoto);
		// Registered so that code outside this page can finish it; onDestroy removes it again.
		PublicWay.activityList.add(this);
		c_cur_num = getIntent().getIntExtra("c_num", 1);
		onInit();
	}

	private void onInit() {
		txt_albumselphoto_title = (TextView) findViewById(R.id.txt_albumselphoto_title);
		Button btn_albumselphoto_return = (Button) findViewById(R.id.btn_albumselphoto_return);
		btn_albumselphoto_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 完成：把已选图片交给调用界面
		Button btn_albumselphoto_ok = (Button) findViewById(R.id.btn_albumselphoto_ok);
		btn_albumselphoto_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Appends to whatever Bimp already holds rather than replacing it, so Bimp.max
				// counts the old items and the new ones together.
				for (int i = 0; i < c_cur_sel_path.size(); i++) {
					ImageItem tmp_item = new ImageItem();
					tmp_item.setImagePath(c_cur_sel_path.get(i));
					Bimp.tempSelectBitmap.add(tmp_item);
				}
				Bimp.max = Bimp.tempSelectBitmap.size();
				finish();
			}
		});
		// The picture list is read before the adapter is built, and the title update needs
		// txt_albumselphoto_title, which was found above.
		readpiclist();
		showselnum();

		// Each cell is a square one third of the screen width; for example, 1080 px gives 360 px.
		final int tmp_size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView gview_albumselphoto = (GridView) findViewById(R.id.gview_albumselphoto);
		adapter = new BaseAdapter() {
			public int getCount() {
				return c_cur_pic_path.size();
			}

			public Object getItem(int position) {
				return c_cur_pic_path.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell; size and scale type are set only when a new ImageView
				// has to be created.
				ImageView img_pic = (ImageView) convertView;
				if (img_pic == null) {
					img_pic = new ImageView(AlbumSelPhoto.this);
					img_pic.setLayoutParams(new AbsListView.LayoutParams(tmp_size, tmp_size));
					img_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				String tmp_path = c_cur_pic_path.get(position);
				// 已选的图片加绿框
				if (c_cur_sel_path.contains(tmp_path)) {
					// The thicker padding leaves an 8 px green frame around a ticked image,
					// compared with a 1 px white one for the others.
					img_pic.setPadding(8, 8, 8, 8);
					img_pic.setBackgroundColor(Color.GREEN);
				} else {
					img_pic.setPadding(1, 1, 1, 1);
					img_pic.setBackgroundColor(Color.WHITE);
				}
				ImageLoader.getInstance().displayImage("file://" + tmp_path, img_pic, ((pubapplication) getApplication()).universal_options_slt);
				return img_pic;
			}
		};
		gview_albumselphoto.setAdapter(adapter);
		// 点击选中或取消
		gview_albumselphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tmp_path = c_cur_pic_path.get(position);
				// Tapping a ticked image always unticks it. A new tick at the limit is refused
				// with a toast, and the method returns before any refresh.
				if (c_cur_sel_path.contains(tmp_path)) {
					c_cur_sel_path.remove(tmp_path);
				} else if (c_cur_sel_path.size() < c_cur_num) {
					c_cur_sel_path.add(tmp_path);
				} else {
					((pubapplication) getApplication()).showpubToast("对不起，最多只能选择" + c_cur_num + "张图片。");
					return;
				}
				showselnum();
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 读取手机里的图片，新的在前
	private void readpiclist() {
		// Only the DATA column (the file path) is fetched, sorted by DATE_ADDED descending; a null
		// cursor leaves the list empty and the grid blank.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			c_cur_pic_path.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void showselnum() {
		// Example: two ticked images with c_num 9 show 选择图片(2/9).
		txt_albumselphoto_title.setText("选择图片(" + c_cur_sel_path.size() + "/" + c_cur_num + ")");
	}

	@Override
	protected void onDestroy() {
		// Removed here so that PublicWay.activityList does not keep holding a finished page.
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}
}
