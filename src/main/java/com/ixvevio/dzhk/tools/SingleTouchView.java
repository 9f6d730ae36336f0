/*
 * Draws one bitmap, rotated and scaled around a center point given in parent coordinates, and
 * sizes the view to the rotated bounding box plus FRAME_PADDING on every side. Each setter that
 * changes size, angle or position ends in adjustLayout, which measures with viewSize and places
 * the view around mCenterPoint straight away. onTouchEvent passes every event to a GestureDetector
 * for taps and long presses. While the view is editable, a touch either drags the center point or,
 * when the press starts on the corner control, scales and rotates the picture about its center
 * using screen coordinates saved at ACTION_DOWN.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 单个装饰图：可拖动；编辑状态下显示边框和右下角控制图标，拖控制图标可缩放(和旋转)。
 * 控件大小为图片(旋转后)外接框加四边各 FRAME_PADDING 留白，位置随拖动改变(getLeft/getTop 即位置)
 */
public class SingleTouchView extends View {

	/**
	 * Called after performClick on a single tap, with the tap's x and y in this view's own
	 * coordinates.
	 */
	public interface onViewClick {
		void onClick(float scrollX, float scrollY);
	}

	public static final int FRAME_PADDING = 40;// 图片框外留白(像素)，控制图标画在其中
	/**
	 * mStatus holds one of these, or 0 between gestures, so a MOVE with no matching DOWN does
	 * nothing.
	 */
	private static final int STATUS_DRAG = 1, STATUS_ZOOM_ROTATE = 2;

	private Bitmap mBitmap;
	private float mDegree = 0;// 旋转角度
	private float mScale = 1f;// 缩放比例
	/**
	 * Stays where it is while scaling or rotating, so the picture grows and turns about its
	 * center; only dragging moves it.
	 */
	private final PointF mCenterPoint = new PointF();// 图片中心在父控件中的位置
	private boolean mCanRotate = true;// 拖控制图标时是否旋转
	private boolean mShowText = false;// 框内是否显示类型文字
	private int mPicType = 1;// 1图片或文字 2GIF 3视频
	private boolean isEditable = true;
	private Drawable mControlDrawable;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onViewClick mViewClick;
	private GestureDetector mGestureDetector;

	private int mStatus;
	/**
	 * Raw screen coordinates: the last drag point, and the view center on screen as saved at
	 * ACTION_DOWN on the control.
	 */
	private float mLastRawX, mLastRawY, mCenterRawX, mCenterRawY;
	/**
	 * Saved at ACTION_DOWN on the control; each MOVE scales and rotates from these values rather
	 * than from the previous move, so rounding errors do not build up.
	 */
	private float mStartDistance, mStartScale, mStartAngle, mStartDegree;

	public SingleTouchView(Context context) {
		this(context, null);
	}

