package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Activity listing fill-in slots, each taking text, a picture, an audio file or a video,
 * optionally with dubbing.
 */
public class ListmainDZSPBMMX extends Activity
{
	private View loadshowFrameImagelayout = null;
	private View buttonFramelayout = null;
	Button btn_audiorecod;

	ImageView img_frameimgeshow;
	private String c_afferent_mburl;
	private String c_afferent_mbcmd;
	private String c_tmp_cur_w;
	private String c_tmp_cur_h;
	private String c_tmp_cur_c;
	private String c_tmp_cur_s;
	private String c_tmp_cur_pictype;

	private int c_tmp_cur_num;
	private int c_tmp_ispy_where;

	private int mTouchItemPosition;
	/**
	 * Values are one type code ('1' text, '2' picture, '3' audio, '4' video) followed by the
	 * content. The bare code, e.g. "2", means the slot is empty.
	 */
	HashMap<Integer, String> cur_hashMap;
	HashMap<Integer, String> cur_hashMapPY;
	private DZXSPBMMXAdapter adapter;
	private MediaPlayer mediaPlayer_mp3;

	class MyTextWatcher implements TextWatcher
	{ // 文本变化监听类
		private int mPosition;
		private void updatePosition(int position) { mPosition = position; }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The value is stored under the position last given to updatePosition. The setText at
			// 236 during binding also runs this, so updatePosition must happen before it or the
			// text lands on the previous row.
			cur_hashMap.put(mPosition, "1" + s.toString()); // 类型 1 文本 2 图片 3 语音文件 4 视频文件
		}
	}

	class DZXSPBMMXAdapter extends BaseAdapter
	{ // 列表多类型数据适配器
		private LayoutInflater mInflater;
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

		ViewHolder list_holder = null; // ListView缓存类
		private final class ViewHolder {
			// 缓存视图控件
			public TextView vh_xh;
			public ImageView vh_pic;
			public Button vh_btn;
			public ImageView vh_imgtxt;
			public EditText vh_edttxt;
			public TextView vh_txthint;
			public RelativeLayout vh_rlaypic;
			public Button vh_imgpy;
			// 动态文本监听
			MyTextWatcher mTextWatcher;

			public void updatePosition(int position)
			{
				this.mTextWatcher.updatePosition(position);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Only sort 15 is bound. Any other sort returns convertView exactly as passed in.
			list_holder = null;
			final ListViewModel model = mModels.get(position);
			switch (model.list_model_sort) // 不同ID的视图,加载或切换不同的布局
			{
			case 15:
				// Rows with an empty id are left unbound.
				if (model.list_model_id.length() != 0)
				{
					if (convertView == null)
					{
						list_holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.listmaindzspbmmxview, null);
						list_holder.vh_pic = (ImageView)convertView.findViewById(R.id.img_listmaindzspbmmxview_pic); // 缩略图
						list_holder.vh_btn = (Button)convertView.findViewById(R.id.btn_listmaindzspbmmxview_mrpic); // 引用默认内容按钮
						list_holder.vh_xh = (TextView)convertView.findViewById(R.id.txt_listmaindzspbmmxview_xh); // 序号
						list_holder.vh_imgtxt = (ImageView)convertView.findViewById(R.id.img_listmaindzspbmmxview_txt); // 小编辑图片
						list_holder.vh_edttxt = (EditText)convertView.findViewById(R.id.edt_listmaindzspbmmxview_txt); // 小编辑文本
						list_holder.vh_txthint = (TextView)convertView.findViewById(R.id.txt_listmaindzspbmmxview_pichint);
						list_holder.vh_rlaypic = (RelativeLayout)convertView.findViewById(R.id.rLay_listmaindzspbmmxview_pic);
						list_holder.vh_imgpy = (Button)convertView.findViewById(R.id.btn_listmaindzspbmmxview_py); // 配音按钮
						list_holder.vh_edttxt.setOnTouchListener(new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								// The tag is the row position set at 241. Recording it lets the
								// rebind at 242 give focus back to the row being typed in.
								mTouchItemPosition = (Integer) v.getTag();
								return false;
							}
						});
						list_holder.mTextWatcher = new MyTextWatcher();
						list_holder.vh_edttxt.addTextChangedListener(list_holder.mTextWatcher);
						// A fresh holder gets its watcher position before any text is set.
						list_holder.updatePosition(position);
						convertView.setTag(list_holder); // 缓存已经设置好的视图
					} else
					{
						list_holder = (ViewHolder) convertView.getTag();
						// A recycled holder's watcher is moved to the new row before the EditText
						// is refilled.
						list_holder.updatePosition(position);
					}
					list_holder.vh_xh.setText(model.list_model_lb);
					// Strings of 2 chars or fewer count as no picture.
					if (model.list_model_pic.length() > 2){
						ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, ((pubapplication) getApplication()).universal_options_slt);
					}else{
						 list_holder.vh_pic.setImageResource(R.drawable.no_pic);
					}
					if (model.list_model_pic2.length() > 2)
					{
						if (model.list_model_isms == 2)
						{
							list_holder.vh_btn.setText("引用默认图片");
							if(model.list_model_pic5.equalsIgnoreCase("gif")){
								// A cleared picture entry (under 3 chars, e.g. "2") is refilled
								// with the default picture on every bind for gif slots.
								if(cur_hashMap.get(position).length() < 3){
									cur_hashMap.put(position, "2" + model.list_model_pic2);
								}
							}
						} else
							list_holder.vh_btn.setText("引用默认文字");
						list_holder.vh_btn.setVisibility(View.VISIBLE);
					} else
						list_holder.vh_btn.setVisibility(View.GONE);
					// Every bind resets the dubbing button, since a recycled view may carry the
					// red icon or visibility of another row.
					list_holder.vh_imgpy.setBackgroundResource(R.drawable.ic_play_video);
					list_holder.vh_imgpy.setVisibility(View.GONE);
					// 按编辑类型显示对应控件
					if (model.list_model_isms == 1)
					{
						list_holder.vh_edttxt.setVisibility(View.VISIBLE);
						list_holder.vh_imgtxt.setVisibility(View.GONE);
						list_holder.vh_rlaypic.setVisibility(View.GONE);
						list_holder.vh_txthint.setVisibility(View.GONE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_edttxt.setHint("(必填) 请输入文字内容 (1/" + model.list_model_isfs + ")");
						else
							list_holder.vh_edttxt.setHint("请输入文字内容 (1/" + model.list_model_isfs + ")");
						list_holder.vh_edttxt.setHintTextColor(0xFF888888);
						// For text rows list_model_isfs must be a plain integer, e.g. "20" caps
						// input at 20 characters. Integer.valueOf throws NumberFormatException
						// otherwise.
						list_holder.vh_edttxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(model.list_model_isfs)) });
						if (model.list_model_sdate.equalsIgnoreCase("1") ) list_holder.vh_imgpy.setVisibility(View.VISIBLE);
					} else if (model.list_model_isms == 3){
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_txthint.setText("(必选)点击添加语音文件\n(" + model.list_model_isfs + ")");
						else
							list_holder.vh_txthint.setText("点击添加语音文件\n(" + model.list_model_isfs + ")");
					} else if (model.list_model_isms == 4) {
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_txthint.setText("(必选)点击添加MP4视频或图片\n(" + model.list_model_isfs + ")");
						else
							list_holder.vh_txthint.setText("点击添加MP4视频或图片\n(" + model.list_model_isfs + ")");
						if (model.list_model_sdate.equalsIgnoreCase("1") ) list_holder.vh_imgpy.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_txthint.setText("(必选)点击添加" + model.list_model_pic5 + "图片\n(" + model.list_model_isfs + ")");
						else
							list_holder.vh_txthint.setText("点击添加" + model.list_model_pic5 + "图片\n(" + model.list_model_isfs + ")");
						if (model.list_model_sdate.equalsIgnoreCase("1") ) list_holder.vh_imgpy.setVisibility(View.VISIBLE);
					}
					if(cur_hashMap.get(position) != null){
						String tmp_type = cur_hashMap.get(position).substring(0, 1);
						if(tmp_type.equalsIgnoreCase("2")){
							if(cur_hashMap.get(position).substring(1).length() > 2){
								if(cur_hashMap.get(position).substring(1).substring(0, 7).toLowerCase().equalsIgnoreCase("http://") ||
										cur_hashMap.get(position).substring(1).substring(0, 8).toLowerCase().equalsIgnoreCase("https://")){
									// url 地址
									ImageLoader.getInstance().displayImage(cur_hashMap.get(position).substring(1),
											list_holder.vh_imgtxt, ((pubapplication) getApplication()).universal_options_slt); // 网络图片
								}else{
									ImageLoader.getInstance().displayImage("file://" + cur_hashMap.get(position).substring(1),
											list_holder.vh_imgtxt, ((pubapplication) getApplication()).universal_options_slt); // 本地图片
								}
								list_holder.vh_txthint.setVisibility(View.GONE);
								// A dubbing path longer than 2 chars switches the icon to red to
								// show dubbing exists.
								if (cur_hashMapPY.get(position).length() > 2) list_holder.vh_imgpy.setBackgroundResource(R.drawable.ic_play_red);
							}else{
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_addphoto);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						}else if(tmp_type.equalsIgnoreCase("3")){
							if(cur_hashMap.get(position).substring(1).length() > 2){
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_audio);
								list_holder.vh_txthint.setText("长按可删除语音文件\n(可重新选择)");
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}else{
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_addaudio);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						}else if(tmp_type.equalsIgnoreCase("4")){
							if(cur_hashMap.get(position).substring(1).length() > 2){
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_video);
								list_holder.vh_txthint.setText("已选择视频文件\n(可重新选择)");
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}else{
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_video);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						}else{
							list_holder.vh_edttxt.setText(cur_hashMap.get(position).substring(1));
							if (cur_hashMapPY.get(position).length() > 2) list_holder.vh_imgpy.setBackgroundResource(R.drawable.ic_play_red);
						}
					}
					list_holder.vh_imgtxt.setTag(position); // 数据缓存
					list_holder.vh_edttxt.setTag(position);
					// Recycled EditTexts would otherwise keep focus on whatever row they now show.
					if (mTouchItemPosition == position)
					{ // 有焦点
						list_holder.vh_edttxt.requestFocus();
						list_holder.vh_edttxt.setSelection(list_holder.vh_edttxt.getText().length());
					} else
						list_holder.vh_edttxt.clearFocus();
					// 事件
					list_holder.vh_pic.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (model.list_model_pic.length() > 2){
								ImageLoader.getInstance().displayImage(model.list_model_pic, img_frameimgeshow, ((pubapplication) getApplication()).universal_options_slt);
								loadshowFrameImagelayout.setVisibility(View.VISIBLE);
							}
						}
					});
					list_holder.vh_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (model.list_model_pic2.length() > 2)
							{
								if (model.list_model_isms == 2)
									cur_hashMap.put(position, "2" + model.list_model_pic2);
								else
									cur_hashMap.put(position, "1" + model.list_model_pic2);
								// The rebind writes the default into the EditText, and the watcher
								// then stores it as "1"-prefixed text.
								adapter.notifyDataSetChanged();
							}
						}
					});
					list_holder.vh_imgtxt.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 0 marks the pick as main content for this row; the dubbing button
							// uses 1.
							c_tmp_ispy_where = 0;
							c_tmp_cur_num = position;
							if (model.list_model_isms == 2){
								c_tmp_cur_c = model.list_model_yyjf;
								c_tmp_cur_pictype = model.list_model_pic5;
								// A new picture may be picked unless the slot is a gif with a
								// default picture and both afferent values are non-empty. In that
								// case only the toast is shown.
								if(!c_tmp_cur_pictype.equalsIgnoreCase("gif") ||
										model.list_model_pic2.length() <= 2 ||
										c_afferent_mburl.length() <= 0 ||
										c_afferent_mbcmd.length() <= 0)
								{
									// list_model_isfs is "WxH" here, e.g. "640x480" gives w "640"
									// and h "480". Without an 'x' after the first character, the
									// previous w/h are kept.
									if (model.list_model_isfs.indexOf("x") > 0){
										c_tmp_cur_w = model.list_model_isfs.substring(0, model.list_model_isfs.indexOf("x"));
										c_tmp_cur_h = model.list_model_isfs.substring(model.list_model_isfs.indexOf("x") + 1);
									}
									// 选择图片
									Intent intentx = new Intent(Intent.ACTION_PICK);
									intentx.setType("image/*");
									// Request code 1005 is the picture pick, and 1006 is the video
									// pick.
									startActivityForResult(intentx, 1005);
								}else
									((pubapplication) getApplication()).showpubToast("对不起，这里不需要替换！");
							}else if (model.list_model_isms == 3){
								// For audio rows, list_model_isfs is the value shown in the hint
								// and stored as c_tmp_cur_s.
								c_tmp_cur_s = model.list_model_isfs;
								if(cur_hashMap.get(position) != null)
								{
									if(cur_hashMap.get(position).substring(0, 1).equalsIgnoreCase("3") && cur_hashMap.get(position).substring(1).length() > 2)
									{ // 播放录音文件
										if (mediaPlayer_mp3 != null)
										{
											boolean mb_play = false;
											try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
											if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
										}
										mediaPlayer_mp3 = new MediaPlayer();
										// A failed setDataSource is swallowed. prepare() then
										// throws and is also swallowed, so nothing plays and no
										// message is shown.
										try { mediaPlayer_mp3.setDataSource(cur_hashMap.get(position).substring(1)); } catch (Exception e) { }
										mediaPlayer_mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
										{
											@Override
											public void onCompletion(MediaPlayer mp)
											{
												// The field still points at this released player.
												// The next isPlaying() call then throws
												// IllegalStateException, which the catch blocks drop
												// by releasing again and setting the field to null.
												mp.release();
											}
										});
										try { mediaPlayer_mp3.prepare();
												mediaPlayer_mp3.start();
										}catch (IllegalStateException e){}
										catch (IOException e){}
									}else
										startTakeamp3(); // 录音文件
								}else
									startTakeamp3(); // 录音文件
							}else if(model.list_model_isms == 4){
								c_tmp_cur_c = model.list_model_yyjf;
								c_tmp_cur_pictype = model.list_model_pic5;
								if (model.list_model_isfs.indexOf("x") > 0){
									c_tmp_cur_w = model.list_model_isfs.substring(0, model.list_model_isfs.indexOf("x"));
									c_tmp_cur_h = model.list_model_isfs.substring(model.list_model_isfs.indexOf("x") + 1);
								}
								// 选择视频或图片
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/;video/");
								startActivityForResult(intent, 1006);
							}
						}
					});
					list_holder.vh_imgtxt.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v) {
							if (model.list_model_isms == 2){
								// Resetting to the bare type code clears the content. The rebind
								// then shows the add icon.
								cur_hashMap.put(position, "2");
								adapter.notifyDataSetChanged();
							}else if (model.list_model_isms == 3){
								cur_hashMap.put(position, "3");
								adapter.notifyDataSetChanged();
								if (mediaPlayer_mp3 != null) { // 停止播放
									boolean mb_play = false;
									try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
									if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
								}
							}
							// Returning false leaves the long press unconsumed, so the click
							// listener can still fire when the finger lifts.
							return false;
						}
					});
					list_holder.vh_imgpy.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view) {
							// 1 marks the action as dubbing for this row; the main content pick
							// uses 0.
							c_tmp_ispy_where = 1;
							c_tmp_cur_num = position;
							// For dubbing, the seconds to record come from list_model_edate, not
							// list_model_isfs.
							c_tmp_cur_s = model.list_model_edate;
							if(cur_hashMapPY.get(position) != null)// 播放配音或录制配音
							{
								// The type code is only used to choose which toast to show.
								String tmp_type = cur_hashMap.get(position).substring(0, 1);
								// Dubbing needs any non-empty content; the display checks use a
								// longer threshold of more than 2 chars.
								if(cur_hashMap.get(position).substring(1).length() > 0)
								{
									// An empty dubbing path opens the recording panel instead of
									// playing.
									if (cur_hashMapPY.get(position).length() > 0){ // 播放配音文件
										if (mediaPlayer_mp3 != null){
											boolean mb_play = false;
											try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
											if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
										}
										mediaPlayer_mp3 = new MediaPlayer();
										try { mediaPlayer_mp3.setDataSource(cur_hashMapPY.get(position)); } catch (Exception e) { }
										mediaPlayer_mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
											@Override
											public void onCompletion(MediaPlayer mp)
											{
												mp.release();
											}
										});
										try { mediaPlayer_mp3.prepare();
												mediaPlayer_mp3.start();
										}catch (IllegalStateException e){}
										catch (IOException e){}
									}
									else{ // 录音配音
										btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
										buttonFramelayout.setVisibility(View.VISIBLE);
									}
								}else{
									if(tmp_type.equalsIgnoreCase("2"))
										((pubapplication) getApplication()).showpubToast("请先选择图片才能配音！");
									else
										((pubapplication) getApplication()).showpubToast("请先输入对应的文字才能配音！");
								}
							}
						}
			        });
					list_holder.vh_imgpy.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View view) {
							// Clearing to an empty string makes the next click open the recording
							// panel.
							cur_hashMapPY.put(position, "");
							adapter.notifyDataSetChanged();
							if (mediaPlayer_mp3 != null){ // 停止播放
								boolean mb_play = false;
								try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
								if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
							}
							return false;
						}
					});
				}
				break;
			default:
				break;
			}
			return convertView;
		}
	}
}
