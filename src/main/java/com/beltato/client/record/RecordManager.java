/*
 * Runs a hold-to-talk voice recorder for a consult screen. The host forwards touch events to
 * onTouchEvent. A press inside the talk button's area shows a full-screen dialog and starts
 * recording. Other events switch the dialog's panels by finger height. A release stops recording
 * and broadcasts the file path locally if the take lasted at least one second and the finger is
 * still over the button.
 */
package com.beltato.client.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltato.client.R;
import com.beltato.client.ui.fragment.ConsultDetailFragment;
import com.beltato.client.ui.view.MyViewPager;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.Tools;

/**
 *  封装录音管理
 */
public class RecordManager {
    /** Tag */
    public static final String TAG = RecordManager.class.getSimpleName();

    /**  录音资源管理类 */
    public AudioRecorder recorder;
    
    /**
     * Timestamps in milliseconds. A startVoiceT of 0 means no recording is running, and a release
     * uses that to decide whether there is anything to stop.
     */
    private long startVoiceT,endVoiceT;
    private TextView tv_vol;
    private TextView tvBackMain;
    private RelativeLayout rlyRecordMain;
    private MyViewPager myPagerTab;
    private ImageView iv_donut_progress;
    private Animation rotateAnimation;

    
    private Dialog recordDialog;
    
    /**  录音时间长度 */
    private long recordTime;

    private Activity context;
    private long consultID;
    
    /**
     * Order matters: context must be set before initViews, which looks up the pager in the
     * activity and builds the dialog with it.
     */
    public RecordManager(Activity context, View view,long consultID){
        
        this.context = context;
        this.consultID = consultID;
        
        initViews(view);
        initDatas();
        initListeners();
    }
    
    public void initViews(View view){
 
        tv_vol =  (TextView) view.findViewById(R.id.tv_vol);
        
        // Looked up in the activity rather than in the passed view, so it must be present in the
        // activity's layout.
        myPagerTab = (MyViewPager) context.findViewById(R.id.vp_my);
        recordDialog();
    }
    
    public void initDatas(){

        recorder = new AudioRecorder();
    }

    public void initListeners(){
    	
    }
    
    /**
     * recordDialog view
     */
    void recordDialog() {
        recordDialog = new Dialog(context, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.dialog_record1);

        LinearLayout lly_record = (LinearLayout) recordDialog.findViewById(R.id.lly_record);
        lly_record.getBackground().setAlpha(200);
        
        rlyRecordMain = (RelativeLayout) recordDialog.findViewById(R.id.rly_record_main);
        tvBackMain = (TextView) recordDialog.findViewById(R.id.tv_back_main);
        
        iv_donut_progress = (ImageView) recordDialog.findViewById(R.id.iv_donut_progress);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.record_progress);
        // The linear interpolator makes the spinner turn at a constant speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Sends the same local broadcast action as a finished recording, but with no path or duration
     * extra.
     */
    public void sendVoice(){

        Intent intent = new Intent("VOL_CREATE_INTENT_ACTION");
        intent.putExtra("EXTRA_CONSULT_FROM", ConsultDetailFragment.TAG);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    public void onTouchEvent(Context context, MotionEvent event ) {
        
        final float event_y = event.getY();
        /* 录音按钮在窗口中的位置 */
        int[] location = new int[2];
        tv_vol.getLocationInWindow(location);
        final int btn_rc_Y = location[1];
        final int btn_rc_X = location[0];
        
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            
        		LogUtils.i(TAG, "ACTION_DOWN");
                if(!Environment.getExternalStorageDirectory().exists()){
                    Toast.makeText(context, "No SDCard", Toast.LENGTH_LONG).show();
                    LogUtils.i(TAG, "No SDCard");
                    return;
                }
                
                // Only a press below the button's top and right of its left edge starts recording.
                // With the button at (40, 900), a press at (100, 950) starts one, while (100, 880)
                // falls through to the panel switch below.
                if (event_y>btn_rc_Y&&event.getX()>btn_rc_X){
                    tv_vol.setText("\u677e\u5f00\u505c\u6b62");
                    
                    showDialog();
                    start(context);
                    
                    // Taken after start, so a nonzero value marks an active recording.
                    startVoiceT = System.currentTimeMillis();
                    return;
                }
     
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            LogUtils.i(TAG, "ACTION_UP");
            /* 松开控件后的显示样式 */
            tv_vol.setText("\u6309\u4f4f\u8bf4\u8bdd");
            // A release always closes the dialog, wherever the finger is; the recorder is stopped only
            // if the press started it.
            dismissDialog();
            if (startVoiceT == 0 || recorder.mRecAudioFile == null) {
                return;
            }
            
            stop();
            
            endVoiceT = System.currentTimeMillis();
            // The division is on longs, so the result is whole seconds: 1999 ms gives 1.0, and 999
            // ms gives 0.0, which counts as too short.
            double time = (endVoiceT - startVoiceT) /1000;
            startVoiceT = 0;
            if(time < 1) {
            	ToastUtils.ToastLong(context, context.getResources().getString(R.string.time_short));
            } else {
	            // The take is sent only if the release lands inside the button's bounds, edges
	            // included. For example, a button at (40, 900) sized 300 by 100 accepts x from 40
	            // to 340 and y from 900 to 1000. A release elsewhere drops the take.
	            if(event_y >= btn_rc_Y&&(event_y<=(btn_rc_Y+tv_vol.getHeight()))&&event.getX()>=btn_rc_X&&event.getX()<=(btn_rc_X+tv_vol.getWidth())){
	            	Intent intent = new Intent("VOL_CREATE_INTENT_ACTION");
	            	intent.putExtra("EXTRA_CONSULT_FROM", ConsultDetailFragment.TAG);
	            	intent.putExtra("EXTRA_PATH",recorder.mRecAudioFile.getAbsolutePath());
					// Receivers must use the key spelled extra_durtion exactly.
					intent.putExtra("extra_durtion", (int)Tools.divide(time, 0));
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
            } 
            return;
        }

        // Reached by events other than press and release, and by presses that did not start
        // recording. A finger above the button's top shows the back-out panel; otherwise the
        // recording panel is shown.
        if(event_y<btn_rc_Y){
            showBackMain();
            LogUtils.i(TAG, "showBackMain");
        }else{
            showRecordMain();
            LogUtils.i(TAG, "showRecordMain");
        }
    }
    
    /**  录音方法 */
    private void start(Context context) {
        recorder.start(context);
    }
    
    /**  停止录音 */
    private void stop() {
        recorder.stop();
    }

    /**
     * showDialog
     */
    public void showDialog(){
        iv_donut_progress.startAnimation(rotateAnimation);
        recordDialog.show();
    }
    /**
     * dismissDialog
     */
    public void dismissDialog(){
        recordDialog.dismiss();
    }
    /**
     * showRecordMain
     */
    public void showRecordMain(){
        rlyRecordMain.setVisibility(View.VISIBLE);
        tvBackMain.setVisibility(View.GONE);
    }
    /**
     * showBackMain
     */
    public void showBackMain() {
        tvBackMain.setVisibility(View.VISIBLE);
        rlyRecordMain.setVisibility(View.GONE);
    }

}
