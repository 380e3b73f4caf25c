package com.android.volley;

import android.graphics.Bitmap;

public interface ImageResponse {
	
	public void onSuccess(Bitmap bitmap,boolean ismulti);
	public void onFailure();

}
