/*
 * A guide mask that overlays a hint image next to a settings text view and hides itself when
 * tapped. The caller passes the target through setView, which computes a position from the
 * target's bounds and adds an image to the absolute-layout container. showFirstGuide then makes
 * the mask visible. A tap on the container sets the whole mask to GONE.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.util.Tools;

/**
 * 设置引导蒙层
 */
public class SettingGuide extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ErrorMaskView";
    private Context mContext;
    private AbsoluteLayout aly_first_guide; // 引导图容器
    private TextView lly_consult_setting;// 需要引导的设置按钮

    public SettingGuide(Context context) {
        super(context);
        initView(context);
    }

    public SettingGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化view
     * 
     * @param context
     */
    private void initView(Context context) {
        mContext = context;
        /* 加载布局文件 */
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_guide_mask_layout, this);
        aly_first_guide = (AbsoluteLayout) findViewById(R.id.aly_first_guide);
        aly_first_guide.setOnClickListener(this);
    }
    /**
     * 关联需要添加蒙层的控件
     * 
     * @param tv_consult_Setting
     *            需要引导的设置按钮
     * 
     */
    public void setView(TextView tv_consult_Setting) {
        // Call this only after the target has been laid out: before layout, getLeft, getTop and
        // getHeight return 0, and the image would sit near the top-left corner. Each call adds one
        // more image, since no earlier image is removed.
        lly_consult_setting = tv_consult_Setting;
        addView();
    }

    /**
     * Only builds the ImageView with absolute x and y positions in pixels; the caller must add it
     * to a container itself.
     */
    public ImageView addImageView(int x, int y, int imageId) {
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(imageId);
        iv.setLayoutParams(layoutParams);
        return iv;
    }

    public void addView() {
        int first_x = Tools.convertDIP2PX(mContext, 50.0) + lly_consult_setting.getLeft();
        // Places the image a quarter of the target's height below its top. For example, a height
        // of 80 and a top of 200 give 20 + 200 = 220, and integer division drops any remainder.
        int first_y = lly_consult_setting.getHeight() / 4 + lly_consult_setting.getTop(); // 提示图的纵坐标
        aly_first_guide.addView(addImageView(first_x, first_y, R.drawable.setting_guide));
    }

    public void showFirstGuide() {
        setVisibility(View.VISIBLE);
        // Both are set, so the container shows even if it had been hidden separately before.
        aly_first_guide.setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.aly_first_guide:
            // hide sets this whole view to GONE, not only the container, so the mask stops taking
            // space and receiving touches.
            hide();
            break;
        default:
            break;
        }
    }
}
