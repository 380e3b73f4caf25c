/*
 * A guide overlay that inflates its mask layout into itself and hides when the lly_first_guide
 * area is tapped. Callers show it with showFirstGuide and can also call hide directly. Hiding uses
 * GONE, so the overlay takes no layout space afterwards.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltato.client.R;

public class ConsultDetailGuideView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ErrorMaskView";

    private Context mContext;

    private LinearLayout lly_first_guide;

    /**
     * Each constructor calls initView, so the overlay is built the same way whether it is created
     * in code or from XML.
     */
    public ConsultDetailGuideView(Context context) {
        super(context);
        initView(context);
    }

    public ConsultDetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConsultDetailGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views directly to this RelativeLayout,
        // so findViewById on this view finds them.
        inflater.inflate(R.layout.consult_detail_guide_mask_layout, this);
        lly_first_guide = (LinearLayout) findViewById(R.id.lly_first_guide);
        lly_first_guide.setOnClickListener(this);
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
