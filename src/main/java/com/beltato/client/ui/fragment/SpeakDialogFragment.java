/*
 * Implements a hold-to-talk voice recorder in a bottom dialog. Pressing the button starts a
 * one-second AutoCountTimer. When that timer finishes, recording begins to a fixed file on
 * external storage and the 30-second RecordCountTimer starts. Releasing or cancelling the touch,
 * or reaching the 30-second limit, stops the recorder, dismisses the dialog and sends
 * VOL_CREATE_INTENT_ACTION locally with the consultation id and source. The toggle icon swaps this
 * dialog for a WriteDialogFragment carrying the same arguments. onPause resets timers, recorder
 * and button text.
 */
package com.beltato.client.ui.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.beltato.client.R;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeakDialogFragment extends DialogFragment {
	public static final String TAG = SpeakDialogFragment.class.getSimpleName();
	private Button btn_vol_title;
	private ImageView switchToggle;
	private AutoCountTimer autoCountTimer;
	/**
	 * Counts AutoCountTimer ticks. It is reset to 0 on release, when the timer finishes, and on
	 * pause.
	 */
	private AtomicInteger autoCount = new AtomicInteger();
	private RecordCountTimer recordCountTimer;
	/**
	 * The output path is static, so every instance writes to the same file and each new recording
	 * overwrites the last.
	 */
	private static String mFileName = null;
	private MediaRecorder mRecorder = null;
	/**
	 * True only between the delayed start of recording and its stop.
	 */
	private boolean isRecordStatus = false;
	private long consultId;
	private String consultFrom;

	public static SpeakDialogFragment newInstance(Bundle bundle) {
		SpeakDialogFragment fragment = new SpeakDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_speak, container,
				false);
		getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initParams();
		initView(view);
		initListener();
	}

	private void initParams() {
		if (getArguments() != null) {
			consultId = getArguments().getLong("EXTRA_CONSULT_ID");
			consultFrom = getArguments().getString("EXTRA_CONSULT_FROM");
		}
		// Recording is capped at 30000 ms with one-second ticks. The one-second hold timer means
		// recording begins about a second after the press, not immediately.
		recordCountTimer = new RecordCountTimer(30000L, 1000L);
		autoCountTimer = new AutoCountTimer(1000L, 1000L);
		setAudioRecordPath();
	}

	private void initView(View view) {
		btn_vol_title = (Button) view.findViewById(R.id.btn_vol_title);
		btn_vol_title.setOnTouchListener(new OnTouchListener());
		switchToggle = (ImageView) view.findViewById(R.id.switchtoggle);
		switchToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// This dialog is dismissed before the write dialog is shown with the same
				// consultation id and source.
				SpeakDialogFragment.this.dismiss();
				Bundle bundle = new Bundle();
				bundle.putLong("EXTRA_CONSULT_ID", consultId);
				bundle.putString("EXTRA_CONSULT_FROM", consultFrom);
				FragmentManager fm = SpeakDialogFragment.this
						.getFragmentManager();
				WriteDialogFragment writeDialog = WriteDialogFragment
						.newInstance(bundle);
				writeDialog.show(fm, WriteDialogFragment.TAG);
			}
		});
	}

	protected void initListener() {

	}

	/**
	 * Returning true for every event keeps the gesture with this view, so the matching ACTION_UP
	 * or ACTION_CANCEL arrives here.
	 */
	class OnTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent mEvent) {
			switch (v.getId()) {
			case R.id.btn_vol_title:/* 按下录音 */
				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
					autoCountTimer.start();
					LogUtils.d(TAG, "MotionEvent.ACTION_DOWN ======================");
				} else if (mEvent.getAction() == MotionEvent.ACTION_UP
						|| mEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					// A release before the hold timer finishes cancels it before recording starts,
					// so stopRecording finds no recorder. The dialog still dismisses and the
					// broadcast is still sent.
					autoCountTimer.cancel();
					autoCount.set(0);
					recordCountTimer.cancel();
					isRecordStatus = false;
					onRecord(isRecordStatus);
					btn_vol_title.setText("按住说话");
					SpeakDialogFragment.this.dismiss();
					Intent intent = new Intent("VOL_CREATE_INTENT_ACTION");
					intent.putExtra("EXTRA_CONSULT_FROM", consultFrom);
					intent.putExtra("EXTRA_CONSULT_ID", consultId);
					LocalBroadcastManager.getInstance(getActivity())
							.sendBroadcast(intent);
					LogUtils.d(TAG,
							"MotionEvent.ACTION_UP ##########################");
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	class AutoCountTimer extends CountDownTimer {

		public AutoCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ToastUtils.ToastShort(getActivity().getApplicationContext(),
					"Finish");
			autoCount.set(0);
			// The recorder is started before the 30-second timer, so the limit is measured from
			// the start of recording.
			onRecord(true);
			recordCountTimer.start();
			isRecordStatus = true;
			btn_vol_title.setText("释放停止录音");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ToastUtils.ToastShort(getActivity().getApplicationContext(),
					"触摸倒计时(" + (millisUntilFinished / 1000) + ")...");
			autoCount.incrementAndGet();
		}
	}

	class RecordCountTimer extends CountDownTimer {

		public RecordCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ToastUtils.ToastShort(getActivity().getApplicationContext(),
					"Finish");
			// Reaching the 30-second limit follows the same stop, dismiss and broadcast path as
			// releasing the button.
			onRecord(false);
			isRecordStatus = false;
			btn_vol_title.setText("按住说话");
			SpeakDialogFragment.this.dismiss();
			Intent intent = new Intent("VOL_CREATE_INTENT_ACTION");
			intent.putExtra("EXTRA_CONSULT_ID", consultId);
			intent.putExtra("EXTRA_CONSULT_FROM", consultFrom);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					intent);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ToastUtils.ToastShort(getActivity().getApplicationContext(),
					"录音30秒计时(" + (millisUntilFinished / 1000) + ")...");
		}
	}

	private void onRecord(boolean start) {
		if (start) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	/**
	 * MediaRecorder needs this order: the audio source, then the output format, then the file and
	 * encoder, then prepare and start. The output is 3GPP with AMR narrowband audio.
	 */
	private void startRecording() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// On a prepare failure the recorder is released and nulled, so a later stopRecording
			// skips it and no recording is made.
			LogUtils.e(TAG, "prepare() failed");
			mRecorder.release();
			mRecorder = null;
			return;
		}

		mRecorder.start();
	}

	private void stopRecording() {
		// The null check lets stopRecording be called when nothing is recording, as happens on an
		// early release or on pause.
		if (null != mRecorder) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels both timers, then stops and releases the recorder. Nulling the field
		// keeps a later stopRecording from touching it.
		autoCountTimer.cancel();
		recordCountTimer.cancel();
		autoCount.set(0);
		isRecordStatus = false;
		btn_vol_title.setText("按住说话");
		stopRecording();
	}

	/**
	 * Builds the absolute external-storage path with a fixed file name, so the location never
	 * changes between recordings.
	 */
	public void setAudioRecordPath() {
		SpeakDialogFragment.mFileName = Environment
				.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/audiorecord.amr";
	}

	public static interface DialogClickListener {
		public void dialogOnClickListener();
	}

}
