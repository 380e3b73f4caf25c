/*
 * Full-screen two-step guide overlay. initView inflates the mask layout into this RelativeLayout
 * and makes both step views clickable. Tapping the first image switches to step two, which pins a
 * guide image at the centre of a host icon; tapping the step-two layer hides the overlay. setView
 * must supply that icon before step two is shown, and the icon must already be laid out so its
 * size and position are non-zero.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltato.client.R;

public class APPRegisterGuide extends RelativeLayout implements
		View.OnClickListener {
	private static final String TAG = "ErrorMaskView";
	
	private Context mContext;
	private LinearLayout lly_consult_setting;
	private ImageView iv_icon_head;
	private ImageView iv_first_guide;
	private AbsoluteLayout aly_second_guide;
	
/*
 *  构造函数，程序动态创建时使用
 *  @param context 要传入的Context
 */	
	public APPRegisterGuide(Context context) {
		super(context);
		initView(context);
	}
	
/*
 *  构造函数
 *  @param context 要传入的Context
 *  @param attrs 布局的属性
 */
	public APPRegisterGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
/*
 *  构造函数
 *  @param context 要传入的Context
 *  @param attrs 布局的属性
 *  @param defStyle 上下文默认的style(风格)
 */
	public APPRegisterGuide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/*
	 * 初始化控件
	 */
		private void initView(Context context) {
			this.mContext = context;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.location_guide_mask_layout, this);
			iv_first_guide = (ImageView) findViewById(R.id.iv_first_guide);
			aly_second_guide = (AbsoluteLayout) findViewById(R.id.aly_second_guide);
			iv_first_guide.setOnClickListener(this);
			aly_second_guide.setOnClickListener(this);

		}
		
		/**
		 * Must be called before showSecondGuide, because addView uses the icon's position to place
		 * the step-two image.
		 */
		public void setView(ImageView iconHead,LinearLayout consultSetting ) {
			this.iv_icon_head = iconHead;
			this.lly_consult_setting = consultSetting;
		}
		/**
		 * @param x 要设置的x坐标
		 * @param y 要设置的y坐标
		 * @param bg 图片资源id
		 * @return 返回要新建的ImageView
		 */
		public ImageView addImageView(int x,int y,int bg) {
			// Gives the image wrap-content size and places its top-left corner at (x, y); this
			// only takes effect once the caller adds it to an AbsoluteLayout.
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
		    		LayoutParams.WRAP_CONTENT,x,y);
	        ImageView iv = new ImageView(mContext);
	        iv.setImageResource(bg);
	        iv.setLayoutParams(layoutParams);
			return iv;
		}
		/**
		 * 在头像中心位置添加第二步引导图
		 */
		public void addView() {
			// getLeft and getTop are relative to the icon's parent, so this is the icon's centre
			// in that parent's coordinates: width 80 at left 20 gives x = 60. Each call adds
			// another image, and nothing here removes earlier ones.
			int second_y = iv_icon_head.getHeight()  /2 + iv_icon_head.getTop();     
	        int second_x = iv_icon_head.getWidth()  /2 + iv_icon_head.getLeft();  
		    aly_second_guide.addView(addImageView(second_x,second_y,R.drawable.app_register_guide_02));
		}
		
		/**
		 * 显示第一步guide
		 * 
		 */
		public void showFirstGuide() {
			setVisibility(View.VISIBLE);			
			iv_first_guide.setVisibility(View.VISIBLE);
			aly_second_guide.setVisibility(View.GONE);
		}
		
		/**
		 * 显示第二步guide
		 * 
		 */
		public void showSecondGuide() {
			setVisibility(View.VISIBLE);	
			addView();
			iv_first_guide.setVisibility(View.GONE);
			aly_second_guide.setVisibility(View.VISIBLE);
		}
		
		
		
		/**
		 * 隐藏
		 */
		public void hide() {
			setVisibility(View.GONE);
		}
		

		
		@Override
		public void onClick(View v) {
			// Click flow: the first image advances to step two, and the step-two layer closes the
			// overlay; other ids are ignored.
			switch (v.getId()) {
			
			case R.id.iv_first_guide:
				showSecondGuide();
				break;
				
			case R.id.aly_second_guide:
				hide();
				break;
		 
			default:
				break;
			}
		}
		
}
