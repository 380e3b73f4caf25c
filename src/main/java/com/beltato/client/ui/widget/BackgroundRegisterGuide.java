/*
 * Three-step guide overlay for a screen with a profile icon and a card entry. initView inflates
 * the mask into this RelativeLayout and registers clicks on the three step views. Taps advance
 * step one to two, step two to three, and step three hides the overlay. Both positioned guide
 * images are created when step two is shown, using the icon and card text view passed to setView,
 * so setView must come first and both views must already be laid out.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.Global;
import com.beltato.client.util.Tools;

public class BackgroundRegisterGuide extends RelativeLayout implements
		View.OnClickListener {
	private static final String TAG = "ErrorMaskView";
	
	private Context mContext;
	private TextView tv_my_card;
	private ImageView iv_icon_head;
	private ImageView iv_first_guide;
	private AbsoluteLayout aly_second_guide;
	private AbsoluteLayout aly_third_guide;
	
/*
 *  构造函数，程序动态创建时使用
 *  @param context 要传入的Context
 */	
	public BackgroundRegisterGuide(Context context) {
		super(context);
		initView(context);
	}
	
/*
 *  构造函数
 *  @param context 要传入的Context
 *  @param attrs 布局的属性
 */
	public BackgroundRegisterGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
/*
 *  构造函数
 *  @param context 要传入的Context
 *  @param attrs 布局的属性
 *  @param defStyle 上下文默认的style(风格)
 */
	public BackgroundRegisterGuide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/*
	 * 初始化控件
	 */
		private void initView(Context context) {
			this.mContext = context;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.background_register_guide_mask,this);
			iv_first_guide = (ImageView) findViewById(R.id.iv_first_guide);
			aly_second_guide = (AbsoluteLayout) findViewById(R.id.aly_second_guide);
			aly_third_guide = (AbsoluteLayout) findViewById(R.id.aly_third_guide);
			iv_first_guide.setOnClickListener(this);
			aly_second_guide.setOnClickListener(this);
			aly_third_guide.setOnClickListener(this);

		}
		
		/**
		 * @param x 要设置的x坐标
		 * @param y 要设置的y坐标
		 * @param bg 图片资源id
		 * @return 返回要新建的ImageView
		 */
		public ImageView addImageView(int x,int y,int bg) {
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
		    		LayoutParams.WRAP_CONTENT,x,y);
	        ImageView iv = new ImageView(mContext);
	        iv.setImageResource(bg);
	        iv.setLayoutParams(layoutParams);
			return iv;
		}
		/**
		 * 添加第二步和第三步的引导图
		 */
		public void addView() {
			// Icon centre in its parent's coordinates, from getLeft and getTop plus half the width
			// and height.
			int second_y = iv_icon_head.getHeight()  /2 + iv_icon_head.getTop();     
	        int second_x = iv_icon_head.getWidth()  /2 + iv_icon_head.getLeft();  
		    aly_second_guide.addView(addImageView(second_x,second_y,R.drawable.bg_register_guide_02));  
		    
		    
		    int[] location1 = new int[2];
		    // Window coordinates include the status bar, which the next line subtracts to get a
		    // position within the content area.
		    tv_my_card.getLocationInWindow(location1);  
		    // Example: a card top at window y 600, a status bar of 50 and a card height of 40 give
		    // 600 - 50 + 10 = 560, a quarter of the way down the card.
		    int third_y = location1[1] - Global.getStatusBarHeight(mContext) + tv_my_card.getHeight() /4;
		    // Fixed horizontal offset of 50dp, converted to pixels for the current screen density.
		    int third_x =  Tools.convertDIP2PX(getContext(), 50D);
		    
		    aly_third_guide.addView(addImageView(third_x,third_y,R.drawable.bg_register_guide_03));
		    
		}
		
		/**
		 * Supplies the two views that addView measures; must be called before showSecondGuide.
		 */
		public void setView( ImageView iconHead,TextView llyMycard ) {
			this.iv_icon_head = iconHead;
			this.tv_my_card = llyMycard;
		}
		
		/**
		 * 显示第一步guide
		 * 
		 */
		public void showFirstGuide() {
			setVisibility(View.VISIBLE);			
			iv_first_guide.setVisibility(View.VISIBLE);
			aly_second_guide.setVisibility(View.GONE);
			aly_third_guide.setVisibility(View.GONE);
		}
		
		/**
		 * 显示第二步guide
		 * 
		 */
		public void showSecondGuide() {
			setVisibility(View.VISIBLE);	
			// Creates both the step-two and step-three images here, so step three already has its
			// image; each call adds another pair.
			addView();
			iv_first_guide.setVisibility(View.GONE);
			aly_second_guide.setVisibility(View.VISIBLE);
			aly_third_guide.setVisibility(View.GONE);
		}
		
		/**
		 * 显示第三步guide
		 * 
		 */
		public void showThirdGuide() {
			// Adds no image itself and relies on the one added when step two was shown.
			setVisibility(View.VISIBLE);
			iv_first_guide.setVisibility(View.GONE);
			aly_second_guide.setVisibility(View.GONE);
			aly_third_guide.setVisibility(View.VISIBLE);
		}
		
		
		
		/**
		 * 隐藏
		 */
		public void hide() {
			setVisibility(View.GONE);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.iv_first_guide:
				showSecondGuide();
				break;
				
			case R.id.aly_second_guide:
				showThirdGuide();
				break;
				
			case R.id.aly_third_guide:
				hide();
				break;
		 
			default:
				break;
			}
		}
		
}
