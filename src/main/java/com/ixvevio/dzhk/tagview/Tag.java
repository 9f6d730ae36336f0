/*
 * Holds one tag's data for TagView.bindTag: an id, a title that starts empty rather than null, a
 * checked flag, and a drawable resource id shown to the right, where 0 means none.
 */
package com.ixvevio.dzhk.tagview;

/**
 * 一个标签：标题、是否选中、右侧图标
 */
public class Tag {
	private int id;
	private String title = "";
	private boolean isChecked;
	private int rightDrawableResId;// 右侧图标，0为无

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}
}
