/*
 * Draws a grey dashed line, one density pixel thick, across the full width at the view's vertical
 * center.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平虚线分隔线，画在控件垂直居中处。
 */
public class HorizontalLine extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public HorizontalLine(Context context) {
		this(context, null);
	}

	public HorizontalLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFFAEAEAE);
		mPaint.setStrokeWidth(density);
		// Dashes are 4 dp on and 3 dp off, scaled by density like the stroke width.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
		// 虚线效果需要软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw from the current size, so the line follows any resize.
		mPath.reset();
		mPath.moveTo(0, getHeight() / 2f);
		mPath.lineTo(getWidth(), getHeight() / 2f);
		canvas.drawPath(mPath, mPaint);
	}
}
