/*
 * A tap-to-refresh bar inflated from a layout. Tapping its text view sends two local broadcasts in
 * a fixed order: first one to reload the fast consult list, then one to hide a red dot. Each
 * constructor inflates the layout first and then attaches the listener. The repeated-click guard
 * decides whether a tap goes through.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.util.OnKeyDownUtil;

/**
 * 点击刷新按钮视图，点击后发送刷新列表的广播
 */
public class RefreshView  extends RelativeLayout implements View.OnClickListener{
    private static final String TAG = RefreshView.class.getSimpleName();
    private Context mContext;
    private TextView tvRefresh; // 刷新按钮
    /** 防止重复点击 */
    private OnKeyDownUtil keyDown = new OnKeyDownUtil();
    public RefreshView(Context context) {
        super(context);
        initView(context);
        // Must run after initView, because it uses tvRefresh, which initView looks up. In the
        // reverse order, the listener would be set on a null field.
        initListener();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initListener();
    }
    /**
     * 初始化view
     *
     * @param context
     */
    private void initView(Context context) {
        mContext = context;
        /* 加载布局文件 */
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the root, so the layout's children sit directly inside this
        // RelativeLayout. That is why the findViewById on this view can find tv_refresh next.
        inflater.inflate(R.layout.fragment_refresh, this);

        tvRefresh = (TextView) findViewById(R.id.tv_refresh);

    }
    /**
     * 初始化事件监听器
     */
    private void initListener() {
        tvRefresh.setOnClickListener(this);
    }
    public void setText(String text){
    	tvRefresh.setText(text);
    }
    
    public void hide() {
        setVisibility(View.GONE);
    }
    
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	        case R.id.tv_refresh:
	        	// Both broadcasts are sent only when the guard returns true; otherwise the tap is
	        	// dropped.
	        	if (keyDown.isInValidBtnClick()) {
					Intent intent = new Intent("REFRESH_FAST_CONSULT_LIST");
		            // Receivers must be registered on the same LocalBroadcastManager, which is
		            // obtained here from the application instance rather than from mContext.
		            LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(intent);
		            
		            Intent intent1 = new Intent("hide_grad_redot_intent_action");
		            LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(intent1);
				}
	            break;
	        default:
	            break;
    	}
		
	}
}
