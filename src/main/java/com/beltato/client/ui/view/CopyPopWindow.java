/*
 * Shows a transparent popup with a single copy action. setContent supplies the text. A click on
 * the copy target puts that text on the clipboard, shows a short toast and dismisses the popup.
 * Here the click listener is attached inside init.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beltato.client.R;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.Tools;

public class CopyPopWindow extends PopupWindow implements OnClickListener {

    private Context mContext;

    private String mContent;

    private LinearLayout llyCopy;

    public CopyPopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public void setContent(String content) {
        mContent = content;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.copy_text, null);
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        llyCopy = (LinearLayout) view.findViewById(R.id.lly_copy);
        llyCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_copy:
                // mContent holds whatever setContent last stored, so the copied text is the value
                // current at click time.
                Tools.setClipBoard(mContent, mContext);
                ToastUtils.ToastShort(mContext, mContext.getString(R.string.already_copy));
                dismiss();
                break;

            default:
                break;
        }
    }
}
