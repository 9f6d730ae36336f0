/*
 * A padded, centred 14sp TextView that shows one Tag. bindTag stores the Tag with setTag, sets the
 * title and right icon, and builds a new rounded background on each call. The border is always a
 * 1dp COLOR_ON line. A checked tag gets a COLOR_ON fill with white text; an unchecked tag gets a
 * white fill with dark gray text.
 */
package com.ixvevio.dzhk.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签按钮：圆角边框，选中时绿底白字
 */
public class TagView extends TextView {
	private static final int COLOR_ON = 0xff3bb44a;

	public TagView(Context context) {
		super(context);
		int pad_h = dp(12), pad_v = dp(6);
		setPadding(pad_h, pad_v, pad_h, pad_v);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setCompoundDrawablePadding(dp(4));
	}

	// 按标签内容显示：标题、右侧图标、选中状态
	public void bindTag(Tag tag) {
		setTag(tag);
		setText(tag.getTitle());
		setCompoundDrawablesWithIntrinsicBounds(0, 0, tag.getRightDrawableResId(), 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dp(14));
		bg.setStroke(dp(1), COLOR_ON);
		bg.setColor(tag.isChecked() ? COLOR_ON : Color.WHITE);
		setBackground(bg);
		setTextColor(tag.isChecked() ? Color.WHITE : Color.DKGRAY);
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
