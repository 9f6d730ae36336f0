/*
 * Queries the MediaStore for audio rows flagged as music, sorted by title, into two parallel lists
 * of names and paths, and shows the names in a ListView. Tapping a row stores the path at the same
 * position in the shared application field and finishes with RESULT_OK. The return button finishes
 * with no result set, which the caller receives as RESULT_CANCELED.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地音乐：列出手机里的音乐文件，点选后把文件路径放入 c_cur_web_imgurl 并返回 RESULT_OK
 */
public class Listmp3Loc extends Activity {

	/**
	 * Kept in step with c_cur_mp3_name: index i in both lists is the same row, which the item
	 * click relies on to map a tapped name to its path.
	 */
	private List<String> c_cur_mp3_path = new ArrayList<String>();// 音乐文件路径
	private List<String> c_cur_mp3_name = new ArrayList<String>();// 显示名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmp3loc);
		onInit();
	}

	private void onInit() {
		Button btn_listmp3loc_return = (Button) findViewById(R.id.btn_listmp3loc_return);
		btn_listmp3loc_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Fills both lists before the hint count and the adapter read them.
		readmp3list();
		TextView txt_listmp3loc_hint = (TextView) findViewById(R.id.txt_listmp3loc_hint);
		if (c_cur_mp3_path.size() == 0) {
			txt_listmp3loc_hint.setText("手机里没有找到音乐文件");
		} else {
			txt_listmp3loc_hint.setText("共" + c_cur_mp3_path.size() + "首，点击选择");
		}
		ListView lview_listmp3loc = (ListView) findViewById(R.id.lview_listmp3loc);
		lview_listmp3loc.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, c_cur_mp3_name));
		// 点击选择音乐
		lview_listmp3loc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((pubapplication) getApplication()).c_cur_web_imgurl = c_cur_mp3_path.get(position);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	// 读取手机里的音乐
	private void readmp3list() {
		// Column 0 is the title and column 1 the file path; only rows with IS_MUSIC not 0 are
		// returned.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
		// A null cursor leaves both lists empty, so the hint shows the not-found text and the list
		// is blank.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			c_cur_mp3_name.add(cursor.getString(0));
			c_cur_mp3_path.add(cursor.getString(1));
		}
		cursor.close();
	}
}
