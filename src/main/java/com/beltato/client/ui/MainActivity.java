/*
 * Main tab container built on ActivityGroup; tab setup and red-dot state are delegated to
 * MainActivityPresenter. After the presenter is created, initData publishes the static instance,
 * loads a ring sound and starts a thread that calls Global.getUpdateStatusRequest once per
 * iSleepTime. It also registers a local broadcast receiver that turns actions into tab red-dot
 * show or clear calls and ring playback. Intents with EXTRA_LAUNCHER_FROM equal to 1 are push
 * launches and go to startAction by numeric type; other intents go to handleIntent, which re-runs
 * tab setup. onResume starts at most one version check per day, and onDestroy unregisters the
 * receiver, stops the thread and releases the sound pool.
 */
package com.beltato.client.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.download.UpdateManager;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.RegistDeviceDataModel;
import com.beltato.client.model.SoftwareUpgradeModel;
import com.beltato.client.system.AppConstants;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.presenter.MainActivityPresenter;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.Tools;
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 *
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {

    /**
     * Also sent as the request tag with both server requests built through DataRequestUtils.
     */
    private static final String TAG = "MainActivity";

    /**
     * 配置文件中默认次级Tab索引KEY
     **/
    public static final String EXTRA_TAB_INDEX_KEY = "TAB_INDEX_KEY";
    public static final String EXTRA_SUBPAGE_TAB_INDEX_KEY = "SUBPAGE_TAB_INDEX_KEY";
    /**
     * Tab索引
     **/
    public static final int TAB_INDEX_TAB1_ACTIVITY = 0;
    /**
     * Tab indices 0 to 4 pick the presenter's notify call in showTabReddotHint, and push types 1
     * to 5 map to them in startAction (type n goes to index n - 1).
     */
    public static final int TAB_INDEX_TAB2_ACTIVITY = 1;
    public static final int TAB_INDEX_TAB3_ACTIVITY = 2;
    public static final int TAB_INDEX_TAB4_ACTIVITY = 3;
    public static final int TAB_INDEX_TAB5_ACTIVITY = 4;
    public static final int TAB_INDEX_HISTORY_CONSULT = 0;

    /**
     * Window in milliseconds for back(): a second call within 3000 ms of the first exits.
     */
    private static final long EXIT_TIMEOUT = 3000;
    /**
     * Starts at 0, so the first back() always shows the tip, since current time minus 0 is far
     * above 3000.
     */
    private long mExitTime = 0;
    /**
     * 1000 * 60 * 5 = 300000 ms, so the status thread polls every five minutes.
     */
    private static final long iDefaultActiveTime = 1000 * 60 * 5;

    private long iSleepTime = iDefaultActiveTime;
    /**
     * volatile so the polling thread sees the false that onDestroy writes on the main thread.
     */
    private volatile boolean iRunable = true;
    private Thread iThread;

    /**
     * Static handle to the most recently created instance, set in initData.
     */
    public static MainActivity instance;
    private SoundPool mSoundPool;
    private UpdateManager mUpdateManager;
    private MainActivityPresenter mPresenter;


    /**
     * Static so it holds across activity instances. It is set before the version request is sent,
     * so another resume while that request is pending does not send a second one.
     */
    private static boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initListener();
        // A push tapped while the app was not running creates this activity with the push extras.
        if (getIntent().getIntExtra("EXTRA_LAUNCHER_FROM", -1) == 1) {
            // The cold-start push path reuses onNewIntent, which does the same routing as for a
            // push that arrives while the activity is running.
            onNewIntent(getIntent());
        }
    }

    /**
     * 有没有更新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the version check.
        Global.initRedDotHint();
        // 当日是否已检测过版本
        boolean isCall = PersonalConfig.getString("EXTAR_VERSION_UPGRADE").equals(DateUtil.getDate("yyyy-MM-dd"));
        if (!isCall && !isRunning) {
            isRunning = true;
            //获取版本号
            showVersionUpdateDialog();
        }
    }

    protected void initView() {
        mPresenter = new MainActivityPresenter(this);
    }

    protected void initData() {
        instance = this;
        // The first argument caps playback at one stream at a time.
        mSoundPool = new SoundPool(1, 2, 5);
        // The receiver plays sound ID 1, which depends on this being the first and only sound
        // loaded into the pool.
        mSoundPool.load(this, R.raw.ring, 1);

        //设备状态
        iThread = new Thread(new UpdateStatus());
        // The thread sleeps before its first request, so the first status poll happens one full
        // interval after creation, not at once.
        iThread.start();
        registerUpdateReceiver();
    }

    /**
     * 解析直接点击通知栏标题的push消息,此时可以根据跳转页面action启动对应activity
     */
    public void parseContent(XGPushClickedResult click) {

        String iuseraction = click.getCustomContent();

        int type;
        String consultId = "0";
        String consultOption = "";

        // A null or empty payload does nothing.
        if (iuseraction == null || iuseraction.length() == 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(iuseraction);
            // Without an "action" key nothing is started, even when the other fields are present.
            if (!obj.isNull("action")) {
                String value = obj.getString("action");
                type = Integer.valueOf(value);

                if (!obj.isNull("consultId")) {
                    consultId = obj.getString("consultId");
                }
                if (!obj.isNull("consultOption")) {
                    consultOption = obj.getString("consultOption");
                }
                startAction(type, consultId, consultOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器上传注册码
     */
    private void getRegisterDeviceRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");

        String devicetoken = PersonalConfig.getString("EXTRA_DEVICE_TOKEN");

        HttpTaskManager.startStringRequest(DataRequestUtils.getRegisterDeviceRequestParam(
                TAG, token, devicetoken, 1), JsonParserFactory
                .parseBaseModel(RegistDeviceDataModel.class), new IResultReceiver() {

            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                LogUtils.d("MainActivity", "resultCode::: " + resultCode + "resultData ::: " + resultData);
            }
        });
    }

    protected void initListener() {
    }

    /**
     * Indices outside 0 to 4 are ignored, and so is every call while the presenter is still null.
     */
    public void showTabReddotHint(int tabIndex) {

        switch (tabIndex) {
            case TAB_INDEX_TAB1_ACTIVITY:
                if (mPresenter != null) {
                    mPresenter.notifyTab1Update();
                }
                break;

            case TAB_INDEX_TAB2_ACTIVITY:
                if (mPresenter != null) {
                    mPresenter.notifyTab2Update();
                }
                break;
            case TAB_INDEX_TAB3_ACTIVITY:
                if (mPresenter != null) {
                    mPresenter.notifyTab3Update();
                }
                break;
            case TAB_INDEX_TAB4_ACTIVITY:
                if (mPresenter != null) {
                    mPresenter.notifyTab4Update();
                }
                break;
            case TAB_INDEX_TAB5_ACTIVITY:
                if (mPresenter != null) {
                    mPresenter.notifyTab5Update();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // created the activity.
        setIntent(intent);
        if (intent.getIntExtra("EXTRA_LAUNCHER_FROM", -1) == 1) {
            // A missing type comes back as -1, which startAction treats as "do nothing".
            int type = intent.getIntExtra("EXTRA_TYPE", -1);
            String consultId = intent.getStringExtra("EXTRA_CONSULT_ID");
            String consultOption = intent.getStringExtra("EXTRA_CONSULT_OPTION");
            startAction(type, consultId, consultOption);
        } else {
            // 设置默认展示Tab
            handleIntent(intent);
        }
    }

    /**
     * Types 1 to 5 switch tab. Type 6 chooses by consultOption: 0 goes to tab 1, and 1, 2 or 3
     * open ServiceActivity. 7 opens a consult detail, 9 doctor certification, 10 ServiceActivity,
     * and 11 KindlyFeelingsActivity with no doctor model. Any other value is ignored. Example:
     * type 3 builds an intent with tab index 2, and the presenter re-runs tab setup on it.
     */
    public void startAction(int type, String consultId, String consultOption) {
        if (type != -1) {
            if (type == 1) {
                handleIntent(getGotoInent(MainActivity.TAB_INDEX_TAB1_ACTIVITY));
            } else if (type == 2) {
                handleIntent(getGotoInent(MainActivity.TAB_INDEX_TAB2_ACTIVITY));
            } else if (type == 3) {
                handleIntent(getGotoInent(MainActivity.TAB_INDEX_TAB3_ACTIVITY));
            } else if (type == 4) {
                handleIntent(getGotoInent(MainActivity.TAB_INDEX_TAB4_ACTIVITY));
            } else if (type == 5) {
                handleIntent(getGotoInent(MainActivity.TAB_INDEX_TAB5_ACTIVITY));
            } else if (type == 6) {
                // An empty option does nothing, and so does a value outside 0 to 3.
                if (!StringUtils.isEmpty(consultOption)) {
                    int mConsultOption = Integer.valueOf(consultOption);
                    if (mConsultOption == 0) {
                        handleIntent(getGotoInent(MainActivity.TAB_INDEX_TAB1_ACTIVITY));
                    } else if (mConsultOption == 1) {
                        ServiceActivity.startActivity(this);
                    } else if (mConsultOption == 2) {
                        ServiceActivity.startActivity(this);
                    } else if (mConsultOption == 3) {
                        ServiceActivity.startActivity(this);
                    }
                }
            } else if (type == 7) {
                ConsultDetailActivity.startActivityFromPush(this, consultId, 1);
            } else if (type == 9) {
                DoctorCertificationActivity.startActivity(this, AppConstants.ANTH_PASS);
            } else if (type == 10) {
                ServiceActivity.startActivity(this);
            } else if (type == 11) {
                KindlyFeelingsActivity.startActivity(this, null);
            }
        }
    }

    /**
     * The intent holds only the tab index extra, which is enough to pass handleIntent's hasExtra
     * check.
     */
    private Intent getGotoInent(int type) {
        Intent intent = new Intent();
        intent.putExtra(MainActivity.EXTRA_TAB_INDEX_KEY, type);
        return intent;
    }

    /**
     * Intents without the tab index key are ignored. A matching intent is stored with setIntent
     * before the presenter reads it in initTabs.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            LogUtils.e(TAG, "handleIntent intent is null");
        } else if (intent.hasExtra(MainActivity.EXTRA_TAB_INDEX_KEY)) {
            setIntent(intent);
            if (mPresenter != null) {
                mPresenter.initTabs(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播
        unRegisterUpdateReceiver();
        // The flag alone would end the loop only after the current five-minute sleep. The
        // interrupt wakes Thread.sleep with InterruptedException, which the run method catches
        // before returning.
        iRunable = false;
        if (iThread != null) {
            iThread.interrupt();
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            // Cleared so no later reference touches the released pool.
            mSoundPool = null;
        }
    }

    /**
     * Double-press exit. Example: first press at t shows the tip; a press at t + 2000 sends the
     * task back and finishes, while a press at t + 4000 shows the tip again and restarts the
     * window.
     */
    public void back() {
        LogUtils.d(TAG, "back=================================");
        if ((System.currentTimeMillis() - mExitTime) > EXIT_TIMEOUT) {
            ToastUtils.ToastShort(MainActivity.this, R.string.exit_tips);
            mExitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
            ToastUtils.hide();
            finish();
        }

    }

    /**
     * Starts the launcher's home screen with a MAIN intent in the HOME category; this activity
     * keeps running underneath.
     */
    public void home() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {// 当按下的是后退键.也可以根据keyCode筛选除不同的键
            if (event.getAction() == KeyEvent.ACTION_DOWN) {// 这里之所以要对action进行限制是因为每次事件都对应按下和松开两个动作.而对于长按事件只监听按下即可
                // The press is consumed, so the back key sends the user home and does not close
                // this activity; the key-up is passed on to super.
                home();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void judgeTabReddotShowOrNot(int index) {
        showTabReddotHint(index);
    }

    /**
     * 检测首页更新
     */
    class UpdateStatus implements Runnable {

        /**
         * Sleeps first and then requests, and checks iRunable once per cycle. Any exception,
         * including the interrupt from onDestroy, logs and ends the thread for good.
         */
        @Override
        public void run() {
            try {
                while (iRunable) {
                    // 每隔5分钟请求一次状态更新
                    Thread.sleep(iSleepTime);

                    Global.getUpdateStatusRequest();
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "getUpdateStatusRequest>>" + e.toString());
                return;
            }
        }
    }

    /**
     * Every static launcher ignores a null context and takes its intent from a different
     * IntentTools builder.
     */
    public static void startActivity(Context context) {
        if (context != null) {
            context.startActivity(IntentTools.getMainIntent(context));
        }
    }

    public static void startActivity(Context context, int tabIndex) {
        if (context != null) {
            context.startActivity(IntentTools.getMainIntent(context, tabIndex));
        }
    }

    public static void startActivityFromActive(Context context, int tabIndex) {
        if (context != null) {
            context.startActivity(IntentTools.getMainFromActiveIntent(context, tabIndex));
        }
    }

    public static void startActivityFromPush(Context context, int tabIndex, String consultId, String consultOption) {
        if (context != null) {
            context.startActivity(IntentTools.getMainFromPushIntent(context, tabIndex, consultId, consultOption));
        }
    }

    public static void startActivity(Context context, int tabIndex, int subpageTabIndex) {
        if (context != null) {
            context.startActivity(IntentTools.getMainFromSubpageIntent(context, tabIndex, subpageTabIndex));
        }
    }
    /**************************** 版本检测升级相关 ***************************************/
    /***
     * 显示升级提示框
     */
    private void showVersionUpdateDialog() {
        //获取版本号
        if (Global.APP_VERSION_NAME == null) {
            // The version name is looked up once and kept in Global for later checks.
            Global.APP_VERSION_NAME = Global.getVerName(this);
        }
        HttpTaskManager.startStringRequest(DataRequestUtils.getUpgradeRequestParam(TAG, 1, Global.APP_VERSION_NAME, 1),
                JsonParserFactory.parseBaseModel(SoftwareUpgradeModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // The reply is read only when resultCode is 200.
                        if (resultCode == 200) {
                            SoftwareUpgradeModel dataModel = (SoftwareUpgradeModel) resultData;
                            // Only a state of 1 records today's date, which makes onResume skip
                            // further checks until the date changes, and clears isRunning.
                            if (dataModel.getState() == 1) {
                                // 记录当日已检测过版本
                                PersonalConfig.putString("EXTAR_VERSION_UPGRADE", DateUtil.getDate("yyyy-MM-dd"));
                                PersonalConfig.asyncCommit();

                                isRunning = false;
                                if (dataModel.getNeedUp()) {
                                    String oldVersion = PersonalConfig.getString("EXTAR_VERSION_NAME");
                                    String newVersion = dataModel.getDataVersionDto().getDataVersion();
                                    // The download dialog is offered only when the server flags
                                    // needUp and Tools.versionContrast returns true for the stored
                                    // version name and the server's version.
                                    if (Tools.versionContrast(oldVersion, newVersion)) {
                                        mUpdateManager = new UpdateManager(MainActivity.this, true);
                                        //检查软件更新
                                        mUpdateManager.checkUpdateInfo(dataModel.getDataVersionDto().getDeviceUrl(),
                                                dataModel.getDataVersionDto().getDataVersion(),
                                                dataModel.getDataVersionDto().getDeviceImprint(),
                                                dataModel.getDataVersionDto().isForcedUpdates());
                                    }
                                }

                            }
                        }
                    }
                }
        );
    }

    /**
     * Maps each local action to a tab. Show consult notifies tab 1, and hide consult clears tab 1.
     * Hide grad clears tab 3. Show tab red dot notifies tab 3, and show activity notifies tab 4.
     * The ring action plays the sound. The tab 3 show and the ring happen only when
     * Global.getUserStatus() is 0.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("SHOW_CONSULT_REDOT_INTENT_ACTION".equals(action)) {
                judgeTabReddotShowOrNot(MainActivity.TAB_INDEX_TAB1_ACTIVITY);
            } else if ("HIDE_CONSULT_REDOT_INTENT_ACTION".equals(action)) {
                mPresenter.clearTab1Update();
            } else if ("hide_grad_redot_intent_action".equals(action)) {
                mPresenter.clearTab3Update();
            } else if ("SHOW_TAB_REDDOT_INTENT_ACTION".equals(action)) {
                if (Global.getUserStatus() == 0) {
                    judgeTabReddotShowOrNot(MainActivity.TAB_INDEX_TAB3_ACTIVITY);
                }
            } else if ("consult_ring_action".equals(action)) {
                if (Global.getUserStatus() == 0) {
                    // A missing setting counts as enabled, so the ring plays until the user turns
                    // it off.
                    if (!PersonalConfig.hasKey("extar_consult_ring") || PersonalConfig.getBoolean("extar_consult_ring")) {
                        // Plays sound 1 once at full left and right volume, with priority 0, no
                        // looping and normal rate.
                        mSoundPool.play(1, 1, 1, 0, 0, 1);
                    }
                    LogUtils.i(TAG, "----MainActivity BroadcastReceiver----------------");
                }
            } else if ("show_activity_redot_intent_action".equals(action)) {
                judgeTabReddotShowOrNot(MainActivity.TAB_INDEX_TAB4_ACTIVITY);
            }
        }

    };

    public void registerUpdateReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("SHOW_TAB_REDDOT_INTENT_ACTION");
        myIntentFilter.addAction("HIDE_CONSULT_REDOT_INTENT_ACTION");
        myIntentFilter.addAction("hide_grad_redot_intent_action");
        myIntentFilter.addAction("SHOW_CONSULT_REDOT_INTENT_ACTION");
        myIntentFilter.addAction("consult_ring_action");
        myIntentFilter.addAction("show_activity_redot_intent_action");
        // LocalBroadcastManager delivers only in-process broadcasts. Registering through the
        // application instance is matched by the same instance in unRegisterUpdateReceiver.
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(mUpdateReceiver, myIntentFilter);
    }

    public void unRegisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(mUpdateReceiver);
    }

}
