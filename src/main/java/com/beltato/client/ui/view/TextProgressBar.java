/*
 * Draws a horizontal progress bar with one line of text centred over it. The text, colour and size
 * come from XML attributes, and setText replaces the text and triggers a redraw.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.beltato.client.R;

/**
 * 横向进度条，进度上居中显示一行文字。
 */
public class TextProgressBar extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText;

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute as the default style makes this a horizontal bar
		// even when the layout gives no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
		mText = a.getString(R.styleable.TextProgressBar_text);
		mPaint.setColor(a.getColor(R.styleable.TextProgressBar_textColor, 0xFFFFFFFF));
		// Without a textSize attribute the size falls back to 15 scaled pixels. It is multiplied
		// by scaledDensity so it follows the user's font scale.
		mPaint.setTextSize(a.getDimension(R.styleable.TextProgressBar_textSize,
				15 * getResources().getDisplayMetrics().scaledDensity));
		a.recycle();
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public synchronized void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null) {
			// ascent is negative, so subtracting the average of ascent and descent moves the
			// baseline down and centres the glyphs vertically. For height 40, ascent -14 and
			// descent 4, y = 20 + 5 = 25.
			float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mText, getWidth() / 2f, y, mPaint);
		}
	}
}