	public SingleTouchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
		mFramePaint.setColor(Color.WHITE);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(28);
		// 点一下、长按交给 OnClickListener、OnLongClickListener
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// performClick runs first so any OnClickListener fires, then the optional
				// onViewClick callback gets the tap point.
				performClick();
				if (mViewClick != null) {
					mViewClick.onClick(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setImageBitamp(Bitmap bitmap) {
		mBitmap = bitmap;
		adjustLayout();
	}

	public void setControlDrawable(Drawable drawable) {
		mControlDrawable = drawable;
		invalidate();
	}

	/**
	 * degree 旋转角度；canRotate 拖控制图标时是否旋转(为 false 只缩放)；showText 框内是否显示类型文字
	 */
	public void setImageDegree(float degree, boolean canRotate, boolean showText) {
		mDegree = degree;
		mCanRotate = canRotate;
		mShowText = showText;
		adjustLayout();
	}

	public void setFrameColor(int color) {
		mFramePaint.setColor(color);
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setPicType(int picType) {
		mPicType = picType;
		invalidate();
	}

	public int getPicType() {
		return mPicType;
	}

	// 把图片中心放到父控件中的 (x,y)
	public void setOnMeasure(int x, int y) {
		mCenterPoint.set(x, y);
		adjustLayout();
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean editable) {
		isEditable = editable;
		invalidate();
	}

	public float getImageScale() {
		return mScale;
	}

	public void setOnViewClick(onViewClick viewClick) {
		mViewClick = viewClick;
	}

	// 控件宽高：图片旋转后的外接框加留白
	private int[] viewSize() {
		// A null bitmap gives w and h of 0, so the view is just the 2*FRAME_PADDING square of
		// padding.
		float w = mBitmap == null ? 0 : mBitmap.getWidth() * mScale;
		float h = mBitmap == null ? 0 : mBitmap.getHeight() * mScale;
		double rad = Math.toRadians(mDegree);
		// Width and height of the box that encloses the rotated rectangle; example: a 100x50
		// bitmap at mScale 2 and mDegree 0 gives 200x100, plus 80 of padding, so the view is
		// 280x180.
		double bw = Math.abs(w * Math.cos(rad)) + Math.abs(h * Math.sin(rad));
		double bh = Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad));
		return new int[] { (int) Math.ceil(bw) + 2 * FRAME_PADDING, (int) Math.ceil(bh) + 2 * FRAME_PADDING };
	}

	// 大小或位置变了：重新量大小并放到中心点处(requestLayout 让父控件下次重排时也按新大小)
	private void adjustLayout() {
		// requestLayout alone would wait for the next layout pass; the measure and layout that
		// follow apply the new size and position at once, including during a touch move.
		requestLayout();
		int[] size = viewSize();
		measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
		// The arguments are ignored, because the overridden layout positions the view from
		// mCenterPoint and the measured size.
		layout(0, 0, 0, 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = viewSize();
		// Ignores the parent's specs, so the size never depends on the container.
		setMeasuredDimension(size[0], size[1]);
	}

	// 位置由中心点决定，不用父控件给的位置
	@Override
	public void layout(int l, int t, int r, int b) {
		// Example: center (300,200) with a measured size of 280x180 puts the view at left 160 and
		// top 110; the int cast drops fractions.
		int left = (int) (mCenterPoint.x - getMeasuredWidth() / 2f);
		int top = (int) (mCenterPoint.y - getMeasuredHeight() / 2f);
		super.layout(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		float w = mBitmap.getWidth() * mScale, h = mBitmap.getHeight() * mScale;
		canvas.save();
		// Drawing happens in a frame whose origin is the view center and whose axes follow
		// mDegree, so rect stays axis-aligned there and the bitmap is stretched to fill w by h.
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.rotate(mDegree);
		RectF rect = new RectF(-w / 2, -h / 2, w / 2, h / 2);
		canvas.drawBitmap(mBitmap, null, rect, mPaint);
		if (isEditable) {
			canvas.drawRect(rect, mFramePaint);
			if (mShowText) {
				// Type 2 shows "GIF"; every other type, 1 included, shows the video label.
				canvas.drawText(mPicType == 2 ? "GIF" : "视频", rect.left + 6, rect.top + mTextPaint.getTextSize() + 4,
						mTextPaint);
			}
			// 控制图标在右下角，没有设图标时画圆点
			int half = FRAME_PADDING / 2;
			if (mControlDrawable != null) {
				// A FRAME_PADDING-sized square centered on the rotated bottom-right corner; its
				// half size of 20 fits inside the 40-pixel padding band.
				mControlDrawable.setBounds((int) rect.right - half, (int) rect.bottom - half, (int) rect.right + half,
						(int) rect.bottom + half);
				mControlDrawable.draw(canvas);
			} else {
				// Copies the frame paint so the dot takes the frame color without changing the
				// stroke style of mFramePaint.
				Paint dotPaint = new Paint(mFramePaint);
				dotPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(rect.right, rect.bottom, half, dotPaint);
			}
		}
		canvas.restore();
	}

	// (x,y) 是否在控制图标上(控件坐标)
	private boolean inControl(float x, float y) {
		if (mBitmap == null) {
			return false;
		}
		float w = mBitmap.getWidth() * mScale / 2, h = mBitmap.getHeight() * mScale / 2;
		double rad = Math.toRadians(mDegree);
		// Rotates the half-size corner vector (w,h) by mDegree about the view center, matching the
		// canvas rotation in onDraw; example: a 100x50 bitmap at scale 1 and 0 degrees, in a
		// 180x130 view, puts the control at (140,90).
		double cx = getWidth() / 2f + w * Math.cos(rad) - h * Math.sin(rad);
		double cy = getHeight() / 2f + w * Math.sin(rad) + h * Math.cos(rad);
		// The hit radius is FRAME_PADDING, twice the drawn icon's half size, so touches near the
		// icon also count.
		return Math.hypot(x - cx, y - cy) <= FRAME_PADDING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs before the editable check, so taps and long presses still fire when editing is off.
		mGestureDetector.onTouchEvent(event);
		if (!isEditable) {
			// Returns true anyway so that the view keeps receiving the gesture for the detector.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastRawX = event.getRawX();
			mLastRawY = event.getRawY();
			if (inControl(event.getX(), event.getY())) {
				mStatus = STATUS_ZOOM_ROTATE;
				// 中心点在屏幕上的位置，缩放旋转时不变
				mCenterRawX = event.getRawX() - event.getX() + getWidth() / 2f;
				mCenterRawY = event.getRawY() - event.getY() + getHeight() / 2f;
				mStartDistance = (float) Math.hypot(mLastRawX - mCenterRawX, mLastRawY - mCenterRawY);
				mStartAngle = angle(mLastRawX, mLastRawY);
				mStartScale = mScale;
				mStartDegree = mDegree;
			} else {
				mStatus = STATUS_DRAG;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStatus == STATUS_ZOOM_ROTATE) {
				float distance = (float) Math.hypot(event.getRawX() - mCenterRawX, event.getRawY() - mCenterRawY);
				// The guard avoids dividing by zero when the press started exactly at the center,
				// and the 0.1 floor keeps the picture from vanishing; example: start distance 100,
				// now 150, start scale 1 gives 1.5.
				if (mStartDistance > 0) {
					mScale = Math.max(0.1f, mStartScale * distance / mStartDistance);
				}
				if (mCanRotate) {
					// Adds the change in finger angle around the center; the result is not
					// normalized, so mDegree can go past 360 or below 0.
					mDegree = mStartDegree + angle(event.getRawX(), event.getRawY()) - mStartAngle;
				}
				adjustLayout();
			} else if (mStatus == STATUS_DRAG) {
				// Uses raw coordinates because the view moves under the finger, which would shift
				// local coordinates on every move.
				mCenterPoint.offset(event.getRawX() - mLastRawX, event.getRawY() - mLastRawY);
				mLastRawX = event.getRawX();
				mLastRawY = event.getRawY();
				adjustLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStatus = 0;
			break;
		}
		return true;
	}

	// 屏幕上一点相对中心点的角度
	private float angle(float rawX, float rawY) {
		// With y growing downward, atan2 measures angles clockwise, the same direction as
		// canvas.rotate.
		return (float) Math.toDegrees(Math.atan2(rawY - mCenterRawY, rawX - mCenterRawX));
	}
}
