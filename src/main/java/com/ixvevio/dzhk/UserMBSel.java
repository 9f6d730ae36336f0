/*
 * Lets the user pick a material and returns it with RESULT_OK. Kind 8 picks a GIF from a grid and
 * stores it in the tmp_create_qjmbzs preferences. Kind 9 picks a music track and puts its url in
 * the application's c_cur_web_imgurl. Kind 6 records a voice clip, converts it to mp3 and puts
 * that path in the same field. The list kinds load pages of 20 on a worker thread and hand the XML
 * to load_handler on the main thread, where webmbdatatoxml appends models to MBAdapter. Kind 6
 * skips the list and uses AudioRecoderUtils and FFmpeg instead.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.ixvevio.dzhk.tools.AudioRecoderUtils;
import com.ixvevio.dzhk.tools.AudioRecoderUtils.OnAudioStatusUpdateListener;
import com.ixvevio.dzhk.tools.TimeChange;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 素材选择：c_go_lb 8 GIF装饰(结果存 tmp_create_qjmbzs 的 qjzs_pic)，9 背景音乐(结果放 c_cur_web_imgurl)，
   6 个性录音(最长 c_go_lysc 秒，录音文件放 c_cur_web_imgurl)；选好后 RESULT_OK 返回 */
public class UserMBSel extends Activity {
	//————————————————定义全局变量———————————————————
	private int c_afferent_lb = 8;//素材类别
	/**
	 * This is passed-in text. When it is numeric it sets the auto-stop time in seconds; otherwise
	 * recording runs until the button is tapped again.
	 */
	private String c_afferent_lysc = "";//录音秒数
	/**
	 * Page number of the last request. It is reset to 1 on refresh and goes up by one for each
	 * load-more.
	 */
	private int coefficient = 1;
	/**
	 * Last-row position that has already triggered a load, so one scroll position cannot request
	 * the same page twice.
	 */
	private int m_cur_listitem = 0;
	/**
	 * Row count expected once every page requested so far has arrived, at 20 per page. A load-more
	 * fires only when the last visible row equals it.
	 */
	private int m_cur_listitemcount = 20;
	/**
	 * Set when a page's date_count is not exactly 20 or its XML fails to parse. It stops further
	 * load-more requests.
	 */
	private boolean endOfAlbums = false;
	/**
	 * Flips on each button tap: true starts a recording, false stops it. onStop sets it back to
	 * true.
	 */
	private boolean c_tmp_audio_isly = true;//true未录音
	private View loadshowFramelayout = null;
	RelativeLayout.LayoutParams c_tmp_listparams;
	GridView mListView;
	MBAdapter adapter;
	FrameLayout flay_usermbsel_nodata;
	RelativeLayout rlay_usermbsel_footer;
	Button btn_usermbsel_ly;
	AudioRecoderUtils mAudioRecoderUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermbsel);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing c_go_lb gives 0. That is neither 6 nor 9, so the GIF request and the
			// preference result are used, but the column count and thumbnails apply only to
			// exactly 8.
			c_afferent_lb = bundle.getInt("c_go_lb");
			c_afferent_lysc = bundle.getString("c_go_lysc");
		}
		onInit();
		// Recording mode never loads a list. Every other kind starts with a refresh of page 1
		// under the full-screen loading view.
		if (c_afferent_lb == 6) {
			onaudiorecodInit();
		} else {
			load_Thread(1, 1, "1");//1刷新，2加载
		}
	}

	private void onInit() {
		RelativeLayout usermbsel_RLayout = (RelativeLayout) findViewById(R.id.usermbsel_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		usermbsel_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_usermbsel_title = (TextView) findViewById(R.id.txt_usermbsel_title);
		if (c_afferent_lb == 6) {
			txt_usermbsel_title.setText("个性录音");
		} else if (c_afferent_lb == 9) {
			txt_usermbsel_title.setText("选择音乐");
		} else {
			txt_usermbsel_title.setText("选择GIF动画");
		}
		flay_usermbsel_nodata = (FrameLayout) findViewById(R.id.flay_usermbsel_nodata);
		flay_usermbsel_nodata.setVisibility(View.GONE);
		rlay_usermbsel_footer = (RelativeLayout) findViewById(R.id.rlay_usermbsel_footer);
		rlay_usermbsel_footer.setVisibility(View.GONE);
		findViewById(R.id.lay_usermbsel_ly).setVisibility(View.GONE);
		ImageView img_usermbsel_return = (ImageView) findViewById(R.id.img_usermbsel_return);
		img_usermbsel_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// In list modes mAudioRecoderUtils is still null. In recording mode, any take in
				// progress is cancelled so no file is kept.
				if (mAudioRecoderUtils != null) {
					mAudioRecoderUtils.cancelRecord(); //结束录音（不保存录音文件）
				}
				finish();
			}
		});
		mListView = (GridView) findViewById(R.id.gview_usermbsel);
		// GIF按缩略图宽分列，音乐一行一首
		int n = 1;
		if (c_afferent_lb == 8) {
			// Columns are the screen width divided by the thumbnail dimension, using integer
			// division. For example, 1080 px / 300 px gives 3 columns.
			n = ((pubapplication) getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
		}
		mListView.setNumColumns(n);
		// Each cell is the screen width minus 20 px per column, split evenly. With 1080 px and 3
		// columns that is (1080-60)/3 = 340 px. getView gives these same params to every GIF
		// thumbnail.
		c_tmp_listparams = new RelativeLayout.LayoutParams((((pubapplication) getApplication()).c_pub_cur_displaymetrics - n * 20) / n, LayoutParams.WRAP_CONTENT);
		c_tmp_listparams.setMargins(20, 20, 20, 0);
		adapter = new MBAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// Loads the next page only when the last visible row reaches the expected count,
				// more pages may exist, this position has not fired yet, and the network is up.
				// For example, after page 1, showing rows up to 20 matches m_cur_listitemcount 20,
				// so page 2 is requested and the target moves to 40.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
					m_cur_listitem = _lastItem;
					rlay_usermbsel_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					coefficient = coefficient + 1;
					load_Thread(2, 0, String.valueOf(coefficient));
				}
			}
		});
	}

	// 个性录音：录到c_go_lysc秒自动结束，再次点击提前结束；录音转成mp3后返回
	private void onaudiorecodInit() {
		mListView.setVisibility(View.GONE);
		findViewById(R.id.lay_usermbsel_ly).setVisibility(View.VISIBLE);
		final TextView txt_usermbsel_lytime = (TextView) findViewById(R.id.txt_usermbsel_lytime);
		// Non-numeric seconds give 0, which turns off the auto-stop check in onUpdate.
		final float c_tmp_cur_s = ((pubapplication) getApplication()).isNum(c_afferent_lysc) ? Float.valueOf(c_afferent_lysc) : 0;
		final String c_cur_vediopath = ((pubapplication) getApplication()).VIDEO_TEMP_PATH;
		btn_usermbsel_ly = (Button) findViewById(R.id.btn_usermbsel_ly);
		btn_usermbsel_ly.setText("点击说话->录音(需录" + c_afferent_lysc + "秒)");
		mAudioRecoderUtils = new AudioRecoderUtils(c_cur_vediopath);
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new OnAudioStatusUpdateListener() {
			public void onUpdate(double db, long time) {
				txt_usermbsel_lytime.setText(TimeChange.long2String(time));
				// time is compared in milliseconds. With c_go_lysc "15", recording stops at the
				// first update at or past 15000 ms.
				if (c_tmp_cur_s > 0 && time >= 1000 * c_tmp_cur_s) {
					mAudioRecoderUtils.stopRecord(); //结束录音（保存录音文件）
				}
			}

			public void onStop(String filePath) {
				c_tmp_audio_isly = true;
				btn_usermbsel_ly.setText("点击说话->录音(需录" + c_afferent_lysc + "秒)");
				// An empty filePath skips the conversion. Otherwise the loading view covers the
				// page until FFmpeg reports back.
				if (filePath.length() > 0) {
					loadshowFramelayout.setVisibility(View.VISIBLE);
					// The mp3 goes next to the recording with only the extension replaced, so
					// a/b.amr becomes a/b.mp3.
					audiotomp3(filePath, filePath.substring(0, filePath.lastIndexOf(".")) + ".mp3");
				}
			}
		});
		btn_usermbsel_ly.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (c_tmp_audio_isly) {
					c_tmp_audio_isly = false;
					btn_usermbsel_ly.setText("正在录音...(再次点击结束录音)");
					// The file name joins the current user and the current time in milliseconds,
					// so each take gets a new name under VIDEO_TEMP_PATH.
					mAudioRecoderUtils.startRecord(((pubapplication) getApplication()).c_pub_cur_user + "_" + System.currentTimeMillis() + ".amr"); //开始录音
				} else {
					mAudioRecoderUtils.stopRecord(); //结束录音（保存录音文件）
				}
			}
		});
	}

	// amr转mp3：命令按空格拆分，路径中不能有空格
	private void audiotomp3(String tmp_amr, final String tmp_mp3) {
		// -y lets ffmpeg overwrite an existing mp3 of the same name.
		String command_str = "-y -i " + tmp_amr + " " + tmp_mp3;
		try {
			FFmpeg.getInstance(UserMBSel.this).execute(command_str.split(" "), new ExecuteBinaryResponseHandler() {
				public void onStart() {
				}

				public void onProgress(String s) {
				}

				// Only a successful conversion publishes the mp3 path and closes the page with
				// RESULT_OK. A failure hides the loading view and keeps the page open for a new
				// take.
				public void onSuccess(String s) {
					((pubapplication) getApplication()).c_cur_web_imgurl = tmp_mp3;
					setResult(RESULT_OK);
					finish();
				}

				public void onFailure(String s) {
					loadshowFramelayout.setVisibility(View.GONE);
					((pubapplication) getApplication()).showpubDialog(UserMBSel.this, "提示", "对不起，录音保存失败，请重新录音。");
				}

				public void onFinish() {
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// If FFmpeg is already running a command, nothing is converted and the loading view is
			// hidden again.
			loadshowFramelayout.setVisibility(View.GONE);
		}
	}

	/**
	 * tmp_lb is the message kind (1 refresh, 2 load more). tmp_load 1 shows the full-screen
	 * loading view. tmp_page is the 1-based page sent with a page size of 20. Without network,
	 * only a toast is shown.
	 */
	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				// A refresh clears the end flag so paging can start over.
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					String tmp_xml;
					// The blocking read runs here, off the main thread. Its XML is posted to
					// load_handler, because views may only be touched on the main thread.
					if (c_afferent_lb == 9) { //背景音乐
						tmp_xml = ((pubapplication) getApplication()).readwebbaikedata("36", "", ((pubapplication) getApplication()).c_pub_cur_user, "0", "", "", "", "", "20", tmp_page, 0, "");
					} else { //GIF表情(同表情包)
						tmp_xml = ((pubapplication) getApplication()).readwebbaikedata("35", "9", "", "0", "", "", "", "", "", "20", tmp_page, 0, "", "");
					}
					bundle.putString("msg_a", tmp_xml);
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can update
	 * the list and the overlays.
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 刷新
					flay_usermbsel_nodata.setVisibility(View.GONE);
					// A refresh empties the adapter and resets the paging counters to the first
					// page before the new XML is parsed.
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					// false means no rows or unreadable XML, so the empty-data view is shown.
					if (!webmbdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_usermbsel_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// The load-more result is not checked. An empty or bad page only sets
					// endOfAlbums, and the footer is hidden either way.
					webmbdatatoxml(msg.getData().getString("msg_a"), "20");
					adapter.notifyDataSetChanged();
					rlay_usermbsel_footer.setVisibility(View.GONE);
					break;
			}
		}
	};

	//解析素材：GIF取c_title c_pic，音乐取c_title c_url c_time
	private boolean webmbdatatoxml(String tmp_xml, String tmp_num) {
		boolean tmp_return = false;
		try {
			// A parse error, a missing date_count or a tag without text lands in the catch, which
			// ends paging. Rows added before the error stay in the adapter.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					ListViewModel model = new ListViewModel();
					model.list_model_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
					if (c_afferent_lb == 9) {
						model.list_model_http = book.getElementsByTagName("c_url").item(0).getFirstChild().getNodeValue();
						model.list_model_date = book.getElementsByTagName("c_time").item(0).getFirstChild().getNodeValue();
					} else {
						// GIF rows keep the picture url in list_model_http, the same field music
						// uses for its track url, so the click handler can return either one.
						model.list_model_http = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
					}
					adapter.mModels.add(model);
				}
				// Rows were found only if the lists element appeared at least once.
				tmp_return = books.getLength() > 0;
			}
			// date_count is compared as text with the page size. Only exactly "20" keeps paging
			// open, so a page of 7 rows, or "0", ends it.
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count);
		} catch (Exception e) {
			endOfAlbums = true;
		}
		return tmp_return;
	}

	/**
	 * Holds the parsed models in a Vector filled by webmbdatatoxml on the main thread. getView
	 * reuses the row layout, shows the GIF thumbnail only for kind 8, and returns the tapped
	 * item's value as the page result.
	 */
	class MBAdapter extends BaseAdapter {
		Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;
		private Context mContext;

		public MBAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void clean() {
			mModels.clear();
		}

		public int getCount() {
			return mModels.size();
		}

		public Object getItem(int i) {
			return mModels.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ListViewModel model = mModels.get(position);
			if (convertView == null) {
				// Reused rows keep their earlier view settings, so the lines below set the visible
				// state on every call.
				convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
			}
			convertView.findViewById(R.id.fLay_listmainviewhkcj_tstb).setVisibility(View.GONE);
			convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name)).setText(model.list_model_title);
			((TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_isydt)).setText(model.list_model_date);
			ImageView vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
			if (c_afferent_lb == 8) {
				vh_pic.setLayoutParams(c_tmp_listparams);
				Glide.with(mContext).load(model.list_model_http).into(vh_pic);
			} else {
				vh_pic.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Music returns its url through the application field. Any other kind commits
					// the GIF url to preferences synchronously before the page finishes, so the
					// caller can read it at once.
					if (c_afferent_lb == 9) {
						((pubapplication) getApplication()).c_cur_web_imgurl = model.list_model_http;
					} else {
						SharedPreferences.Editor editor = getSharedPreferences("tmp_create_qjmbzs", MODE_PRIVATE).edit();
						editor.putString("qjzs_pic", model.list_model_http);
						editor.commit();
					}
					setResult(RESULT_OK);
					finish();
				}
			});
			return convertView;
		}
	}
}
