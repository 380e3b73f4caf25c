/*
 * Shows a splash layout for a fixed delay, then routes the user and finishes itself either way: to
 * the main screen if a token is stored, otherwise to login. Startup configures the analytics agent
 * and the Global helpers, and page timing is reported in onResume and onPause. The delayed routing
 * runs on an InnerHandler that onDestroy clears, so leaving early cancels the jump.
 */
package com.beltato.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before routing, so 2000 means two seconds.
	 */
	private static final int DELAY_TIME = 2000;
	private static final String TAG = SplashActivity.class.getSimpleName();
	private InnerHandler mHandler = new InnerHandler(SplashActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobclickAgent.setDebugMode(true);//调试模式
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);//在线参数配置
		
		LogUtils.i(TAG, "SplashActivity onCreate");
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	    LogUtils.i(TAG, "SplashActivity onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
	    MobclickAgent.onPause(this);
	    LogUtils.i(TAG, "SplashActivity onPause");
	}

	protected void initData() {
		Global.inits(this);
		Global.initMetrics(this);
	}

	protected void initView() {
		
	}

	protected void initListener() {
		// Removing the task first keeps a second routing task from being queued if this runs
		// again.
		mHandler.removeCallbacks(runTask);
		mHandler.postDelayed(runTask, DELAY_TIME);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(runTask);
		mHandler = null;
		LogUtils.i(TAG, "SplashActivity onDestroy");
	}
	
	private Runnable runTask = new Runnable() {
		
		@Override
		public void run() {
			// Only the presence of the EXTRA_TOKEN key is checked, not its value.
			if(PersonalConfig.hasKey("EXTRA_TOKEN")){
				MainActivity.startActivity(SplashActivity.this);
				SplashActivity.this.finish();
			}else{
				LoginActivity.startActivityFromLauncher(SplashActivity.this);
				SplashActivity.this.finish();
			}
		}
	};

	private static class InnerHandler extends Handler {
		/**
		 * The activity is held weakly, so the handler does not keep it reachable once it is gone.
		 */
		private WeakReference<SplashActivity> fragmentReference;

		public InnerHandler(SplashActivity fragment) {
			fragmentReference = new WeakReference<SplashActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity fragment = fragmentReference.get();
			if (fragment != null) {
				int what = msg.what;
			}
		}
	}
}
