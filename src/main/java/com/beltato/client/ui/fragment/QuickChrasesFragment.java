/*
 * Lists quick phrases read from DatabaseService inside QuickPhrasesActivity. Tapping the add label
 * opens the edit fragment with no arguments. Tapping an item opens it with that phrase under
 * "extra_quick_phrases". A long press opens PhraseDlg for the phrase. The list loads in initParams
 * and reloads on every local broadcast with action "action_quick_phrases". The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.beltato.client.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.QuickPhrases;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.QuickPhrasesActivity;
import com.beltato.client.ui.adapter.QuickPhrasesAdapter;
import com.beltato.client.ui.dialog.PhraseDlg;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView.OnClickFootViewListener;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;

import java.util.List;

public class QuickChrasesFragment extends BaseFragment implements
		OnClickListener {
	public static final String TAG = QuickChrasesFragment.class
			.getSimpleName();
	private PullRefreshView lv_quick_phrases;
	private TextView tv_add_quick_phrases;
	/**
	 * The host activity, cast in initView. This fragment must be hosted by QuickPhrasesActivity,
	 * or the cast throws a ClassCastException.
	 */
	private QuickPhrasesActivity act;
	private QuickPhrasesAdapter mAdapter;
	private TitleBar mTitleBar;
	private static final int PAGE_SIZE = 10;
	private PullListMaskController mViewController;
	private int mPageIndex = 1;
	private boolean hasNext;
	private DatabaseService service;

	public static QuickChrasesFragment newInstance(Bundle bundle) {
		QuickChrasesFragment fragment = new QuickChrasesFragment();
		// The bundle is stored as the fragment's arguments.
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// Registered on the LocalBroadcastManager of the application instance, so the registration
		// does not depend on the activity's context. onDestroy removes it.
		registerVolUpdateReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quick_phrases, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView runs first because initListener attaches listeners to its views and to
		// mViewController. initParams then sets the adapter and loads the data.
		initView(view);
		initListener();
		initParams();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_quick_phrases:
			// A null bundle opens the edit fragment with no phrase, unlike an item tap, which
			// passes the tapped phrase.
			act.switchToEditQuickChrasesFragment(EditQuickChrasesFragment.TAG,
					null);
			break;

		default:
			break;
		}
	}

	@Override
	public String getReqestTag() {
		// Returns null as the request tag. The phrase data here comes from DatabaseService and
		// local broadcasts.
		return null;
	}

	public void initView(View view) {
		act = (QuickPhrasesActivity) getActivity();
		lv_quick_phrases = (PullRefreshView) view
				.findViewById(R.id.lv_quick_phrases);
		tv_add_quick_phrases = (TextView) view
				.findViewById(R.id.tv_add_quick_phrases);
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		// The left button uses actionBarLeftBtnListener. That field is set at construction, so it
		// is already non-null when this runs.
		mTitleBar.setTitleInfo(R.string.str_quick_phrases, R.drawable.icon_back, 0,
				actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));
		ErrorMaskView maskView = (ErrorMaskView) view
				.findViewById(R.id.maskView);
		mViewController = new PullListMaskController(maskView);
	}

	OnClickListener actionBarLeftBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishes the whole host activity, not just this fragment.
			act.finish();
		}
	};

	public void initParams() {
		service = new DatabaseService(getActivity());
		mAdapter = new QuickPhrasesAdapter(getActivity());
		lv_quick_phrases.setAdapter(mAdapter);
		// Fills the adapter with every phrase that getQuicPhrases returns.
		mAdapter.changeData(service.getQuicPhrases());

	}

	public void initListener() {
		tv_add_quick_phrases.setOnClickListener(this);
		lv_quick_phrases.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				QuickPhrases bean = (QuickPhrases) parent.getAdapter().getItem(
						position);
				Bundle bundle = new Bundle();
				// The tapped phrase is passed as a Serializable. The edit fragment reads it under
				// this key.
				bundle.putSerializable("extra_quick_phrases", bean);
				act.switchToEditQuickChrasesFragment(
						EditQuickChrasesFragment.TAG, bundle);
			}
		});
		lv_quick_phrases.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				final QuickPhrases bean = (QuickPhrases) parent
						.getAdapter().getItem(position);
				PhraseDlg dlg = new PhraseDlg(getContext(), bean);
				dlg.show();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

		mViewController.setOnLoadMoreListener(new OnClickFootViewListener() {

			@Override
			public void onClickFootView() {
				startQuickChrasesLoad();

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void registerVolUpdateReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver.
		myIntentFilter.addAction("action_quick_phrases");
		LocalBroadcastManager.getInstance(QdocApplication.getInstance())
				.registerReceiver(receiver, myIntentFilter);
	}

	public void unRegisterVolUpdateReceiver() {
		LocalBroadcastManager.getInstance(QdocApplication.getInstance())
				.unregisterReceiver(receiver);
	}

	public List<QuickPhrases> startQuickChrasesLoad() {

		// Returns whatever getQuicPhrases gives. mPageIndex and PAGE_SIZE are not passed.
		List<QuickPhrases> list = service.getQuicPhrases();
		return list;

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Other actions are ignored. A match replaces the adapter data with a fresh database
			// read.
			if ("action_quick_phrases".equals(action)) {
				mAdapter.changeData(service.getQuicPhrases());
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unRegisterVolUpdateReceiver();
	}
}
