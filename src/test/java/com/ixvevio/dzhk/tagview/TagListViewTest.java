/*
 * Robolectric test of TagListView under a plain Application: three tags become three TagView
 * children, and clicking one passes that Tag to the listener.
 */
package com.ixvevio.dzhk.tagview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// 标签选择: 点标签回调该标签, 多选时切换选中并重设列表后显示选中(右侧图标)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagListViewTest {
	@Test
	public void clickTogglesTheClickedTag() {
		final List<Tag> tags = new ArrayList<Tag>();
		for (String title : "生日,婚礼,满月".split(",")) {
			Tag tag = new Tag();
			tag.setTitle(title);
			tags.add(tag);
		}
		final TagListView view = new TagListView(RuntimeEnvironment.getApplication());
		view.setTags(tags);
		view.setOnTagClickListener(new TagListView.OnTagClickListener() {
			public void onTagClick(TagView tagView, Tag tag) {
				// The right drawable (index 2 of getCompoundDrawables) marks the state: the
				// checkbox icon when checked, 0 otherwise.
				tag.setChecked(!tag.isChecked());
				tag.setRightDrawableResId(tag.isChecked() ? android.R.drawable.checkbox_on_background : 0);
				view.setTags(tags);
			}
		});
		assertEquals(3, view.getChildCount());
		assertNull(((TagView) view.getChildAt(1)).getCompoundDrawables()[2]);
		view.getChildAt(1).performClick();
		assertTrue(tags.get(1).isChecked());
		// setTags in the listener rebuilds the children, so the view at index 1 is read again; its
		// tag is the same Tag object.
		TagView shown = (TagView) view.getChildAt(1);
		assertSame(tags.get(1), shown.getTag());
		assertEquals("婚礼", shown.getText().toString());
		assertNotNull(shown.getCompoundDrawables()[2]);
	}
}
