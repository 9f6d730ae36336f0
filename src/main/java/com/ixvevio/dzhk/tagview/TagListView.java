/*
 * Lays out TagView children from left to right and starts a new row when the next tag would pass
 * the right padding edge, with the same gap between tags and between rows. setTags rebuilds all
 * children from a list. Each child's click goes to onClick, which passes the view and the Tag that
 * bindTag stored on it to the listener. onMeasure and onLayout walk the children with the same
 * wrapping rule.
 */
package com.ixvevio.dzhk.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 标签列表：标签从左到右排，排满一行自动换行；点标签回调 OnTagClickListener
 */
public class TagListView extends ViewGroup implements View.OnClickListener {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	private OnTagClickListener mOnTagClickListener;
	private int c_space;// 标签间距

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels, rounded to nearest: at density 2.0, 8*2+0.5 = 16.5 truncates to 16.
		c_space = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	// 按列表重建全部标签(选中状态改变后再调用即刷新显示)
	public void setTags(List<Tag> tags) {
		removeAllViews();
		// Children are created in list order, which is also the layout order.
		for (int i = 0; i < tags.size(); i++) {
			TagView tagView = new TagView(getContext());
			tagView.bindTag(tags.get(i));
			tagView.setOnClickListener(this);
			addView(tagView);
		}
	}

	public void onClick(View v) {
		// getTag holds the Tag that TagView.bindTag stored.
		if (mOnTagClickListener != null && v instanceof TagView) {
			mOnTagClickListener.onTagClick((TagView) v, (Tag) v.getTag());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0, lineHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// An unbounded spec gives each tag its natural width, so a tag wider than the row is
			// not shrunk.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// x > 0 keeps at least one tag on each row. With an UNSPECIFIED width nothing wraps.
			// Example: maxWidth 300 and gap 16; tags of 100 and 100 bring x to 232, then a tag of
			// 80 gives 312 > 300 and wraps.
			if (x > 0 && !unlimited && x + w > maxWidth) {
				// 换行
				height += lineHeight + c_space;
				x = 0;
				lineHeight = 0;
			}
			x += w + c_space;
			// x carries a trailing gap, so it is subtracted: after those two tags, widest = 216.
			widest = Math.max(widest, x - c_space);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// With a bounded spec the view takes the full offered width, even when its rows are
		// shorter.
		int width = unlimited ? widest + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Same rule as in onMeasure, in absolute coordinates starting at the left padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + c_space;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + c_space;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
