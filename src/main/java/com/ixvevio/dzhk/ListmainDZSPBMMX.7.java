package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ListmainDZSPBMMX extends Activity {
	private DZXSPBMMXAdapter adapter;
	private String c_cur_bmid;
	private String c_tmp_cur_c;// 圆角值
	private String c_tmp_cur_pictype;// 图片类型
	String c_tmp_bjmp3;// 背景语音
	private int c_tmp_cur_num;// 图片序号
	private boolean c_tmp_pay_falg;// 支付标志
	String c_cur_vediopath;// 视频文件路径
	String c_tmp_mp3path;// 文字语音
	private String SD_CARD_PATH;
	Uri c_tmp_cur_uri;
	List<String> string_list;
	HashMap<Integer, String> cur_hashMap;
	List<String> audio_list;
	HashMap<Integer, String> cur_hashMapPY;// 保存拼音
	private MediaPlayer mediaPlayer_mp3;
	private int c_tmp_ispy_where;// 从哪个界面调用的拼音

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2000:// 支付返回
			if (resultCode == Activity.RESULT_OK) {
				// A successful payment hides the pay button for the rest of this screen.
				c_tmp_pay_falg = true;
				btn_listmaindzspbmmx_dz.setVisibility(View.GONE);
			}
			break;
		case 1005:// 选择图片
			if (resultCode == RESULT_OK) {
				if (c_tmp_cur_pictype.equalsIgnoreCase("gif")) {// gif动画图
					String tmp_gif = ((pubapplication) getApplication()).getRealFilePath(data.getData());
					// The suffix keeps its dot, so a real extension is found at index 1 or later:
					// ".gif" gives 1, which passes the check.
					String prefix = tmp_gif.substring(tmp_gif.lastIndexOf("."));
					int tmp_gf1 = prefix.toLowerCase().indexOf("gif");
					if (tmp_gf1 > 0) {
						// The first character of a cur_hashMap value tags the entry kind and the
						// rest is the path.
						cur_hashMap.put(c_tmp_cur_num, "2" + tmp_gif);// 2为保存的图片路径
						adapter.notifyDataSetChanged();
					} else {
						((pubapplication) getApplication()).showpubDialog(this, "提示", "对不起，必须选择gif动画图片!如果没有你可以引用默认图片。");
					}
				} else {
					// The previous shared bitmap is recycled before a new one is decoded into the
					// same application field.
					picrecycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory.decodeFile(((pubapplication) getApplication()).getRealFilePath(data.getData()), null);
					if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
						readclippic();
					} else {
						((pubapplication) getApplication()).showpubToast("图片加载错误!");
					}
				}
			}
			break;
		case 1003:// 保存图片
			if (resultCode == RESULT_OK) {
				// The name takes the digits after the decimal point of a random number plus the
				// item number: 0.4821 and item 3 give "wyx_dzxspPhoto4821_3".
				String tmp_aaa = String.valueOf(Math.random());
				tmp_aaa = tmp_aaa.substring(tmp_aaa.indexOf(".") + 1);
				tmp_aaa = SD_CARD_PATH + "wyx_dzxspPhoto" + tmp_aaa + "_" + c_tmp_cur_num;
				if (c_tmp_cur_pictype.equalsIgnoreCase("png")) {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 2;
				} else {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 1;
				}
				// Any corner value other than "0" always saves as png, because JPEG cannot keep
				// the transparent rounded corners.
				if (!c_tmp_cur_c.equalsIgnoreCase("0")) {
					tmp_aaa += ".png";
				} else {
					if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
						tmp_aaa += ".png";
					} else {
						tmp_aaa += ".jpg";
					}
				}
				// The path is recorded before the file is written, so onDestroy deletes it even if
				// this screen ends early.
				string_list.add(tmp_aaa);
				if (!c_tmp_cur_c.equalsIgnoreCase("0")) {// 需要圆角
					((pubapplication) getApplication()).Bitmaptofile_png(
							((pubapplication) getApplication()).createRoundConerImage(((pubapplication) getApplication()).c_pub_cur_main_bitmap, Integer.valueOf(c_tmp_cur_c)), tmp_aaa, 80);
				} else {// 不需要圆角
					if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
						((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).c_pub_cur_main_bitmap, tmp_aaa, 80);
					} else {
						((pubapplication) getApplication()).Bitmaptofile(((pubapplication) getApplication()).c_pub_cur_main_bitmap, tmp_aaa, 80);
					}
				}
				String loc_name = tmp_aaa;
				cur_hashMap.put(c_tmp_cur_num, "2" + loc_name);// 2为保存的图片路径
				adapter.notifyDataSetChanged();
				// The shared bitmap has been written to disk by now, so it is recycled at once to
				// free memory.
				if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
					((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
				}
				System.gc();
			}
			break;
		case 1006:// 视频
			if (resultCode == RESULT_OK) {
				String tmp_uri = ((pubapplication) getApplication()).getRealFilePath(data.getData());
				String prefix = tmp_uri.substring(tmp_uri.lastIndexOf("."));
				int tmp_gf1 = prefix.toLowerCase().indexOf("mp4");
				// A file whose extension contains "mp4" is kept as a video; anything else is
				// decoded as a still image.
				if (tmp_gf1 > 0) {// 动画视频
					mediaPlayer_mp3 = new MediaPlayer();
					try {
						mediaPlayer_mp3.setDataSource(tmp_uri);
						mediaPlayer_mp3.prepare();
					} catch (Exception e) {
					}
					// Clips longer than 60 * 1000 ms (one minute) are stored only if the user taps
					// continue; shorter ones are stored at once.
					if (mediaPlayer_mp3.getDuration() > 60 * 1000) {
						Dialog d_cur_dialog = new AlertDialog.Builder(ListmainDZSPBMMX.this).setTitle("提示").setMessage("您选的视频文件有点长，生成过程中可能会中断，" + " 是否继续？")
								.setPositiveButton("继续", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										cur_hashMap.put(c_tmp_cur_num, "4" + tmp_uri);// 4为保存的视频文件路径
										adapter.notifyDataSetChanged();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).create();
						d_cur_dialog.show();
					} else {
						cur_hashMap.put(c_tmp_cur_num, "4" + tmp_uri);// 4为保存的视频文件路径
						adapter.notifyDataSetChanged();
					}
					// The player is used here only to read the duration, so it is released right
					// after; the dialog callback uses tmp_uri, not the player.
					mediaPlayer_mp3.release();
				} else {// 静态图片可以引用
					picrecycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory.decodeFile(((pubapplication) getApplication()).getRealFilePath(data.getData()), null);
					if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
						readclippic();
					} else {
						((pubapplication) getApplication()).showpubToast("图片加载错误!");
					}
				}
			}
			break;
		case 1004:// 引用
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// Pinyin picks go into their own map as bare paths, without a kind tag.
				if (c_tmp_ispy_where == 1) {
					cur_hashMapPY.put(c_tmp_cur_num, ((pubapplication) getApplication()).getRealFilePath(uri));// 记录拼音
				} else {
					cur_hashMap.put(c_tmp_cur_num, "3" + ((pubapplication) getApplication()).getRealFilePath(uri));// 3为引用的文件路径
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	Receiver_DownFonts down_receiver;

	@Override
	protected void onResume() {// 重写resume方法
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {// 重写pause方法
		if (mediaPlayer_mp3 != null) {
			boolean tmp_playing = false;
			// isPlaying throws IllegalStateException in some player states; that case counts as
			// not playing.
			try {
				tmp_playing = mediaPlayer_mp3.isPlaying();
			} catch (IllegalStateException e) {
			}
			if (tmp_playing) {
				mediaPlayer_mp3.stop();
			}
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// All cleanup here, including unregistering down_receiver, runs only when c_pub_cur_user
		// is non-empty; the image caches below are cleared in every case.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
			unregisterReceiver(down_receiver);
			picrecycle();
			if (c_tmp_cur_uri != null) {
				c_tmp_cur_uri = null;
			}
			if (cur_hashMap != null) {
				cur_hashMap.clear();
				cur_hashMap = null;
			}
			if (cur_hashMapPY != null) {
				cur_hashMapPY.clear();
				cur_hashMapPY = null;
			}
			if (string_list != null && string_list.size() > 0) {
				for (int i = 0; i < string_list.size(); i++) {
					File dfile = new File(string_list.get(i).toString());
					if (dfile.exists()) {
						dfile.delete();// 删除保存的图片文件
					}
				}
			}
			if (audio_list != null && audio_list.size() > 0) {
				for (int i = 0; i < audio_list.size(); i++) {
					File dfile = new File(audio_list.get(i).toString());
					if (dfile.exists()) {
						dfile.delete();// 删除语音文件
					}
				}
				for (int i = 0; i < audio_list.size(); i++) {
					// Each .amr recording may have a .mp3 with the same name, which is deleted as
					// well.
					String tmp_aa = audio_list.get(i).toString().replace(".amr", ".mp3");
					File dfile = new File(tmp_aa);
					if (dfile.exists()) {
						dfile.delete();// 删除语音对应的临时MP3
					}
				}
			}
			// Both audio files live under c_cur_vediopath.
			File dfile = new File(c_cur_vediopath + c_tmp_mp3path);// 字音
			if (dfile.exists()) {
				dfile.delete();
			}
			File dfile1 = new File(c_cur_vediopath + c_tmp_bjmp3);// 背景语音
			if (dfile1.exists()) {
				dfile1.delete();
			}
			if (adapter != null) {
				adapter.clean();
				adapter = null;
			}
			if (mediaPlayer_mp3 != null) {
				boolean tmp_playing = false;
				// If isPlaying throws, the player is treated as unusable and released.
				try {
					tmp_playing = mediaPlayer_mp3.isPlaying();
				} catch (IllegalStateException e) {
					mediaPlayer_mp3.release();
					mediaPlayer_mp3 = null;
				}
				if (tmp_playing) {
					mediaPlayer_mp3.stop();
					mediaPlayer_mp3.release();
					mediaPlayer_mp3 = null;
				}
			}
		}
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the image layer first. While the preview is shown the window stays open.
			// Otherwise an existing bmid asks for confirmation before closing.
			if (loadshowFrameImagelayout.getVisibility() == View.VISIBLE) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			} else if (viewshowFramelayout.getVisibility() == View.VISIBLE) {
				if (loadshowFramelayout.getVisibility() == View.VISIBLE) {
					loadshowFramelayout.setVisibility(View.GONE);
				}
				((pubapplication) getApplication()).showpubToast("不能关闭窗体，请先选择 保存视频 或 重新定制。");
			} else {
				if (c_cur_bmid.length() > 0) {
					chkexiteditdialog();
				} else {
					closepub();
				}
			}
		}
		return false;
	}

	/**
	 * The bitmap sits on the application object, so it is shared across screens; it is recycled
	 * only once and then nulled.
	 */
	private void picrecycle() {// 回收定制图片资源
		if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
			((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();
			((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
			System.gc();
		}
	}

	private View loadshowFramelayout = null;
	private View loadshowFrameImagelayout = null;
	private View viewshowFramelayout;
	Button btn_listmaindzspbmmx_dz;

	class DZXSPBMMXAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

		private DZXSPBMMXAdapter(Context context, ListView mlistview) { // 构造方法
			mInflater = LayoutInflater.from(context);
		}

		private void addDZXSPMBMXListView(int c_sort, String db_id, String db_linkid, String db_xh, int db_type, String db_pic, String db_mrpic, String db_ysxz, String db_bty, String db_circle,
				String db_ispy, String db_pysc, String db_pictype) {
			ListViewModel model = new ListViewModel();

			model.list_model_sort = c_sort;
			model.list_model_id = db_id;
			model.list_model_wxid = db_linkid;
			model.list_model_lb = db_xh;
			model.list_model_pic = db_pic;
			model.list_model_pic2 = db_mrpic;
			model.list_model_isms = db_type;// 判断类型
			model.list_model_isfs = db_ysxz;
			model.list_model_istj = db_bty;
			model.list_model_yyjf = db_circle;
			model.list_model_sdate = db_ispy;
			model.list_model_edate = db_pysc;
			model.list_model_pic5 = db_pictype;// 图片小类
			mModels.add(model);
		}

		private void clean() {
			mModels.clear();
		}

		private void clear(int position) {
			mModels.remove(position);
		}

		private final class ViewHolder {
			public Button vh_imgpy;// 输入框顶部拼音图标
			public TextView vh_xh;// 项目标注序号
			public ImageView vh_pic; // 图标
			public Button vh_btn; // 图标关闭
			public TextView vh_txthint; // 文字提示标签
			public EditText vh_edttxt; // 可输入文字标签
			public RelativeLayout vh_rlaypic;
			public ImageView vh_imgtxt;
			MyTextWatcher mTextWatcher;

			/**
			 * Rows are reused, so the watcher must be pointed at the new position before any text
			 * change is handled.
			 */
			public void updatePosition(int position) {
				mTextWatcher.updatePosition(position);
			}

		}

		ViewHolder list_holder = null;

		@Override
		public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			if (position >= getCount()) {
				return null;
			} else {
				return mModels.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

}
