/*
 * Compound input field that inflates an EditText plus a brush icon into this LinearLayout. The
 * icon is shown only while the text is empty. Both constructors call init before initListener,
 * because the watcher is attached to et_input, which init creates. Callers reach the inner views
 * through the two getters.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltato.client.R;

public class MyEditText extends LinearLayout {

    private EditText et_input;
    private ImageView iv_brush;

    public EditText getEt_input() {
        return et_input;
    }

    public ImageView getIv_brush() {
        return iv_brush;
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initListener();
    }

    public MyEditText(Context context) {
        super(context);
        init();
        initListener();
    }

    public void init() {
        // Passing this as parent with attachToRoot false keeps the layout's XML layout params. The
        // single addView below then attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.my_edittext, this, false);
        et_input = (EditText) view.findViewById(R.id.et_input);
        iv_brush = (ImageView) view.findViewById(R.id.iv_brush);
        this.addView(view);
    }

    public void initListener() {

        // 输入框变化的 监听
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so deleting the last character brings the icon back. The
                // initial visibility comes from the layout, because no text change fires during
                // construction.
                if (s.length() == 0) {
                    iv_brush.setVisibility(View.VISIBLE);
                } else {
                    iv_brush.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
