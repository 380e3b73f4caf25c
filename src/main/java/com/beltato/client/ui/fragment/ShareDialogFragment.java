/*
 * Shows a bottom-anchored dialog that toggles whether a consultation is shared. The confirm button
 * sends either a share request or a cancel-share request, chosen by the share status passed in the
 * arguments. A state of 1 in the response broadcasts the new status locally under
 * SHARD_STATUS_INTENT_ACTION, and a state of -1 opens LoginActivity. Other states and failed
 * requests show a toast. The dialog dismisses itself after handling any response that arrives
 * while it is still attached. Arguments must be read before listeners run, since the click
 * handlers use consultId and shareStatus.
 */
package com.beltato.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ShareDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class ShareDialogFragment extends DialogFragment {
	public static final String TAG = ShareDialogFragment.class.getSimpleName();
	private Button btnConfirm;
	private Button btnCancel;
	private int shareStatus;
	private long consultId;

	public static ShareDialogFragment newInstance(Bundle bundle) {
		ShareDialogFragment fragment = new ShareDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle is called in onCreate so the no-title style is in place before the dialog is
		// built.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_share, container,
				false);
		// The gravity is set on the dialog's window attributes so the dialog sits at the bottom of
		// the screen.
		getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initParams runs first so consultId and shareStatus are set before any click can read
		// them.
		initParams();
		initView(view);
		initListener();
	}

	private void initParams() {
		if (getArguments() != null) {
			// Missing keys leave both fields at 0. With a share status of 0, the confirm button
			// sends a share request rather than a cancel.
			consultId = getArguments().getInt("EXTRA_CONSULT_ID");
			shareStatus = getArguments().getInt("EXTRA_SHARE_STATUS");
			LogUtils.d(TAG, "consultId=============== " + consultId);
		}

	}

	private void initView(View view) {
		btnConfirm = (Button) view.findViewById(R.id.btn_share_confirm);
		btnCancel = (Button) view.findViewById(R.id.btn_share_cancel);
	}

	protected void initListener() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A share status of 1 means the consultation is already shared, so confirming
				// cancels the share.
				if (shareStatus == 1) {
					startCancelShareRequest();
				} else {
					startShareRequest();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShareDialogFragment.this.dismiss();
			}
		});
	}

	private void startShareRequest() {
		// The token saved by the login flow under EXTRA_TOKEN authorizes the request.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		RequestParams requestParams = DataRequestUtils
				.getShareRequestParam(TAG, token, consultId);
		HttpTaskManager
				.startStringRequest(
						requestParams,
						JsonParserFactory.parseBaseModel(ShareDataModel.class),
						new IResultReceiver() {
							public void onReceiveResult(int resultCode,
									Object resultData) {
								// A response arriving after the dialog has detached is dropped
								// without toasting or dismissing.
								if (ShareDialogFragment.this.getActivity() == null) {
									return;
								}
								// A 200 response is then split on the model's state: 1 is success,
								// -1 sends the user to log in, and anything else shows the
								// server's error message.
								if (resultCode == 200) {
									ShareDataModel dataModel = (ShareDataModel) resultData;
									if (dataModel != null
											&& dataModel.getState() == 1) {
										ToastUtils
												.ToastShort(
														ShareDialogFragment.this
																.getActivity()
																.getApplicationContext(),
														"分享成功");
										// Local listeners learn the new status, here 1 for shared,
										// so they can update without another request.
										Intent intent = new Intent(
												"SHARD_STATUS_INTENT_ACTION");
										intent.putExtra("EXTRA_SHARE_STATUS", 1);
										LocalBroadcastManager
												.getInstance(
														ShareDialogFragment.this
																.getActivity())
												.sendBroadcast(intent);
									} else if (dataModel.getState() == -1) {
										LoginActivity
												.startActivity(ShareDialogFragment.this
														.getActivity());
									} else {
										ToastUtils
												.ToastShort(
														ShareDialogFragment.this
																.getActivity()
																.getApplicationContext(),
														dataModel
																.getErrorMsg());
									}
								} else if (resultData == null) {
									ToastUtils.ToastShort(
											ShareDialogFragment.this
													.getActivity()
													.getApplicationContext(),
											"分享失败");
								} else {
									ToastUtils.ToastShort(
											ShareDialogFragment.this
													.getActivity()
													.getApplicationContext(),
											(String) resultData);
								}
								LogUtils.d(ShareDialogFragment.TAG,
										"resultCode::: " + resultCode
												+ "resultData ::: " + resultData);

								// Dismissal follows every branch that reaches this point, so the
								// dialog closes after success, relogin or error alike.
								ShareDialogFragment.this.dismiss();
							}
						});
	}

	/**
	 * Mirrors startShareRequest, using the cancel-share parameters and broadcasting status 0 on
	 * success.
	 */
	private void startCancelShareRequest() {

		String token = PersonalConfig.getString("EXTRA_TOKEN");
		RequestParams requestParams = DataRequestUtils
				.getCancelShareRequestParam(TAG, token, consultId);
		HttpTaskManager
				.startStringRequest(
						requestParams,
						JsonParserFactory.parseBaseModel(ShareDataModel.class),
						new IResultReceiver() {
							public void onReceiveResult(int resultCode,
									Object resultData) {
								if (ShareDialogFragment.this.getActivity() == null) {
									return;
								}
								if (resultCode == 200) {
									ShareDataModel dataModel = (ShareDataModel) resultData;
									if (dataModel != null
											&& dataModel.getState() == 1) {
										ToastUtils
												.ToastShort(
														ShareDialogFragment.this
																.getActivity()
																.getApplicationContext(),
														"取消分享成功");
										Intent intent = new Intent(
												"SHARD_STATUS_INTENT_ACTION");
										// Status 0 tells listeners the consultation is no longer
										// shared.
										intent.putExtra("EXTRA_SHARE_STATUS", 0);
										LocalBroadcastManager
												.getInstance(
														ShareDialogFragment.this
																.getActivity())
												.sendBroadcast(intent);
									} else if (dataModel.getState() == -1) {
										LoginActivity
												.startActivity(ShareDialogFragment.this
														.getActivity());
									} else {
										ToastUtils
												.ToastShort(
														ShareDialogFragment.this
																.getActivity()
																.getApplicationContext(),
														dataModel
																.getErrorMsg());
									}
								} else if (resultData == null) {
									ToastUtils.ToastShort(
											ShareDialogFragment.this
													.getActivity()
													.getApplicationContext(),
											"取消分享失败");
								} else {
									ToastUtils.ToastShort(
											ShareDialogFragment.this
													.getActivity()
													.getApplicationContext(),
											(String) resultData);
								}
								LogUtils.d(ShareDialogFragment.TAG,
										"resultCode::: " + resultCode
												+ "resultData ::: " + resultData);

								// As in the share path, the dialog closes after any response
								// handled while attached.
								ShareDialogFragment.this.dismiss();

							}
						});
	}
}
