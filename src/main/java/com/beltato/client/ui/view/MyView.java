/*
 * Draws mCount dots in a centered row, coloring the dot at mSelection with the selected color.
 * setSeletion changes the index and redraws.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beltato.client.R;

/**
 * 分页圆点指示器：count 个圆点水平居中排列，选中页的圆点用选中颜色。
 */
public class MyView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;
	private float mSpace;
	private float mRadius;
	private int mSelectedColor;
	private int mNormalColor;
	private int mSelection;

	public MyView(Context context) {
		this(context, null);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyView);
		mCount = a.getInt(R.styleable.MyView_count, 0);
		mSpace = a.getDimension(R.styleable.MyView_space, 8 * density);
		float size = a.getDimension(R.styleable.MyView_point_size, 6 * density);
		// The radius defaults to half the point size, which itself defaults to 6 dp.
		mRadius = a.getDimension(R.styleable.MyView_point_radius, size / 2);
		mSelectedColor = a.getColor(R.styleable.MyView_point_seleted_color, 0xFF666666);
		mNormalColor = a.getColor(R.styleable.MyView_point_normal_color, 0xFFCCCCCC);
		a.recycle();
	}

	public void setSeletion(int position) {
		mSelection = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot takes a diameter plus one gap, and the row width drops the trailing gap. With
		// count 3, radius 3, space 8 and width 100, the step is 14 and the row is 34, so the first
		// center is (100 - 34) / 2 + 3 = 36, followed by 50 and 64.
		float step = 2 * mRadius + mSpace;
		float x = (getWidth() - (mCount * step - mSpace)) / 2 + mRadius;
		for (int i = 0; i < mCount; i++) {
			// An index outside 0 to count - 1 leaves every dot in the normal color.
			mPaint.setColor(i == mSelection ? mSelectedColor : mNormalColor);
			canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, mPaint);
		}
	}
}
