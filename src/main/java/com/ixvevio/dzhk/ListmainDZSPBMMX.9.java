package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.HashMap;

public class ListmainDZSPBMMX extends Activity {

	class DZXSPBMMXAdapter extends BaseAdapter {

		private final class ViewHolder {
            public TextView vh_txthint; // 提示文字
            public ImageView vh_pic;
            public Button vh_btn;
            public Button vh_imgpy;
            public ImageView vh_imgtxt;
            public TextView vh_xh; // 序号
            public EditText vh_edttxt; // 编辑区
            public RelativeLayout vh_rlaypic;
            MyTextWatcher   mTextWatcher ;

            /**
             * Call this on every bind so a reused watcher files edits under the row now shown.
             */
            public void updatePosition(int position) {
                mTextWatcher.updatePosition(position);
            }
        }
	}

    /**
     * 重写onTextChanged onTextChanged事件中 start 光标所在的起始地址 before 之前的字符长度
     * count 插入的字符长度
     */
    class MyTextWatcher implements TextWatcher {

        private int mPosition;

        /**
         * mPosition stays 0 until set, so earlier edits land under key 0.
         */
        private void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 存储修改后的数据
            HashMap<Integer, String> hashMap = cur_hashMap;
            // The stored value is "1" followed by the text, keyed by row position, and each edit
            // replaces the row's previous entry. cur_hashMap must be set before any text changes.
            hashMap.put(mPosition, "1" + s.toString());
        }
    }


    HashMap<Integer, String> cur_hashMap;
    public class Receiver_DownFonts extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the value "3" shows the dialog, compared ignoring case. Other values do
            // nothing.
            if (intent.getStringExtra("c_send_text").toString().equalsIgnoreCase("3")) {
                pubapplication myApp = (pubapplication) getApplication();
                myApp.showpubDialog(ListmainDZSPBMMX.this, "提示", "字体下载成功！");
            }
        }
    }

}
