/*
 * Guide overlay holding a single image: the caller sets the drawable with setView and shows it
 * with showFirstGuide. A tap on the image hides the whole overlay again.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltato.client.R;

/**
 * 历史咨询列表引导遮罩层，点击引导图后隐藏
 */
public class HistoryConsultListGuideView extends RelativeLayout implements View.OnClickListener {

	private final static String TAG = "ErrorMaskView";

	private Context mContext;
	private ImageView ivFirstGuide;

	public HistoryConsultListGuideView(Context context) {
		super(context);
		initView(context);
	}

	public HistoryConsultListGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HistoryConsultListGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.history_consult_list_guide_mask_layout, this);

		ivFirstGuide = (ImageView) findViewById(R.id.iv_first_guide);

		ivFirstGuide.setOnClickListener(this);
	}

	/**
	 * Takes a drawable resource id and only replaces the image, so it can be called before or
	 * after showFirstGuide.
	 */
	public void setView(int firstBg) {
		ivFirstGuide.setImageResource(firstBg);
	}

	/**
	 * Sets both the overlay and the image visible, since hide changes only the overlay, so showing
	 * works whatever the image's own visibility is.
	 */
	public void showFirstGuide() {
		this.setVisibility(VISIBLE);
		ivFirstGuide.setVisibility(VISIBLE);
	}

	public void hide() {
		this.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_first_guide:
				hide();
				break;
		}

	}

}
