/*
 * Lets the user pick tags from up to four lists, or type a search keyword, and hands the choice
 * back to the caller through the "SelectTagText" preferences file plus RESULT_OK. Intent extras
 * set which lists show, how many tags may be picked and which tags start checked, and the
 * application object can replace three of the title lists. With a limit of exactly one, tapping a
 * tag saves it and closes at once; otherwise taps toggle checks and the save button gathers them.
 * Every exit that stores a result writes tag_type ("1" for a keyword, "2" for tags) and tag_text,
 * and sets RESULT_OK only if the commit succeeds.
 */
package com.ixvevio.dzhk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tagview.Tag;
import com.ixvevio.dzhk.tagview.TagListView;
import com.ixvevio.dzhk.tagview.TagView;
import com.ixvevio.dzhk.tools.LanBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectHLTag extends LanBaseActivity {

	/**
	 * Digits naming the sections to show: "0" shows jr, hy and fg; otherwise "3", "1", "2" and "5"
	 * each turn on jr, hy, fg and jq.
	 */
	private String c_cur_tag_lb = "";
	/**
	 * Most tags that may be saved; exactly 1 switches every list to pick-and-close mode, and tags
	 * are only pre-checked when it is above 1.
	 */
	private int c_cur_tag_num = 1;
	/**
	 * Earlier selection text; any title found inside it as a substring starts checked.
	 */
	private String c_cur_tag_text = "";
	/**
	 * Last tag picked in single mode, shared by all four listeners, so a pick in one list unchecks
	 * the earlier pick even when it sits in another list.
	 */
	Tag c_cur_old_tag = null;

	/**
	 * Tag lists backing the four views; listeners change these Tag objects in place and the save
	 * button reads their checked state.
	 */
	private final List<Tag> mTags_hy = new ArrayList<Tag>();
	private final List<Tag> mTags_fg = new ArrayList<Tag>();
	private final List<Tag> mTags_jr = new ArrayList<Tag>();
	private final List<Tag> mTags_jq = new ArrayList<Tag>();
	private String lb_jr_titles = "同学会,七夕,母亲,父亲,教师,中秋,国庆,春节";
	private String lb_hy_titles = "教育,服务,互联网,电商,餐饮,创意,贺卡,满月,百日,周岁";
	private String lb_fg_titles = "商务,科技,杯旧,复古,清新,文艺,唯美,浪漫,卡通";
	/**
	 * Each entry is "name|month" with a month from 1 to 12; setCFData filters on the number after
	 * the bar.
	 */
	private String lb_jq_titles = "立春|2,雨水|2,惊蛰|3,春分|3,清明|4,谷雨|4,立夏|5,小满|5,芒种|6,夏至|6,小暑|7,大暑|7,处暑|8,立秋|8,白露|9,秋分|9,寒露|10,霜降|10,立冬|11,小雪|11,大雪|12,冬至|12,小寒|1,大寒|1";

	private TextView txt_selecthltag_title;
	private EditText edt_selecthltag_key;
	private TagListView mTagListView_hy;
	private TagListView mTagListView_fg;
	private TagListView mTagListView_jr;
	private TagListView mTagListView_jq;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecthltag);
		// All three extras are read before onInit, which uses them to build, pre-check and show
		// the lists.
		Bundle bd = getIntent().getExtras();
		c_cur_tag_lb = bd.getString("c_go_lb");
		c_cur_tag_num = bd.getInt("c_go_num");
		c_cur_tag_text = bd.getString("c_go_value");
		onInit();
	}

	private void onInit() {
		imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		txt_selecthltag_title = (TextView) findViewById(R.id.txt_selecthltag_title);
		edt_selecthltag_key = (EditText) findViewById(R.id.edt_selecthltag_key);
		LinearLayout lay_selecthltag_top = (LinearLayout) findViewById(R.id.lay_selecthltag_top);
		LinearLayout lay_selecthltag_hy = (LinearLayout) findViewById(R.id.lay_selecthltag_hy);
		LinearLayout lay_selecthltag_fg = (LinearLayout) findViewById(R.id.lay_selecthltag_fg);
		LinearLayout lay_selecthltag_jr = (LinearLayout) findViewById(R.id.lay_selecthltag_jr);
		LinearLayout lay_selecthltag_jq = (LinearLayout) findViewById(R.id.lay_selecthltag_jq);
		// Every section starts hidden and the checks at the end of onInit only turn on the ones
		// c_cur_tag_lb names, which is why the jr check there needs no else branch.
		lay_selecthltag_hy.setVisibility(View.GONE);
		lay_selecthltag_fg.setVisibility(View.GONE);
		lay_selecthltag_jr.setVisibility(View.GONE);
		lay_selecthltag_jq.setVisibility(View.GONE);

		// 标签选择数小于等于1时隐藏顶部工具条
		if (c_cur_tag_num <= 1) {
			lay_selecthltag_top.setVisibility(View.GONE);
		}

		// A bar past index 0 means the application holds its own lists: segments 0, 1 and 2
		// replace jr, hy and fg, so at least three segments are needed. For "a,b|c|d" jr becomes
		// "a,b", hy "c" and fg "d"; the jq list is never replaced.
		if (((pubapplication) this.getApplication()).c_cur_cj_taglist
				.indexOf("|") > 0) {
			String[] c_tmp_taglist = ((pubapplication) this.getApplication()).c_cur_cj_taglist
					.split("\\|");
			lb_jr_titles = c_tmp_taglist[0];
			lb_hy_titles = c_tmp_taglist[1];
			lb_fg_titles = c_tmp_taglist[2];
		}

		ImageView btn_selecthltag_return = (ImageView) findViewById(R.id.btn_selecthltag_return);
		btn_selecthltag_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);// 退出时动画
			}
		});
		ImageView img_selecthltag_close = (ImageView) findViewById(R.id.img_selecthltag_close);
		img_selecthltag_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);// 退出时动画
			}
		});

		RelativeLayout ray_selecthltag_save = (RelativeLayout) findViewById(R.id.ray_selecthltag_save);
		ray_selecthltag_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int ksel = 0;
				String txt_selecttag_result = "";
				// Lists are joined in jr, hy, fg, jq order whatever the visibility, so the result
				// follows that order and pre-checked tags in hidden sections are counted too.
				List<Tag> allTags = new ArrayList<Tag>();
				allTags.addAll(mTags_jr);
				allTags.addAll(mTags_hy);
				allTags.addAll(mTags_fg);
				allTags.addAll(mTags_jq);
				if (allTags.size() > 0) {
					for (int i = 0; i < allTags.size(); i++) {
						if (allTags.get(i).isChecked()) {
							// Each title gets a leading space, so checking 七夕 and 教育 yields " 七夕
							// 教育".
							txt_selecttag_result = txt_selecttag_result + " "
									+ allTags.get(i).getTitle();
							ksel = ksel + 1;
						}
					}
				}
				// 必须大于0且小于等于选择数
				if (ksel == 0 || ksel > c_cur_tag_num) {
					((pubapplication) SelectHLTag.this.getApplication())
							.showpubToast("请先选择标签(最多" + c_cur_tag_num + "项)");
					// With a limit of 3, four checked tags end here and the screen stays open with
					// its checks intact.
					return;
				}
				SharedPreferences sp = getSharedPreferences("SelectTagText", 0);
				SharedPreferences.Editor spe = sp.edit();
				spe.putString("tag_type", "2");
				spe.putString("tag_text", txt_selecttag_result);
				// A failed commit still finishes, leaving the default result, so the caller gets
				// no RESULT_OK.
				if (spe.commit()) {
					setResult(RESULT_OK);
				}
				SelectHLTag.this.finish();
			}
		});

		final Button btn_selecthltag_search = (Button) findViewById(R.id.btn_selecthltag_search);
		btn_selecthltag_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (edt_selecthltag_key.getText().toString().length() > 0) {
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// Length counts characters: "生日" (2) searches at once, while "生日贺卡" (4) first
					// shows the dialog.
					if (edt_selecthltag_key.getText().toString().length() > 3) {
						Dialog builder = new AlertDialog.Builder(SelectHLTag.this)
								.setTitle(getResources().getString(R.string.hint_title))
								.setMessage("您好，建议简化搜索关健词，如想查找“生日贺卡”，只需输入“生日”两字进行检索，否则可能会搜索不到记录。确认要修改一下再检索吗？")
								.setPositiveButton(
										getResources().getString(R.string.queren_btn),
										new DialogInterface.OnClickListener() {
											// Does nothing, so the dialog just closes and the
											// keyword stays in the box for editing; only the
											// negative button goes on to search.
											public void onClick(DialogInterface dialog, int which) {
											}
										})
								.setNegativeButton("直接搜索",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												jumpsearch();// 跳转并传值
											}
										})
								.create();
						builder.show();
						builder.setCanceledOnTouchOutside(false);// 设置屏幕禁止点击取消
					} else {
						jumpsearch();// 跳转并传值
					}
				} else {
					((pubapplication) SelectHLTag.this.getApplication()).showpubToast("对不起，请先输入要检索的关健词！");
				}
			}
		});

		mTagListView_jr = (TagListView) findViewById(R.id.tagview_selecthltag_jr);
		// The list must be filled before setTags hands it to the view.
		setUpData(lb_jr_titles, mTags_jr);
		mTagListView_jr.setTags(mTags_jr);
		mTagListView_jr.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Single mode: the previous pick is cleared, this title is saved with tag_type "2"
				// and the screen closes, so no save button press is involved.
				if (c_cur_tag_num == 1) {
					if (c_cur_old_tag != null) {
						c_cur_old_tag.setRightDrawableResId(0);
						c_cur_old_tag.setChecked(false);
					}
					c_cur_old_tag = tag;
					tag.setRightDrawableResId(R.drawable.yz_ok);
					tag.setChecked(true);

					SharedPreferences sp = getSharedPreferences("SelectTagText", 0);
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("tag_type", "2");
					spe.putString("tag_text", tag.getTitle());
					if (spe.commit()) {
						setResult(RESULT_OK);
					}
					SelectHLTag.this.finish();
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				} else {
					// Multi mode only toggles; the limit is checked at save time, so more than
					// c_cur_tag_num tags can be checked here.
					if (tag.isChecked()) {
						tag.setRightDrawableResId(0);
						tag.setChecked(false);
					} else {
						tag.setRightDrawableResId(R.drawable.yz_ok);
						tag.setChecked(true);
					}
				}
				// Handing the same list back to the view redraws it with the changed check marks.
				mTagListView_jr.setTags(mTags_jr);
			}
		});

		mTagListView_jq = (TagListView) findViewById(R.id.tagview_selecthltag_jq);
		// Unlike the other lists, jq titles are filtered by the current month and capped before
		// display.
		setCFData(lb_jq_titles, mTags_jq);
		mTagListView_jq.setTags(mTags_jq);
		mTagListView_jq.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Same single and multi handling as the jr listener, refreshing the jq view.
				if (c_cur_tag_num == 1) {
					if (c_cur_old_tag != null) {
						c_cur_old_tag.setRightDrawableResId(0);
						c_cur_old_tag.setChecked(false);
					}
					c_cur_old_tag = tag;
					tag.setRightDrawableResId(R.drawable.yz_ok);
					tag.setChecked(true);

					SharedPreferences sp = getSharedPreferences("SelectTagText", 0);
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("tag_type", "2");
					spe.putString("tag_text", tag.getTitle());
					if (spe.commit()) {
						setResult(RESULT_OK);
					}
					SelectHLTag.this.finish();
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				} else {
					if (tag.isChecked()) {
						tag.setRightDrawableResId(0);
						tag.setChecked(false);
					} else {
						tag.setRightDrawableResId(R.drawable.yz_ok);
						tag.setChecked(true);
					}
				}
				mTagListView_jq.setTags(mTags_jq);
			}
		});

		mTagListView_hy = (TagListView) findViewById(R.id.tagview_selecthltag_hy);
		setUpData(lb_hy_titles, mTags_hy);
		mTagListView_hy.setTags(mTags_hy);
		mTagListView_hy.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Same single and multi handling as the jr listener, refreshing the hy view.
				if (c_cur_tag_num == 1) {
					if (c_cur_old_tag != null) {
						c_cur_old_tag.setRightDrawableResId(0);
						c_cur_old_tag.setChecked(false);
					}
					c_cur_old_tag = tag;
					tag.setRightDrawableResId(R.drawable.yz_ok);
					tag.setChecked(true);

					SharedPreferences sp = getSharedPreferences("SelectTagText", 0);
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("tag_type", "2");
					spe.putString("tag_text", tag.getTitle());
					if (spe.commit()) {
						setResult(RESULT_OK);
					}
					SelectHLTag.this.finish();
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				} else {
					if (tag.isChecked()) {
						tag.setRightDrawableResId(0);
						tag.setChecked(false);
					} else {
						tag.setRightDrawableResId(R.drawable.yz_ok);
						tag.setChecked(true);
					}
				}
				mTagListView_hy.setTags(mTags_hy);
			}
		});

		mTagListView_fg = (TagListView) findViewById(R.id.tagview_selecthltag_fg);
		setUpData(lb_fg_titles, mTags_fg);
		mTagListView_fg.setTags(mTags_fg);
		mTagListView_fg.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Same single and multi handling as the jr listener, refreshing the fg view.
				if (c_cur_tag_num == 1) {
					if (c_cur_old_tag != null) {
						c_cur_old_tag.setRightDrawableResId(0);
						c_cur_old_tag.setChecked(false);
					}
					c_cur_old_tag = tag;
					tag.setRightDrawableResId(R.drawable.yz_ok);
					tag.setChecked(true);

					SharedPreferences sp = getSharedPreferences("SelectTagText", 0);
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("tag_type", "2");
					spe.putString("tag_text", tag.getTitle());
					if (spe.commit()) {
						setResult(RESULT_OK);
					}
					SelectHLTag.this.finish();
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				} else {
					if (tag.isChecked()) {
						tag.setRightDrawableResId(0);
						tag.setChecked(false);
					} else {
						tag.setRightDrawableResId(R.drawable.yz_ok);
						tag.setChecked(true);
					}
				}
				mTagListView_fg.setTags(mTags_fg);
			}
		});

		// 根据跳入的分类值决定显示哪些标签类别
		if (c_cur_tag_lb.equalsIgnoreCase("0") || c_cur_tag_lb.indexOf("3") >= 0) {
			lay_selecthltag_jr.setVisibility(View.VISIBLE);
		}
		if (c_cur_tag_lb.equalsIgnoreCase("0") || c_cur_tag_lb.indexOf("1") >= 0) {
			lay_selecthltag_hy.setVisibility(View.VISIBLE);
		} else {
			lay_selecthltag_hy.setVisibility(View.GONE);
		}
		if (c_cur_tag_lb.equalsIgnoreCase("0") || c_cur_tag_lb.indexOf("2") >= 0) {
			lay_selecthltag_fg.setVisibility(View.VISIBLE);
		} else {
			lay_selecthltag_fg.setVisibility(View.GONE);
		}
		// Only a "5" shows jq; the "0" value covers the other three sections but not this one.
		if (c_cur_tag_lb.indexOf("5") >= 0) {
			lay_selecthltag_jq.setVisibility(View.VISIBLE);
		} else {
			lay_selecthltag_jq.setVisibility(View.GONE);
		}

	}

	private void jumpsearch() {
		// Newlines are stripped so a multi-line entry is saved as one string.
		String txt_selecttag_result = edt_selecthltag_key.getText().toString().replace("\n", "");
		SharedPreferences sp = getSharedPreferences("SelectTagText", 0);
		SharedPreferences.Editor spe = sp.edit();
		// "1" marks a typed keyword, where every tag path writes "2".
		spe.putString("tag_type", "1");
		spe.putString("tag_text", txt_selecttag_result);
		if (spe.commit()) {
			setResult(RESULT_OK);
		}
		finish();
		overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
	}

	/**
	 * Builds one Tag per comma-separated title, with its index as id. Tags are pre-checked only in
	 * multi mode, by substring match against c_cur_tag_text: with " 母亲 教育" both 母亲 and 教育 start
	 * checked. Single mode starts with nothing checked, matching c_cur_old_tag starting null.
	 */
	private void setUpData(String titles, List<Tag> tags) {
		String[] data = titles.split(",");
		for (int i = 0; i < data.length; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			if (c_cur_tag_num > 1 && c_cur_tag_text.length() > 0
					&& c_cur_tag_text.indexOf(data[i]) >= 0) {
				tag.setChecked(true);
				tag.setRightDrawableResId(R.drawable.yz_ok);
			} else {
				tag.setChecked(false);
			}
			tag.setTitle(data[i]);
			tags.add(tag);
		}
	}

	/**
	 * Splits each "name|month" entry, keeps it by month, pre-checks it on its name as setUpData
	 * does, and stops once six are added. In June 芒种, 夏至, 小暑, 大暑, 处暑 and 立秋 are added; the sixth
	 * makes tagcf 6, which exceeds maxcf 5 and breaks.
	 */
	private void setCFData(String titles, List<Tag> tags) {
		int maxcf = 5;
		int tagcf = 0;
		String[] data = titles.split(",");
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH) + 1;// 月份是从 0 开始的 0-11
		for (int i = 0; i < data.length; i++) {
			Tag tag = new Tag();
			// Ids keep the index in the full list, so in June they start at 8 rather than 0.
			tag.setId(i);
			String[] ptmp = data[i].split("\\|");
			// An entry without a numeric part after the bar makes this line throw.
			int gotag = Integer.valueOf(ptmp[1]);
			// Keeps terms whose month is this month or later, in list order. November also keeps
			// month 1, and December months 1 and 2, so in December 立春 and 雨水 come first, then 大雪,
			// 冬至, 小寒, 大寒. In October the month 1 terms are left out. January keeps months 1 to 3
			// only, so 小寒 and 大寒 at the list's end are still reached.
			if ((gotag >= currentMonth && (currentMonth != 1 || gotag <= 3)) || (currentMonth == 11 && gotag == 1)
					|| (currentMonth == 12 && (gotag == 1 || gotag == 2))) {
				if (c_cur_tag_num > 1 && c_cur_tag_text.length() > 0
						&& c_cur_tag_text.indexOf(ptmp[0]) >= 0) {
					tag.setChecked(true);
					tag.setRightDrawableResId(R.drawable.yz_ok);
				} else {
					tag.setChecked(false);
				}
				tag.setTitle(ptmp[0]);
				tags.add(tag);
				// 最多取6项
				if (++tagcf > maxcf) {
					break;
				}
			}
		}
	}

}
