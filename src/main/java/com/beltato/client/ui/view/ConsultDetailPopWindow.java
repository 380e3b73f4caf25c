/*
 * Shows a small transparent popup offering two actions on a consult entry: copy its text to the
 * clipboard, or open the advice-and-message screen. The constructor inflates the layout and wires
 * both click targets. setBundle has to be called before either target is clicked, because both
 * actions read from the stored bundle. Each action dismisses the popup once it has run.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.ui.AdviceAndLeaveMessgeActivity;
import com.beltato.client.ui.fragment.ConsultDetailFragment;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.Tools;

public class ConsultDetailPopWindow extends PopupWindow implements OnClickListener {

    private Context mContext;

    private String mContent;

    private LinearLayout llyCopy;

    private TextView tv_add_consult_advice;

    private MyViewPager myPagerTab;

    private Bundle mBundle;

    private ConsultDetailFragment consultDetailFra;

    public ConsultDetailPopWindow(Context context, ConsultDetailFragment fragment) {
        super(context);
        this.mContext = context;
        consultDetailFra = fragment;
        init();
        initListener();
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_consult_detail, null);
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Color 0 is fully transparent, so only the inflated layout's own drawing is visible
        // around its content.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        llyCopy = (LinearLayout) view.findViewById(R.id.lly_copy);
        tv_add_consult_advice = (TextView) view.findViewById(R.id.tv_add_consult_advice);
        // Lets touches outside the content reach the popup, so a tap elsewhere can close it.
        setOutsideTouchable(true);

    }

    public void initListener() {
        tv_add_consult_advice.setOnClickListener(this);
        llyCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_copy:
                // The text is read from the bundle at click time under this key, so whatever
                // bundle was last set is what gets copied.
                mContent = mBundle.getString("extra_consult_advice_content_key");
                Tools.setClipBoard(mContent, mContext);
                ToastUtils.ToastShort(mContext, mContext.getString(R.string.already_copy));
                dismiss();
                break;

            case R.id.tv_add_consult_advice:
                // Hands over the fragment and the same bundle, forwarding the two numeric
                // arguments unchanged, and then closes the popup.
                AdviceAndLeaveMessgeActivity.startActivityForResult(mContext, consultDetailFra, mBundle,
                        1, 32);
                dismiss();
                break;

            default:
                break;
        }
    }
}
