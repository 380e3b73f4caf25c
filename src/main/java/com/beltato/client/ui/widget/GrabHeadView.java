/*
 * Header row for a pull-to-refresh list: it inflates a layout into itself and swaps an image, a
 * progress image and two text views between pull, release, refreshing and result states. Callers
 * invoke the state methods as the gesture goes on. setResultStatus also schedules the header to
 * slide out of sight one second later by giving it a negative top padding.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;

public class GrabHeadView extends LinearLayout {

	private final String TAG = "PullHeadView";

	private View mHeaderView;

	private TextView mHeaderTextView;

	private ImageView mHeaderImageView;

	private TextView mTvTop;

	private ImageView mHeaderProgressBar;

	private boolean isShowPullDownText;

	private Context mContext;

	public GrabHeadView(Context context) {
		super(context);
		initView(context);
	}

	public GrabHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The flag has to be set before initView, which reads it to decide whether the pull text
	 * starts hidden; the other two constructors leave it false, so the text starts hidden there.
	 */
	public GrabHeadView(Context context, boolean isShowPullDownText) {
		super(context);
		this.isShowPullDownText = isShowPullDownText;
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// With attachToRoot true, the layout's children are added to this LinearLayout and the
		// returned view is this view, so the lookups below search its own children.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.grab_refresh_header, this, true);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		
		if (!isShowPullDownText) {
			mHeaderTextView.setVisibility(View.GONE);
		}

		mTvTop = (TextView) mHeaderView.findViewById(R.id.tv_top);

		mHeaderProgressBar = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_progress);

		mHeaderProgressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				return true;
			}
		});
	}

	public void showInitState(int grab_count) {
		// grab_count is converted to a string and passed as the format argument of the string
		// resource.
		mTvTop.setText(mContext.getString(R.string.solve_problem, String.valueOf(grab_count)));
		
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	/**
	 * mHeadViewHeight should be the header's height: a top padding of minus that height, e.g. -120
	 * for a 120-pixel header, moves the content fully above the top edge once the one-second delay
	 * has passed.
	 */
	public void setResultStatus(String resultText, final int mHeadViewHeight, int grab_count) {
		mHeaderTextView.setText(resultText);
		mTvTop.setText(mContext.getString(R.string.solve_problem, String.valueOf(grab_count)));
		
		// hide the header one second after showing the result
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setPadding(0, -1 * mHeadViewHeight, 0, 0);
			}
		}, 1000L);
	}

	/**
	 * Swaps the static image out for the progress image; showInitState swaps them back.
	 */
	public void showRefreshingState() {
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderTextView.setText(getString(R.string.refreshing));
	}

	private String getString(int resId) {
		return mContext.getString(resId);
	}

	public void showPullState(boolean pullOrNormal) {
		mHeaderTextView.setText(getString(R.string.pull_to_refresh));
	}

	public void showReleaseState() {
		mHeaderImageView.setImageResource(R.drawable.header_refresh_icon);
		mHeaderTextView.setText(getString(R.string.release_to_refresh));
	}

	public void setCircleProgress(int pAlpha) {
	}

}
