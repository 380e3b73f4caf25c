/*
 * Full-screen overlay that switches its children between a loading block, an error text block with
 * retry, an empty-state pull-to-refresh panel with a background image, a number panel inside a
 * second pull-to-refresh view in a grab or a consult variant, and a zero-count layout. Most
 * setters first make the overlay visible, then set each child's visibility and record the state in
 * mStatus. onClick reads mStatus to decide whether a tap switches to loading and calls the
 * listener given to setOnRetryClickListener. The overlay starts hidden.
 */
package com.beltato.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.view.PullToRefreshView;
import com.beltato.client.util.DefaultImageTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;

/**
 * 全屏错误遮罩层 负责加载中、无数据、错误状态UI控制
 */
public class GuideMaskView extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = "ErrorMaskView";

    /**
     * 缺省不可见状态
     */
    private static final int STATUS_GONE = 0;

    /**
     * 没有数据
     */
    private static final int STATUS_EMPTY = 1;

    /**
     * 加载中（未完成）
     */
    private static final int STATUS_LOADING = 2;

    /**
     * 加载错误（完成）
     */
    private static final int STATUS_ERROR = 3;

    private LinearLayout mTextLayout;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mSubTitleText;
    private ImageView ivBg;
    private TextView mRetryTitleText;
    private LinearLayout mProgressLayout;
    private TextView mProgressText;
    private LinearLayout lly_consult;
    private LinearLayout lly_grab;
    private TextView tv_consult_top;
    private TextView tv_consult_bottom;
    private TextView tv_grab_top;
    private TextView tv_grab_bottom;
    private PullToRefreshView mPullToRefreshView;
    private PullToRefreshView pullRefreshNumber;
    private Context mContext;
    /**
     * Holds one of the STATUS_ constants. It is set by hide and by the error, loading and empty
     * setters, and only onClick reads it. setGrabNumber, setConsultNumber and
     * setNewConsultZeroCount leave it unchanged.
     */
    private int mStatus;
    private RelativeLayout consult_count_zero_layout;
    private LinearLayout ll_invite_fans;
    /**
     * May stay null: in the error state taps then do nothing, while in the empty state they still
     * switch to loading.
     */
    private View.OnClickListener mRetryClickListener;

    public PullToRefreshView getmPullToRefreshView() {
        return mPullToRefreshView;
    }

    /**
     * Reassigning only changes which view the setters toggle; the view inflated from the layout
     * stays in the hierarchy.
     */
    public void setmPullToRefreshView(PullToRefreshView mPullToRefreshView) {
        this.mPullToRefreshView = mPullToRefreshView;
    }

    public GuideMaskView(Context context) {
        super(context);
        initView(context);
    }

    public GuideMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vw_guide_mask_layout, this);
        mTextLayout = (LinearLayout) findViewById(R.id.textLayout);
        mIconImage = (ImageView) findViewById(R.id.icon);
        mTitleText = (TextView) findViewById(R.id.title);
        mSubTitleText = (TextView) findViewById(R.id.subTitle);
        mRetryTitleText = (TextView) findViewById(R.id.retryTitle);
        mProgressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pay_pull_refresh_view);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        mProgressText = (TextView) findViewById(R.id.progressTitle);
        pullRefreshNumber = (PullToRefreshView) findViewById(R.id.pull_refresh_number);
        lly_consult = (LinearLayout) findViewById(R.id.lly_consult);
        tv_consult_top = (TextView) findViewById(R.id.tv_consult_top);
        tv_consult_bottom = (TextView) findViewById(R.id.tv_consult_bottom);

        tv_grab_top = (TextView) findViewById(R.id.tv_grab_top);
        tv_grab_bottom = (TextView) findViewById(R.id.tv_grab_bottom);
        lly_grab = (LinearLayout) findViewById(R.id.lly_grab);
        consult_count_zero_layout = (RelativeLayout) findViewById(R.id.consult_count_zero_layout);
        ll_invite_fans = (LinearLayout) findViewById(R.id.ll_invite_fans);

        // hide runs before the listeners are attached, so the overlay starts GONE with mStatus at
        // STATUS_GONE until a setter shows it.
        hide();
        mRetryTitleText.setOnClickListener(this);
        mIconImage.setOnClickListener(this);
        mTitleText.setOnClickListener(this);
        ll_invite_fans.setOnClickListener(this);
    }

    /**
     * 加载错误
     */
    public void setErrorStatus(String errorTitle, String errorSubTitle) {

        show();

        // The error state shows only the text block: the progress block and both pull-to-refresh
        // views are hidden, and a blank title or subtitle hides its line instead of showing empty
        // text.
        mProgressLayout.setVisibility(GONE);
        mTextLayout.setVisibility(VISIBLE);
        mPullToRefreshView.setVisibility(GONE);
        pullRefreshNumber.setVisibility(GONE);
        mIconImage.setImageBitmap(DefaultImageTools.getNoticeErrorBitmap(mContext));
        if (StringUtils.isNotBlank(errorTitle)) {
            mTitleText.setVisibility(VISIBLE);
            mTitleText.setText(errorTitle);
        } else {
            mTitleText.setVisibility(GONE);
        }

        if (StringUtils.isNotBlank(errorSubTitle)) {
            mSubTitleText.setVisibility(VISIBLE);
            mSubTitleText.setText(errorSubTitle);
        } else {
            mSubTitleText.setVisibility(GONE);
        }

        mRetryTitleText.setVisibility(VISIBLE);

        // Recording STATUS_ERROR lets onClick treat taps on the retry text or the icon as a retry.
        mStatus = STATUS_ERROR;
    }

    /**
     * 加载错误
     */
    public void setErrorStatus() {

        String errorTitle = mContext.getString(R.string.network_error);
        String errorSubTitle = mContext.getString(R.string.network_error);
        setErrorStatus(errorTitle, errorSubTitle);

    }

    /**
     * 加载错
     * 
     * @param resId
     */
    public void setErrorStatus(int resId) {
        String errorTitle = mContext.getString(resId);
        setErrorStatus(errorTitle);
    }

    /**
     * 加载错误
     */
    public void setErrorStatus(String errorText) {
        // A null subtitle counts as blank, so only the title line is shown.
        setErrorStatus(errorText, null);
    }

    /**
     * 加载中
     * 
     * @param resId
     */
    public void setLoadingStatus(int resId) {
        String loadingText = mContext.getString(resId);
        setLoadingStatus(loadingText);
    }

    /**
     * 加载中
     */
    public void setLoadingStatus(String loadingText) {
        show();

        // Only the text block is hidden here; the pull-to-refresh panels and the zero-count layout
        // keep the visibility the previous state gave them.
        mProgressLayout.setVisibility(VISIBLE);
        mTextLayout.setVisibility(GONE);

        if (StringUtils.isNotBlank(loadingText)) {
            mProgressText.setVisibility(VISIBLE);
            mProgressText.setText(loadingText);
        } else {
            mProgressText.setVisibility(GONE);
        }
        mStatus = STATUS_LOADING;
    }

    /**
     * 加载中
     */
    public void setLoadingStatus() {
        setLoadingStatus(mContext.getString(R.string.loading));
    }

    /**
     * resId becomes the background of ivBg, and mContent is passed to headerRefreshComplete of the
     * empty-state panel. STATUS_EMPTY makes taps on the icon or title restart loading in onClick.
     */
    public void setEmptyStatus(String mContent, int resId) {
        show();
        ivBg.setBackgroundResource(resId);
        mProgressLayout.setVisibility(GONE);
        mTextLayout.setVisibility(GONE);
        pullRefreshNumber.setVisibility(GONE);
        consult_count_zero_layout.setVisibility(GONE);
        mPullToRefreshView.setVisibility(VISIBLE);
        mPullToRefreshView.headerRefreshComplete(mContent);
        mStatus = STATUS_EMPTY;
    }

    /**
     * 新抢单接单 数
     */
    public void setGrabNumber(String count, int imgResIdTop, int ImgResIdBottom) {
        show();
        mProgressLayout.setVisibility(GONE);
        mTextLayout.setVisibility(GONE);
        mPullToRefreshView.setVisibility(GONE);
        consult_count_zero_layout.setVisibility(GONE);
        pullRefreshNumber.setVisibility(VISIBLE);

        lly_consult.setVisibility(GONE);
        lly_grab.setVisibility(VISIBLE);
        tv_grab_top.setVisibility(VISIBLE);

        tv_grab_top.setBackgroundResource(imgResIdTop);
        tv_grab_top.setText(count);
        tv_grab_bottom.setBackgroundResource(ImgResIdBottom);
        
        LogUtils.i( TAG, "ConsultSum3=" + count);
        pullRefreshNumber.headerRefreshComplete();
    }

    /**
     * 粉丝数与咨询数
     */

    public void setConsultNumber(int count, int imgResIdTop, int count1, int ImgResIdBottom) {
        show();
        mProgressLayout.setVisibility(GONE);
        mTextLayout.setVisibility(GONE);
        mPullToRefreshView.setVisibility(GONE);
        consult_count_zero_layout.setVisibility(GONE);
        pullRefreshNumber.setVisibility(VISIBLE);

        lly_consult.setVisibility(VISIBLE);
        lly_grab.setVisibility(GONE);
        tv_grab_top.setVisibility(GONE);

        tv_consult_top.setBackgroundResource(imgResIdTop);
        tv_consult_bottom.setBackgroundResource(ImgResIdBottom);
        tv_consult_top.setText(String.valueOf(count));
        tv_consult_bottom.setText(String.valueOf(count1));
        pullRefreshNumber.headerRefreshComplete();
    }

    /**
     * Unlike the other setters this neither calls show nor changes mStatus, so it takes effect on
     * screen only while the overlay is already visible, and onClick keeps acting on the previous
     * state.
     */
    public void setNewConsultZeroCount() {
        mTextLayout.setVisibility(GONE);
        mPullToRefreshView.setVisibility(GONE);
        pullRefreshNumber.setVisibility(GONE);
        mProgressLayout.setVisibility(GONE);
        consult_count_zero_layout.setVisibility(VISIBLE);
    }

    public void setVisibleGone() {
        hide();
    }

    private void show() {
        if (GuideMaskView.this.getVisibility() != VISIBLE) {
            GuideMaskView.this.setVisibility(VISIBLE);
        }
    }

    /**
     * Besides hiding, this resets mStatus so that no retry branch of onClick matches until a
     * setter runs again.
     */
    private void hide() {
        if (GuideMaskView.this.getVisibility() != GONE) {
            GuideMaskView.this.setVisibility(GONE);
        }
        mStatus = STATUS_GONE;
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        this.mRetryClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The invite row is handled first, whatever mStatus holds: it fills a model with the guide
        // title, the URL and activity type 1 and starts the detail screen.
        if (v.getId() == R.id.ll_invite_fans) {
            AdvanceActivitiesDtoModel advanceActivitiesDtoModel = new AdvanceActivitiesDtoModel();
            advanceActivitiesDtoModel.setTitle(mContext.getString(R.string.absorb_fans_guide_title));
            advanceActivitiesDtoModel.setActivityUrl(mContext.getString(R.string.absorb_fans_guide_url));
            advanceActivitiesDtoModel.setActivityType(1);
            // The transition override after this call casts mContext to Activity, so this tap
            // needs the view to have been created with an Activity context.
            AdvanceDetailActivity.startActivity(mContext, advanceActivitiesDtoModel);
            ((Activity) mContext).overridePendingTransition(R.anim.invite_activity_open_animation, 0);

        } else if (v != null && mStatus == STATUS_ERROR && mRetryClickListener != null) {
            // Loading is shown before the listener runs, so progress is already visible during the
            // retry; a title tap in the error state also switches to loading but does not call the
            // listener.
            setLoadingStatus();
            if (R.id.retryTitle == v.getId() || R.id.icon == v.getId()) {
                mRetryClickListener.onClick(v);
            }
        } else if (mStatus == STATUS_EMPTY) {
            // In the empty state the icon or the title calls the listener, and loading is shown
            // even when no listener is set.
            setLoadingStatus();
            if ((R.id.icon == v.getId() || R.id.title == v.getId()) && mRetryClickListener != null) {
                mRetryClickListener.onClick(v);
            }
        }

    }
}
