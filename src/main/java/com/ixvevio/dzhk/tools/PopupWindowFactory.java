/*
 * Wraps one PopupWindow around a given view, sized to its content, so show and dismiss can be
 * called repeatedly. Showing while already shown and dismissing while hidden both do nothing.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 提示浮窗：点窗外即隐藏(录音不受影响)，再点录音区域可重新显示
 */
public class PopupWindowFactory {
	private PopupWindow mPop;

	public PopupWindowFactory(Context context, View view) {
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background keeps only the content view visible.
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setOutsideTouchable(true);
		// Being focusable lets the window take the back key, which closes it.
		mPop.setFocusable(true);
	}

	public PopupWindow getPopupWindow() {
		return mPop;
	}

	// 在 parent 上按 gravity 显示，已显示时不重复显示
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (mPop.isShowing()) {
			return;
		}
		mPop.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
