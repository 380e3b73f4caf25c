/*
 * A two-choice menu for one quick phrase, opened from QuickPhrasesActivity. onCreate sets the
 * layout, initViews finds both options and opens a DatabaseService, and initListeners routes their
 * taps to onClick. Edit passes the phrase to the activity so it shows the edit fragment. Delete
 * removes the phrase from the database and broadcasts a local refresh. Both choices then close the
 * dialog.
 */
package com.beltato.client.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.QuickPhrases;
import com.beltato.client.helper.ViewInitial;
import com.beltato.client.ui.QuickPhrasesActivity;
import com.beltato.client.ui.fragment.EditQuickChrasesFragment;

/**
 * 编辑或删除快速短语Dialog
 * 
 */
public class PhraseDlg extends BaseDlg implements ViewInitial, View.OnClickListener {
	private Context context;
	private Window window;
	private TextView tv_edit_phrase;
	private TextView tv_delete_phrase;
	private DatabaseService service;
	private QuickPhrases mQuickPhrases;
	private QuickPhrasesActivity act;

	/**
	 * New Dialog for quick phrase
	 * 
	 * @param context
	 * @param quickPhrases 要编辑或删除的快速短语
	 */
	public PhraseDlg(Context context, QuickPhrases quickPhrases) {
		super(context);
		this.context = context;
		// The context must be a QuickPhrasesActivity; any other context throws ClassCastException
		// here.
		this.act = (QuickPhrasesActivity) context;
		this.mQuickPhrases = quickPhrases;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_quick_phrase);
		initViews();
		initDatas();
		initListeners();

	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		tv_edit_phrase = (TextView) findViewById(R.id.tv_edit_phrase);
		tv_delete_phrase = (TextView) findViewById(R.id.tv_delete_phrase);
		// Created here so it exists before any tap reaches onClick.
		service = new DatabaseService(context);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initDatas() {
	}

	@Override
	public void initListeners() {
		tv_edit_phrase.setOnClickListener(this);
		tv_delete_phrase.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_phrase:
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_quick_phrases", mQuickPhrases);
			act.switchToEditQuickChrasesFragment(EditQuickChrasesFragment.TAG, bundle);
			dismiss();
			break;
		case R.id.tv_delete_phrase:
			// Deletion is by the phrase id converted to a string. The local broadcast tells
			// receivers registered for that action to reload, so the list shows the removal.
			service.deleteQuickPhrases(String.valueOf(mQuickPhrases.getId()));
			//刷新列表
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_quick_phrases"));
			dismiss();
			break;

		default:
			break;
		}
	}
}
