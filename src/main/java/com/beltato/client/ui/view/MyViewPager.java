/*
 * ViewPager that stops paging while a ConsultDetailFragment shows its "more" grid or its face
 * panel. It also forwards touches to that fragment's record manager while voice input is shown.
 * Both behaviors depend on setInstance; with no instance it acts as a plain ViewPager.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beltato.client.ui.fragment.ConsultDetailFragment;

/**
 * 自定义ViewPager
 * 
 */
public class MyViewPager extends ViewPager {
    ConsultDetailFragment instance;
    Context mContext;

    public ConsultDetailFragment getInstance() {
        return instance;
    }

    public void setInstance(ConsultDetailFragment instance) {
        this.instance = instance;
    }

    public MyViewPager(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != instance && instance.isShowVocie()) {
            // mContext is the context from construction, passed along with each touch that reaches
            // this view.
            instance.recordManager.onTouchEvent(mContext, ev);
        }
        // When getIsCanScroll returns true, both touch handling and interception return false.
        // Swipes then pass through to the children and the pager does not scroll.
        return getIsCanScroll() ? false : super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getIsCanScroll() ? false : super.onInterceptTouchEvent(ev);
    }

    /**
     * True only when an instance is set and either panel exists and is VISIBLE. A missing panel
     * counts as hidden, so with no panels the pager scrolls normally.
     */
    public boolean getIsCanScroll() {
        if (null != instance) {

            boolean showMoreLayout = (null == instance.getGv_more()) ? false : (instance.getGv_more().getVisibility() == View.VISIBLE);
            boolean showFaceLayout = (null == instance.getLly_face()) ? false : (instance.getLly_face().getVisibility() == View.VISIBLE);
            return (showMoreLayout || showFaceLayout) ? true : false;
        }

        return false;

    }

}
