/*
 * A title-less dialog pinned to the bottom of the screen where the user types text for a consult.
 * The consult id and origin are read from the fragment arguments when the view is created. Send
 * requires non-empty input; it then dismisses the dialog and sends a local broadcast with the id,
 * the origin and the text. The toggle button dismisses this dialog and opens SpeakDialogFragment
 * with the same id and origin.
 */
package com.beltato.client.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.beltato.client.R;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class WriteDialogFragment extends DialogFragment {

    public static final String TAG = WriteDialogFragment.class.getSimpleName();

    private EditText edInput;
    private ImageView switchToggle;
    private Button btnSend;

    /**
     * Comes from the EXTRA_CONSULT_ID argument and stays 0 when no arguments were set.
     */
    private long consultId;

    private String consultFrom;

    /**
     * The bundle is expected to hold EXTRA_CONSULT_ID as a long and EXTRA_CONSULT_FROM as a
     * string, the keys initParams reads.
     */
    public static WriteDialogFragment newInstance(Bundle bundle) {
        WriteDialogFragment fragment = new WriteDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_write, container, false);
        // Uses getDialog() directly, so this relies on the fragment being shown as a dialog;
        // setting gravity here, before the window appears, anchors it to the bottom edge.
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the listeners are wired, so both buttons forward the values
        // from the arguments.
        initParams();
        initView(view);
        initListener();

    }

    private void initParams(){
        if (getArguments() != null){
            consultId = getArguments().getLong("EXTRA_CONSULT_ID");
            consultFrom = getArguments().getString("EXTRA_CONSULT_FROM");

            LogUtils.d(TAG, "consultId=========initParams===========  " + consultId);
        }
    }

    private void initView(View view) {
        edInput = (EditText) view.findViewById(R.id.btn_input);
        // Turning horizontal scrolling off lets long input wrap onto new lines instead of
        // scrolling sideways.
        edInput.setHorizontallyScrolling(false);

        btnSend = (Button) view.findViewById(R.id.send);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only checks for length 0, so whitespace-only input is accepted
                // and sent.
                if (TextUtils.isEmpty(edInput.getText().toString())) {
                    ToastUtils.ToastShort(getActivity().getApplicationContext(), "请输入内容");
                } else {
                    dismiss();
                    Intent intent = new Intent("TEXT_CREATE_INTENT_ACTION");
                    intent.putExtra("EXTRA_CONSULT_ID", consultId);
                    intent.putExtra("EXTRA_INPUT_CONTENT", edInput.getText().toString());
                    intent.putExtra("EXTRA_CONSULT_FROM", consultFrom);
                    // Only receivers registered with LocalBroadcastManager for the
                    // TEXT_CREATE_INTENT_ACTION action in this process get the text.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

            }
        });

        switchToggle = (ImageView) view.findViewById(R.id.switchtoggle);
        switchToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed text is not passed on; only the consult id and origin go to the speak
                // dialog.
                dismiss();

                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_CONSULT_ID", consultId);
                bundle.putString("EXTRA_CONSULT_FROM", consultFrom);

                FragmentManager fm = getFragmentManager();
                SpeakDialogFragment volDialog = SpeakDialogFragment.newInstance(bundle);
                volDialog.show(fm, SpeakDialogFragment.TAG);
            }
        });
    }

    protected void initListener() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before the dialog's content is set, which is why it is
        // called here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
