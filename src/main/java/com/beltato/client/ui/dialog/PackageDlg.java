/*
 * A confirm/cancel prompt on BaseDlg that fills a fixed layout with a title and message at
 * creation. Button actions come only from listeners passed to setOnConfirmListener and
 * setOnCancelListener. Both are read once inside onCreate, so they must be set before the dialog
 * is first shown. Without them the buttons fall back to this class's onClick, which does nothing.
 */
package com.beltato.client.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;

/**
 * 提示框
 * 
 */
public class PackageDlg extends BaseDlg implements View.OnClickListener {
	private Button btCancel;
	private Context context;
	private Button btConfirm;
	private TextView tvContent;
	private TextView tvTitle;
	private String content;
	private String title;
	private double price;
	private LinearLayout ln_dialog;
	
	private View.OnClickListener onCancelListener = null;
	private View.OnClickListener onConfirmListener = null;
	private Resources res; 
	private int id;

	public PackageDlg(Context context, String content, String title) {
		super(context);
		this.context = context;
		this.content = content;
		this.title = title;

	}
	public PackageDlg(Context context, String content, String title, double price) {
		super(context);
		this.context = context;
		this.content = content;
		this.title = title;
		this.price = price;

	}
	/**
	 * Reads the number before the first HKD, so "12.50HKD" gives 12.5. A string without HKD, or
	 * with a non-numeric prefix, gives 0.0.
	 */
	private double parse(String strPrice){
		double price = 0.00;
		if(strPrice.contains("HKD")){
			try{
				price = Double.valueOf(strPrice.substring(0, strPrice.indexOf("HKD")));
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		return price;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_dlalog);
		res = context.getResources();
		btConfirm = (Button) findViewById(R.id.confirm_dialog);
		tvContent = (TextView) findViewById(R.id.show_mobile_number);
		btCancel = (Button) findViewById(R.id.cancel_dialog);
		tvTitle = (TextView) findViewById(R.id.message_title);
		
	
		
		tvTitle.setText(title);
		tvContent.setText(content);
		
		
		btConfirm.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		ln_dialog = (LinearLayout) findViewById(R.id.dialog_layout);
		// Alpha 229 of 255 makes the panel background about 90 percent opaque.
		ln_dialog.getBackground().setAlpha(229);
		// A caller listener replaces the default one set just above.
		if (onCancelListener != null) {
			btCancel.setOnClickListener(onCancelListener);
		}
		if (onConfirmListener != null) {
			btConfirm.setOnClickListener(onConfirmListener);
		}
	}
	
	public void setOnConfirmListener(View.OnClickListener clickListener){
		this.onConfirmListener = clickListener;
	
	}
	public void setOnCancelListener(View.OnClickListener clickListener){
		this.onCancelListener = clickListener;
	
	}

	@Override
	public void onClick(View v) {
	}

}
