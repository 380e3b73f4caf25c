package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SohuImageView  extends ImageView {
	
	private static final int NULL_BITMAP = 0x0;
	private int mCurrentImageCode = NULL_BITMAP; 

	
	public SohuImageView(Context context) {
		super(context);
	}

	public SohuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SohuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setDisplayImage(Bitmap bm){
		if(bm!=null){
			int hashCode=bm.hashCode();
			if(mCurrentImageCode != hashCode){
				this.setImageBitmap(bm);
			}
		}
	}
	


}
