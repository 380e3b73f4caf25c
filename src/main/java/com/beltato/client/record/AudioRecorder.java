/*
 * Records microphone audio into a new timestamped AMR file. start creates the file and the
 * recorder; stop ends the recording and releases the recorder. If start fails, the file is deleted
 * and both fields go back to null, so a null mRecAudioFile right after start means nothing is
 * being recorded.
 */
package com.beltato.client.record;

import android.content.Context;
import android.media.MediaRecorder;

import com.beltato.client.system.AppConstants;
import com.beltato.client.util.LogUtils;

import java.io.File;

/**
 * 录音: records the microphone as AMR into mRecAudioFile between start and stop.
 */
public class AudioRecorder {

	private static final String TAG = AudioRecorder.class.getSimpleName();

	/** the file of the last recording */
	public File mRecAudioFile;
	private MediaRecorder mMediaRecorder;

	public void start(Context context) {
		// External app storage can be unavailable and return null, so internal app storage is used
		// instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The millisecond timestamp gives each recording its own file name.
		mRecAudioFile = new File(dir, AppConstants.VOICE + System.currentTimeMillis() + ".amr");
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder needs these calls in this order: source, format, encoder, output file,
		// prepare, start. Calling them out of order throws IllegalStateException.
		try {
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			LogUtils.e(TAG, "start", e);
			// Releasing the recorder and deleting the partly created file means a failed start
			// leaves no open recorder and no empty file.
			mMediaRecorder.release();
			mMediaRecorder = null;
			mRecAudioFile.delete();
			mRecAudioFile = null;
		}
	}

	public void stop() {
		// stop does nothing if start failed, was never called, or stop already ran.
		if (mMediaRecorder == null) {
			return;
		}
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stopped right after start: nothing was recorded
			LogUtils.e(TAG, "stop", e);
		}
		// Release runs even when stop threw, so the native recorder is always freed; mRecAudioFile
		// keeps pointing at the recording.
		mMediaRecorder.release();
		mMediaRecorder = null;
	}
}
