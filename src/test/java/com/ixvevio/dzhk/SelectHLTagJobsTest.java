/*
 * Robolectric tests for the SelectHLTag picker, which answers its caller by writing tag_type and
 * tag_text into the SelectTagText preferences and finishing. answer reads them back as
 * "type:text": type 2 for picked tags and 1 for a typed keyword in the cases shown. The tests
 * cover single picks, the solar-term list for c_go_lb "5", keyword search with its shorten-first
 * dialog, multi-pick with c_go_num 3, and closing without an answer.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tagview.Tag;
import com.ixvevio.dzhk.tagview.TagListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 标签选择(SelectHLTag): 点一个标签或输入关键词, 经 SelectTagText 偏好设置回答调用者(HkMbList/ListmainHL)
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class SelectHLTagJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.readwebauyousetdatatoxml(app.readwebauyousetdata()); // 标签表 c_cj_taglist
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// HkMbList 的标签按钮: c_go_lb "0", c_go_num 1, c_go_value 当前标签
	private SelectHLTag open(String lb, int num, String value) {
		// c_go_lb selects which sections show, c_go_num how many tags may be checked, and
		// c_go_value the tags checked at start.
		return Jobs.open(SelectHLTag.class, Jobs.bundle("c_go_lb", lb, "c_go_num", num, "c_go_value", value));
	}

	private static View tag(Activity a, int list, String title) {
		TagListView v = (TagListView) a.findViewById(list);
		for (int i = 0; i < v.getChildCount(); i++) {
			// Each child carries its Tag model as the view tag; the title must match exactly.
			if (((Tag) v.getChildAt(i).getTag()).getTitle().equals(title)) {
				return v.getChildAt(i);
			}
		}
		// A missing title fails the test with the title as message.
		throw new AssertionError(title);
	}

	private String answer() {
		SharedPreferences p = app.getSharedPreferences("SelectTagText", 0);
		// Missing keys read as empty, so a picker that never answered gives ":".
		return p.getString("tag_type", "") + ":" + p.getString("tag_text", "");
	}

	@Test
	public void pickingATagAnswersTheCaller() {
		SelectHLTag a = open("0", 1, "");
		// With lb "0" the top bar and solar-term section are hidden and only the fg section shows.
		assertTrue(!a.findViewById(R.id.lay_selecthltag_top).isShown());
		assertTrue(a.findViewById(R.id.lay_selecthltag_fg).isShown());
		assertTrue(!a.findViewById(R.id.lay_selecthltag_jq).isShown());
		tag(a, R.id.tagview_selecthltag_hy, "婚礼").performClick();
		assertEquals("2:婚礼", answer());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// c_go_lb "5": 从本月起的节气(最多6个)
		SelectHLTag b = open("5", 1, "");
		TagListView jq = (TagListView) b.findViewById(R.id.tagview_selecthltag_jq);
		// Six entries are expected whatever the current month.
		assertTrue(b.findViewById(R.id.lay_selecthltag_jq).isShown() && jq.getChildCount() == 6);
		jq.getChildAt(0).performClick();
		assertEquals("2:" + ((Tag) jq.getChildAt(0).getTag()).getTitle(), answer());
	}

	@Test
	public void typedKeywordSearches() {
		SelectHLTag a = open("0", 1, "");
		a.findViewById(R.id.btn_selecthltag_search).performClick();
		assertEquals("对不起，请先输入要检索的关健词！", ShadowToast.getTextOfLatestToast());
		EditText key = (EditText) a.findViewById(R.id.edt_selecthltag_key);
		assertTrue(key.isShown());
		// 长于3个字先建议简化: "确认"留下再改, "直接搜索"照原样
		key.setText("生日贺卡\n");
		// The trailing newline is expected to be dropped, since the answer below is the four
		// characters alone.
		a.findViewById(R.id.btn_selecthltag_search).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		assertTrue(!a.isFinishing());
		a.findViewById(R.id.btn_selecthltag_search).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.idle(0);
		assertEquals("1:生日贺卡", answer());
		assertTrue(a.isFinishing());
		SelectHLTag b = open("0", 1, "");
		((EditText) b.findViewById(R.id.edt_selecthltag_key)).setText("生日");
		// A two-character keyword skips the dialog and answers at once.
		b.findViewById(R.id.btn_selecthltag_search).performClick();
		assertEquals("1:生日", answer());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void multiPickSavesCheckedTags() {
		SelectHLTag a = open("1", 3, "宝宝");
		assertTrue(a.findViewById(R.id.lay_selecthltag_top).isShown());
		assertTrue(((Tag) tag(a, R.id.tagview_selecthltag_hy, "宝宝").getTag()).isChecked());
		tag(a, R.id.tagview_selecthltag_hy, "开业").performClick();
		tag(a, R.id.tagview_selecthltag_jr, "春节").performClick();
		a.findViewById(R.id.ray_selecthltag_save).performClick();
		// Each checked tag gets a leading space; the jr section's tag comes before the hy
		// section's, so the order is not the click order.
		assertEquals("2: 春节 宝宝 开业", answer());
		assertTrue(a.isFinishing());
		SelectHLTag b = open("1", 3, "");
		// Saving with nothing checked only shows a toast and keeps the picker open.
		b.findViewById(R.id.ray_selecthltag_save).performClick();
		assertEquals("请先选择标签(最多3项)", ShadowToast.getTextOfLatestToast());
		assertTrue(!b.isFinishing());
	}

	@Test
	public void closingAnswersNothing() {
		SelectHLTag a = open("0", 1, "");
		a.findViewById(R.id.img_selecthltag_close).performClick();
		assertTrue(a.isFinishing());
		// Closing leaves the result code at RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		SelectHLTag b = open("0", 1, "");
		b.findViewById(R.id.btn_selecthltag_return).performClick();
		assertTrue(b.isFinishing());
	}
}
