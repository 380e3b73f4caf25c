/*
 * Edits an existing quick phrase or adds a new one, storing it through DatabaseService. If the
 * arguments carry a QuickPhrases under "extra_quick_phrases", its text fills the input and
 * "finish" updates that row; otherwise "finish" saves a new row. After a write, it sends a local
 * "action_quick_phrases" broadcast, asks the host activity to remove this content and pops this
 * fragment's back-stack entry. The back arrow only asks the host to remove the content.
 */
package com.beltato.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beltato.client.R;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.QuickPhrases;
import com.beltato.client.ui.QuickPhrasesActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

public class EditQuickChrasesFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EditQuickChrasesFragment.class.getSimpleName();
    private QuickPhrasesActivity act;
    private TitleBar mTitleBar;
    private EditText et_input;
    private DatabaseService service;
    private QuickPhrases quick_phrases;

    public static EditQuickChrasesFragment newInstance(Bundle bundle) {
        EditQuickChrasesFragment fragment = new EditQuickChrasesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_quick_phrases, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // Runs after initView, because it writes the loaded text into et_input.
        initParams();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getReqestTag() {
        // No network requests are made here, so no request tag is given.
        return null;
    }

    public void initView(View view) {
        // The cast requires the host to be a QuickPhrasesActivity, because both title-bar
        // listeners call removeContent on it.
        act = (QuickPhrasesActivity) getActivity();
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfoWithRightText(R.string.edit, R.drawable.icon_back, R.string.finish,
                actionBarLeftBtnListener, actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));
        et_input = (EditText) view.findViewById(R.id.et_input);
    }

    public void initParams() {
        service = new DatabaseService(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            quick_phrases = (QuickPhrases) bundle.getSerializable("extra_quick_phrases");
            // With no bundle or no phrase under the key, quick_phrases stays null and "finish"
            // adds a new phrase.
            if (quick_phrases != null) {
                et_input.setText(quick_phrases.getContent());
            }
        }
    }

    public void initListener() {

    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            act.removeContent(TAG);
        }
    };

    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String quickPhrases = et_input.getText().toString();
            // Blank input only shows a hint toast, and the screen stays open.
            if (StringUtils.isBlank(quickPhrases)) {
                ToastUtils.ToastShort(getActivity(), R.string.str_input_quick_phrases);
            } else {

                // 编辑已有的常用语，否则新增
                if (quick_phrases != null) {
                    // The existing row is found by its id turned into a String. The new text
                    // replaces its content.
                    service.upDateQuicPhrases(String.valueOf(quick_phrases.getId()), quickPhrases);
                } else {
                    service.saveQuicPhrases(et_input.getText().toString());
                }

                // Sent only after the database write, so receivers of this action see the new or
                // changed phrase.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_quick_phrases"));
                act.removeContent(TAG);
                // POP_BACK_STACK_INCLUSIVE removes the entry named with this class's name,
                // together with every entry above it.
                getActivity().getSupportFragmentManager().popBackStackImmediate(EditQuickChrasesFragment.class.getName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * Always returns true, whatever key is given.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

}
