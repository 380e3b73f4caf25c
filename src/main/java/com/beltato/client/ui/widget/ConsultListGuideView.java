/*
 * A guide overlay that inflates its mask layout into itself and hides when the lly_first_guide
 * area is tapped; showFirstGuide and hide switch it between VISIBLE and GONE. setView lets a
 * caller set the height of the iv_interval image view, and it can be called before the overlay is
 * shown.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltato.client.R;

public class ConsultListGuideView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ErrorMaskView";

    private Context mContext;

    private ImageView iv_interval;
    private LinearLayout lly_first_guide;

    /**
     * Every constructor ends in initView, so creating the view in code or from XML gives the same
     * content and click handling.
     */
    public ConsultListGuideView(Context context) {
        super(context);
        initView(context);
    }

    public ConsultListGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConsultListGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The mask layout is inflated with this view as root, so iv_interval and lly_first_guide
        // can be looked up on this view right after.
        inflater.inflate(R.layout.first_guide_mask_layout, this);
        iv_interval = (ImageView) findViewById(R.id.iv_interval);
        lly_first_guide = (LinearLayout) findViewById(R.id.lly_first_guide);
        lly_first_guide.setOnClickListener(this);
    }

    /**
     * Gives iv_interval the parent's width and the given height in pixels through a new
     * LayoutParams object, which replaces any margins or weight it had from the layout file.
     */
    public void setView(int height){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        iv_interval.setLayoutParams(params);
    }

    public void showFirstGuide() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_first_guide:
                hide();
                break;
        }
    }

}
