/*
 * Runs the main screen's five-tab bar and embeds each tab's activity inside the main activity.
 * Checking a RadioButton leads to switchTab. switchTab queues a message, and the handler swaps the
 * first child of the content view for the decor view of the tab activity started through
 * LocalActivityManager, with the class simple name as the activity id. The notify methods draw a
 * red dot onto a tab icon, and tapping a tab clears it. The first tab comes from the launching
 * intent's TAB_INDEX_KEY (0–4). Those extras go once to the matching tab, and then the activity's
 * intent is cleared. The constructor looks up views, so it must run after the activity's layout is
 * set.
 */
package com.beltato.client.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.beltato.client.R;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.BaseActivity;
import com.beltato.client.ui.ConsultListActivity;
import com.beltato.client.ui.DiscoveryActivity;
import com.beltato.client.ui.GrabBillActivity;
import com.beltato.client.ui.InfomationActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.view.WeakReferenceHandler;
import com.beltato.client.util.LogUtils;

/**
 * 主页面逻辑类
 */
public class MainActivityPresenter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "MainActivityPresenter";

    /**
     * Host activity; its LocalActivityManager starts and holds every tab activity.
     */
    private final MainActivity mActivity;
    private final RadioButton mTab1;
    private final RadioButton mTab2;
    private final RadioButton mTab3;
    private final RadioButton mTab4;
    private final RadioButton mTab5;
    private final RadioGroup mTab;

    /**
     * Index 0 of this container holds the current tab's decor view; the handler replaces it on
     * each switch.
     */
    private ViewGroup mContentView;

    private SwitchTabHandler mSwitchTabHandler;
    private static final int SWITCH_TAB_MSG = 0x0102;
    private boolean mNewTipsShow = false;

    public MainActivityPresenter(MainActivity activity) {
        this.mActivity = activity;

        // The handler must exist before initTabs, because checking a tab calls switchTab, which
        // sends to it.
        mSwitchTabHandler = new SwitchTabHandler(activity);
        
        mContentView = (ViewGroup) findViewById(R.id.content_view);
        
        mTab1 = (RadioButton) findViewById(R.id.tv_tab1);
        mTab2 = (RadioButton) findViewById(R.id.tv_tab2);
        mTab3 = (RadioButton) findViewById(R.id.tv_tab3);
        mTab4 = (RadioButton) findViewById(R.id.tv_tab4);
        mTab5 = (RadioButton) findViewById(R.id.tv_tab5);

        // Registered before initTabs, so the initial check fires onCheckedChanged and loads the
        // first tab activity.
        mTab1.setOnCheckedChangeListener(this);
        mTab2.setOnCheckedChangeListener(this);
        mTab3.setOnCheckedChangeListener(this);
        mTab4.setOnCheckedChangeListener(this);
        mTab5.setOnCheckedChangeListener(this);
        
        // Click fires on every tap, including taps on the already-checked tab, so its badge is
        // cleared even when no switch happens.
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTab4.setOnClickListener(this);
        mTab5.setOnClickListener(this);
        mTab = (RadioGroup) findViewById(R.id.rg_tabs);
        // Runs last, after mTab is assigned, because initTabs reads it through getTab.
        initTabs(mActivity.getIntent());
    }
    
    public View findViewById(int id){
        return mActivity.findViewById(id);
    }

    /**
     * Each clear/notify pair differs only in the tab and its three icon resources; clear restores
     * the selector drawable.
     */
    public void clearTab1Update() {
        drawUpdateIndicator(mTab1, false, R.drawable.tab1_normal, R.drawable.tab1_press, R.drawable.tab1_selector_bg);
    }

    public void clearTab2Update() {
        drawUpdateIndicator(mTab2, false, R.drawable.tab2_normal, R.drawable.tab2_press, R.drawable.tab2_selector_bg);

    }

    public void clearTab3Update() {
        drawUpdateIndicator(mTab3, false, R.drawable.tab3_normal, R.drawable.tab3_press, R.drawable.tab3_selector_bg);

    }

    public void clearTab4Update() {
        drawUpdateIndicator(mTab4, false, R.drawable.tab4_normal, R.drawable.tab4_press, R.drawable.tab4_selector_bg);

    }

    public void clearTab5Update() {
        drawUpdateIndicator(mTab5, false, R.drawable.tab5_normal, R.drawable.tab5_press, R.drawable.tab5_selector_bg);

    }

    public void notifyTab1Update() {
        drawUpdateIndicator(mTab1, true, R.drawable.tab1_normal, R.drawable.tab1_press, R.drawable.tab1_selector_bg);
    }

    public void notifyTab2Update() {
        drawUpdateIndicator(mTab2, true, R.drawable.tab2_normal, R.drawable.tab2_press, R.drawable.tab2_selector_bg);
    }

    public void notifyTab3Update() {
        drawUpdateIndicator(mTab3, true, R.drawable.tab3_normal, R.drawable.tab3_press, R.drawable.tab3_selector_bg);
    }

    public void notifyTab4Update() {
        drawUpdateIndicator(mTab4, true, R.drawable.tab4_normal, R.drawable.tab4_press, R.drawable.tab4_selector_bg);

    }

    public void notifyTab5Update() {
        drawUpdateIndicator(mTab5, true, R.drawable.tab5_normal, R.drawable.tab5_press, R.drawable.tab5_selector_bg);
    }
    

    /**
     * With need2Show it builds a StateListDrawable from the unchecked and checked icons with the
     * red dot composited on top; otherwise it restores the plain selector. Example at density 2: a
     * 60px-wide icon gives offset 60 − 30 (15dp) = 30, and drawBitmap then treats that 30 as dip,
     * giving 60px of extra width.
     */
    private void drawUpdateIndicator(RadioButton view, boolean need2Show, int normalRes, int checkedRes, int selector) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Resources res = mActivity.getResources();
        if (need2Show) {
            Bitmap indicatorRes = BitmapFactory.decodeResource(res, R.drawable.icon_red_dot);
            Bitmap appBitmapNormal = BitmapFactory.decodeResource(res, normalRes);
            Bitmap appBitmapPressed = BitmapFactory.decodeResource(res, checkedRes);
            StateListDrawable stateDrawable = new StateListDrawable();
            int offset = appBitmapNormal.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
            Bitmap newBitmapNormal = drawBitmap(dm, appBitmapNormal, indicatorRes, offset);
            Bitmap newBitmapPressed = drawBitmap(dm, appBitmapPressed, indicatorRes,offset);
            // The two state sets are disjoint (not checked vs checked), so each state gets exactly
            // one badged bitmap.
            stateDrawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(res, newBitmapNormal));
            stateDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(res, newBitmapPressed));
            view.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
            // Top padding is 0 here but 4dp in the plain case, because the badged bitmap already
            // carries 4dp of transparent space above the icon, so the icon keeps the same height.
            view.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm), 0, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(selector), null, null);
            view.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm), 0, 0);
        }
    }

    /**
     * Builds a transparent ARGB bitmap widened by xOffset and heightened by 4dp. The icon is
     * centred horizontally (xOffset/2 on each side) and moved down 4dp, and the indicator sits in
     * the top-right corner of that space.
     */
    private Bitmap drawBitmap(DisplayMetrics dm, Bitmap background, Bitmap indicator, int xoffset) {
        Canvas canvas = new Canvas();
        int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xoffset, dm);
        int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        int width = background.getScaledWidth(dm) + xOffset;
        int height = background.getScaledHeight(dm) + yOffset;
        Bitmap smallBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(smallBitmap);
        Paint textPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(background, xOffset / 2, yOffset, textPainter);
        // SRC_OVER paints the dot over the icon where the two overlap.
        textPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(indicator, width - indicator.getScaledWidth(dm), 0, textPainter);
        canvas.save();
        return smallBitmap;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_tab1:
            clearTab1Update();
            break;
        case R.id.tv_tab2:
            clearTab2Update();
            break;
        case R.id.tv_tab3:
            clearTab3Update();
            break;
        case R.id.tv_tab4:
            clearTab4Update();
            break;
        case R.id.tv_tab5:
            clearTab5Update();
            break;
        default:
            break;
        }
    }

    /**
     * 初始化tab
     */
    public void initTabs(Intent intent) {
        // When the intent carries TAB_INDEX_KEY that tab is checked even if one is already
        // checked; otherwise a tab is checked only when none is, using index 0 (tab1). An index
        // outside 0–4 checks nothing.
        RadioGroup tab = getTab();
        boolean isNeedRecheck = intent != null && intent.hasExtra("TAB_INDEX_KEY");
        boolean isDefaultChecked = tab.getCheckedRadioButtonId() != -1;
        int indexKey = 0;
        if (isNeedRecheck) {
            indexKey = intent.getIntExtra("TAB_INDEX_KEY", 0);
        } else {
            if (isDefaultChecked) {
                // 如果已经默认选中，就不用再处理
                return;
            }
        }
        LogUtils.d(TAG, "indexKey=" + indexKey);
        // RadioGroup.check on the already-checked id does not fire the listener, so no switch
        // follows in that case.
        switch (indexKey) {
            case 0 :
                tab.check(R.id.tv_tab1);
                break;
            case 1 :
                tab.check(R.id.tv_tab2);
                break;
            case 2 :
                tab.check(R.id.tv_tab3);
                break;
            case 3 :
                tab.check(R.id.tv_tab4);
                break;
            case 4 :
                tab.check(R.id.tv_tab5);
                break;
            default :
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the unchecked event from the previous tab is
        // ignored.
        if (isChecked) {
            LogUtils.d(TAG, "onCheckedChange");
            int id = buttonView.getId();
            switch (id) {
                case R.id.tv_tab1 :
                    switchTab(ConsultListActivity.class, mContentView);
                    break;
                case R.id.tv_tab2 :
                    switchTab(InfomationActivity.class, mContentView);
                    break;
                case R.id.tv_tab3 :
                    switchTab(GrabBillActivity.class, mContentView);
                    break;
                case R.id.tv_tab4 :
                    switchTab(DiscoveryActivity.class, mContentView);
                    break;
                case R.id.tv_tab5 :
                    switchTab(AboutmeActivity.class, mContentView);
                    break;
            }
        }
    }

    /**
     * Reloads the tab whose activity has the same class as target, reusing the same handler path
     * as a tab check.
     */
    public void switchTabActivity(Activity target) {
        switchTab(target.getClass(), mContentView);
    }

    /**
     * 获取当前tab对应的activity
     */
    public Activity getTabActivity() {
        // Maps the checked button to its class. When none is checked it falls back to tab1's
        // class, and it returns null if no activity with that id has been started.
        Class<?> clazz = null;
        switch (mTab.getCheckedRadioButtonId()) {
            case R.id.tv_tab1 :
                clazz = ConsultListActivity.class;
                break;
            case R.id.tv_tab2 :
                clazz = InfomationActivity.class;
                break;
            case R.id.tv_tab3 :
                clazz = GrabBillActivity.class;
                break;
            case R.id.tv_tab4 :
                clazz = DiscoveryActivity.class;
                break;
            case R.id.tv_tab5 :
                clazz = AboutmeActivity.class;
                break;
            default :
                clazz = ConsultListActivity.class;
                break;
        }
        return mActivity.getLocalActivityManager().getActivity(clazz.getSimpleName());
    }

    private void switchTab(Class<?> clazz, ViewGroup contentView) {
        // Posting instead of switching inline lets the check event finish first; a delay of 0
        // still queues the message behind pending ones.
        Message msg = Message.obtain();
        msg.obj = new Pair<Class<?>, ViewGroup>(clazz, contentView);
        msg.what = SWITCH_TAB_MSG;
        mSwitchTabHandler.sendMessageDelayed(msg, 0);
    }

    public RadioGroup getTab() {
        return mTab;
    }

    @SuppressLint("HandlerLeak")
    private class SwitchTabHandler extends WeakReferenceHandler<MainActivity> {

        public SwitchTabHandler(MainActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(MainActivity reference, Message msg) {
            // Stops once the activity is finishing, so no tab activity is started into a closing
            // screen.
            if (reference != null && reference.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case SWITCH_TAB_MSG :
                    Pair<Class<?>, ViewGroup> data = (Pair<Class<?>, ViewGroup>) msg.obj;
                    if (data != null) {
                        //首先移除掉内容View布局
                        if(!(data.second.getChildAt(0) instanceof RadioGroup)){
                            data.second.removeViewAt(0);
                        }
                        // SINGLE_TOP lets LocalActivityManager reuse an existing activity with the
                        // same id and deliver the intent to it instead of recreating it.
                        Intent intent = new Intent(mActivity.getApplication(), data.first).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        //从activity启动载入数据
                        Intent paramsIntent = mActivity.getIntent();
                        // Extras go only to the tab that TAB_INDEX_KEY names; for example, key 2
                        // forwards them only when opening GrabBillActivity.
                        boolean hasExtra = paramsIntent != null && paramsIntent.hasExtra("TAB_INDEX_KEY")
                                && data.first == convertIndexToClass(paramsIntent.getIntExtra("TAB_INDEX_KEY", 0));
                        if (hasExtra) {
                            LogUtils.d(TAG, "hasExtra");
                            intent.putExtras(paramsIntent);
                        }
                        LogUtils.d(TAG, "SwitchTabHandler : " + data.first.getSimpleName());
                        // Inserted at index 0 and filling the parent, which keeps index 0 as the
                        // current tab view for the next removal.
                        data.second
                                .addView(
                                        mActivity.getLocalActivityManager()
                                                .startActivity(data.first.getSimpleName(), intent).getDecorView(),
                                        0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                        // Clearing the intent makes later switches see no TAB_INDEX_KEY, so the
                        // launch extras reach the tab only once.
                        if (hasExtra) {
                            // 本次intentextra数据已经展示,清空数据
                            mActivity.setIntent(null);
                        }
                        // 更新已处理activity的显示
                        Activity tabActivity = getTabActivity();
                        if (tabActivity != null) {
                            BaseActivity.refreshTopActivity((BaseActivity) tabActivity);
                        }
                    }
                    break;
            }
        }

        /**
         * Same index-to-class order as initTabs; any index outside 0–4 gives null, so hasExtra is
         * false.
         */
        private Class<?> convertIndexToClass(int tabIndex) {
            Class c = null;
            switch (tabIndex) {
                case 0 :
                    c = ConsultListActivity.class;
                    break;
                case 1 :
                    c = InfomationActivity.class;
                    break;
                case 2 :
                    c = GrabBillActivity.class;
                    break;
                case 3 :
                    c = DiscoveryActivity.class;
                    break;
                case 4 :
                    c = AboutmeActivity.class;
                    break;
            }
            return c;
        }
    }

}
