/*
 * A FrameLayout that moves its first two children down together by c_cur_offset when the user
 * drags at the top of the list. onInterceptTouchEvent watches touches and takes the gesture once
 * startDragIfNeeded sees a long enough move. onTouchEvent then turns finger travel into offset at
 * half speed through setOffset. release and hideActionView animate the offset to its resting
 * value. setOffset is the one place the offset changes, and it raises the show/hide and
 * pull-out/in callbacks.
 */
package com.ixvevio.dzhk.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：第一个子控件是刷新头(平时藏在顶部之上)，第二个是列表。
 * 列表在顶部时下拉，列表和刷新头一起下移；下拉超过 TOP_SHOW_HEIGHT 为"拉出"，松手后停在
 * TOP_SHOW_HEIGHT 并通知 onSnapToTop(开始刷新)，否则弹回顶部
 */
public class PullRefreshLayout extends FrameLayout {
	// 下拉超过该高度(像素)松手即刷新，刷新中刷新头停在该高度；所有页面共用，各页面 onResume 时重设
	public static int TOP_SHOW_HEIGHT = 160;

	public interface OnPullListener {
		// 下拉超过 TOP_SHOW_HEIGHT(松手可刷新)
		void onPullOut();

		// 又退回到 TOP_SHOW_HEIGHT 以内
		void onPullIn();

		// 拉出后松手，停在刷新位置
		void onSnapToTop();
	}

	public interface OnPullStateListener {
		// 刷新头开始露出
		void onShow();

		// 刷新头完全收回
		void onHide();
	}

	private OnPullListener mPullListener;
	private OnPullStateListener mStateListener;
	private int c_cur_offset = 0;// 列表下移的距离
	private boolean mPullOut = false;// 正在下拉且超过 TOP_SHOW_HEIGHT
	private boolean mShow = false;// 刷新头是否露出
	/**
	 * Set by the caller while a refresh runs, so a later drag that does not pull out still rests
	 * at TOP_SHOW_HEIGHT.
	 */
	private boolean mEnableStop = false;// 刷新中：松手时停在刷新位置
	private boolean mDragging = false;
	/**
	 * mDownY is where the gesture began and is used for the slop test. mLastY is the finger
	 * position that has already been turned into offset.
	 */
	private float mDownY, mLastY;
	private int mTouchSlop;
	private ValueAnimator mAnimator;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnActionPullListener(OnPullListener listener) {
		mPullListener = listener;
	}

	public void setOnPullStateChangeListener(OnPullStateListener listener) {
		mStateListener = listener;
	}

	public void setEnableStopInActionView(boolean enable) {
		mEnableStop = enable;
	}

	// 收回刷新头(正在下拉时不动，等松手)
	public void hideActionView() {
		// While a drag is in progress the call does nothing and is not remembered.
		if (!mDragging) {
			animateTo(0);
		}
	}

	public boolean isPullOut() {
		return mPullOut;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		if (getChildCount() > 0) {
			View header = getChildAt(0);
			// The header sits directly above the content. At offset 0 its bottom is at the top
			// edge, so it is hidden.
			header.layout(0, c_cur_offset - header.getMeasuredHeight(), width, c_cur_offset);
		}
		if (getChildCount() > 1) {
			View content = getChildAt(1);
			content.layout(0, c_cur_offset, width, c_cur_offset + content.getMeasuredHeight());
		}
	}

	// 列表还能向上滚(不在顶部)时不下拉
	private boolean canContentScrollUp() {
		// -1 asks whether the list can still scroll toward its top, meaning it is not yet at its
		// start.
		return getChildCount() > 1 && getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the child list.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			// Claims the gesture when no child took the down event, so later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfNeeded(ev.getY());
			} else {
				// 阻尼：手指移动2像素，列表移动1像素
				int offset = (int) (c_cur_offset + (ev.getY() - mLastY) / 2);
				// The offset is truncated, so mLastY advances by twice the applied move and the
				// leftover is kept. For example, with offset 0, mLastY 100 and the finger at 105,
				// offset becomes 2 and mLastY 104, and the extra pixel counts on the next move.
				mLastY += (offset - c_cur_offset) * 2;
				// Pushing up past the top stops at 0 instead of moving the header above its hidden
				// position.
				setOffset(Math.max(0, offset));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				release();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDragIfNeeded(float y) {
		float dy = y - mDownY;
		// Starts a drag on a downward move past the slop when the list is at its top. It also
		// starts one on any move past the slop while the header already shows, so the header can
		// be pushed back up.
		if ((dy > mTouchSlop && !canContentScrollUp()) || (c_cur_offset > 0 && Math.abs(dy) > mTouchSlop)) {
			mDragging = true;
			mLastY = y;
			// Stops a running snap animation so it does not fight the finger.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}
	}

	// 松手：拉出则停在刷新位置并开始刷新，否则弹回(刷新中停在刷新位置)
	private void release() {
		// mPullOut is cleared before animating. With mDragging already false, the animation's
		// setOffset calls raise no pull-in callback.
		if (mPullOut) {
			mPullOut = false;
			animateTo(TOP_SHOW_HEIGHT);
			if (mPullListener != null) {
				mPullListener.onSnapToTop();
			}
		} else {
			animateTo(mEnableStop ? TOP_SHOW_HEIGHT : 0);
		}
	}

	private void animateTo(int target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Cancelling first ensures only one animation moves the offset, and an equal target needs
		// no animation.
		if (c_cur_offset == target) {
			return;
		}
		mAnimator = ValueAnimator.ofInt(c_cur_offset, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		int delta = offset - c_cur_offset;
		c_cur_offset = offset;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			// Moves the laid-out children by the change instead of laying them out again. onLayout
			// uses the same c_cur_offset, so a later layout puts them in the same place.
			getChildAt(i).offsetTopAndBottom(delta);
		}
		invalidate();
		// onShow and onHide fire only when the offset leaves or returns to 0.
		if (!mShow && offset > 0) {
			mShow = true;
			if (mStateListener != null) {
				mStateListener.onShow();
			}
		} else if (mShow && offset == 0) {
			mShow = false;
			if (mStateListener != null) {
				mStateListener.onHide();
			}
		}
		// Pull-out state changes only under the finger, so animations never raise onPullOut or
		// onPullIn.
		if (mDragging) {
			if (!mPullOut && offset >= TOP_SHOW_HEIGHT) {
				mPullOut = true;
				if (mPullListener != null) {
					mPullListener.onPullOut();
				}
			} else if (mPullOut && offset < TOP_SHOW_HEIGHT) {
				mPullOut = false;
				if (mPullListener != null) {
					mPullListener.onPullIn();
				}
			}
		}
	}
}
