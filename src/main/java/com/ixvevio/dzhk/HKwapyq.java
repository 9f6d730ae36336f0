/*
 * Reuses its parent list page for copy-ready text entries. After the parent's onCreate, a tap on a
 * row copies that row's title text to the clipboard and shows a toast. readextras maps the
 * incoming extras onto the parent's fields and fixes the type to "1". When the title or id extras
 * are empty, it fills in a default title and the id "0".
 */
package com.ixvevio.dzhk;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

/* 朋友圈文案列表(行类别12，c_type 1)：c_in_tag 种类，c_in_atag 标签，c_in_glid 文案id，点一行复制文案；页面同祝福语列表 */
public class HKwapyq extends HKZfydz {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点一行复制文案
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(((ListViewModel) adapter.getItem(position)).list_model_title);
				((pubapplication) getApplication()).showpubToast("文案已复制，打开微信粘贴到朋友圈即可。");
			}
		});
	}

	//传入的参数
	@Override
	void readextras(Bundle bundle) {
		c_afferent_fs = bundle.getInt("c_in_fs");
		c_afferent_sort = bundle.getString("c_in_tag");
		c_afferent_tag = bundle.getString("c_in_atag");
		c_afferent_title = bundle.getString("c_in_title");
		c_afferent_id = bundle.getString("c_in_glid");
		c_afferent_type = "1";
		if (c_afferent_title.length() == 0) {
			c_afferent_title = "朋友圈文案";
		}
		if (c_afferent_id.length() == 0) {
			c_afferent_id = "0";
		}
	}
}
