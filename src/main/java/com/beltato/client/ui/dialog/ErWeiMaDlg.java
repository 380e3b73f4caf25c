/*
 * Shows a doctor's QR card built from the DoctorCardModel taken from the data model at
 * construction. onCreate sets up a borderless layout, then initViews, initDatas and initListeners
 * run in order. When Global.getUserStatus() is 0, the full card is shown with the QR image,
 * surname, pinyin, hospital and department line, and the dialog is widened. Any other status hides
 * those parts and leaves only the name. Both branches dismiss the shared Global.progressDialog. A
 * tap on the card closes the dialog, and a long press offers to save the card as an image to
 * external storage.
 */
package com.beltato.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.ViewInitial;
import com.beltato.client.model.DoctorCardDataModel;
import com.beltato.client.model.DoctorCardModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.view.HorizontalLine;
import com.beltato.client.util.BitmapUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.PinyinUtil;
import com.beltato.client.util.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 二维码Dialog
 * 
 */
public class ErWeiMaDlg extends Dialog implements ViewInitial, View.OnClickListener {
	private static final String TAG = ErWeiMaDlg.class.getSimpleName();

	/**二维码图片*/
	private ImageView mycard;
	/**微信扫码提问提示*/
	private TextView wechat_scan_ask;
	/**医生姓氏及拼音*/
	private TextView doc_first_name, name_pinyin;
	private HorizontalLine dotted_line;
	/**医生姓名*/
	private TextView name;
	/**医院名*/
	private TextView hospital;
	/**科室及职称信息*/
	private TextView detail;
	/**整体*/
	private LinearLayout lly_main;
	private Window window;
	private Context context;
	/**
	 * Reused buffer for the department line; initDatas clears it before appending.
	 */
	private StringBuffer strBuffer = new StringBuffer();
	private DoctorCardModel doctorDto;

	/**
	 * New Dialog for doctor card
	 * 
	 * @param context
	 * @param dataModel 医生名片数据
	 */
	public ErWeiMaDlg(Context context,DoctorCardDataModel dataModel) {
		super(context);
		this.context = context;
		this.doctorDto = dataModel.getDoctorCard();
		// Tapping outside the card or pressing back closes it.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_erweima);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initViews();
		initDatas();
		initListeners();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		mycard = (ImageView) findViewById(R.id.mycard);
		wechat_scan_ask = (TextView) findViewById(R.id.wechat_scan_and_ask);
		doc_first_name = (TextView) findViewById(R.id.doc_first_name);
		name_pinyin = (TextView) findViewById(R.id.name_pinyin);
		dotted_line = (HorizontalLine) findViewById(R.id.dotted_line);
		name = (TextView) findViewById(R.id.name);
		hospital = (TextView) findViewById(R.id.hospital);
		detail = (TextView) findViewById(R.id.detail);
		lly_main = (LinearLayout) findViewById(R.id.main_layout);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initDatas() {
		name.setText(doctorDto.getDoctorName());
		if (Global.getUserStatus() == 0) {
			wechat_scan_ask.setVisibility(View.VISIBLE);
			doc_first_name.setVisibility(View.VISIBLE);
			name_pinyin.setVisibility(View.VISIBLE);
			dotted_line.setVisibility(View.VISIBLE);
			hospital.setVisibility(View.VISIBLE);
			detail.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance(context).displayImage(doctorDto.getRealQzCodeUrl(), mycard);

			// The surname is taken as the first single character; an empty name gives an empty
			// surname.
			String first_name = TextUtils.isEmpty(doctorDto.getDoctorName()) ? "" : doctorDto.getDoctorName().substring(0, 1);
			String first_name_to_pinyin ;
			// An English name from the model wins. Otherwise the pinyin comes from the surname
			// character, with one full name mapped to a fixed spelling because its surname
			// character reads differently there.
			if (TextUtils.isEmpty(doctorDto.getEnName())) {
				// 多音字姓氏单独指定拼音
				if ("乐小雨".equals(doctorDto.getDoctorName())) {
					first_name_to_pinyin = "Yue";
				}else{
					first_name_to_pinyin = PinyinUtil.getPinYinFirstWordToUpperCase(first_name);
				}
			}else{
				first_name_to_pinyin = doctorDto.getEnName();
			}
			// An empty surname gives a blank label rather than a bare suffix, and the pinyin label
			// likewise gets its Dr. prefix only when it is non-empty.
			doc_first_name.setText(TextUtils.isEmpty(first_name) ? "" : (first_name + "医生"));
			name_pinyin.setText(TextUtils.isEmpty(first_name_to_pinyin) ? "" : ("Dr." + first_name_to_pinyin));
			hospital.setText(TextUtils.isEmpty(doctorDto.getHospitalName()) ?  "" : doctorDto.getHospitalName());
			// Clearing first keeps repeated calls from appending a second copy. Both parts empty
			// still give " | ", and a department of Cardiology with no title gives "Cardiology |
			// ".
			strBuffer.setLength(0);
			strBuffer.append((TextUtils.isEmpty(doctorDto.getDepartName()) ? "" : doctorDto.getDepartName()));
			strBuffer.append(" | ");
			strBuffer.append(TextUtils.isEmpty(doctorDto.getDictinoaryLable()) ?  "" : doctorDto.getDictinoaryLable());
			detail.setText(strBuffer.toString());
			window = this.getWindow();
			// 获取屏幕的分辨率..然后根据屏幕的分辨率计算对话框的宽度
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			// Width is adjusted only for the full card; the reduced card keeps the size left by
			// the layout and BaseDlg-free Dialog defaults.
			p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
			window.setAttributes(p);
			// The shared progress dialog must be non-null here; it is closed in both branches once
			// the card is filled.
			Global.progressDialog.dismiss();
		}else {
			wechat_scan_ask.setVisibility(View.GONE);
			doc_first_name.setVisibility(View.GONE);
			name_pinyin.setVisibility(View.GONE);
			dotted_line.setVisibility(View.GONE);
			hospital.setVisibility(View.GONE);
			detail.setVisibility(View.GONE);
			Global.progressDialog.dismiss();
		}
		
	}

	@Override
	public void initListeners() {
		lly_main.setOnClickListener(this);
		// Returning true consumes the long press, so the plain click listener does not also
		// dismiss the card when the finger lifts.
		lly_main.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(lly_main);
				return true;
			}
		});
	}

	/**
	 * 长按名片时弹出保存图片的PopupWindow
	 * @param v
	 */
	private void showPopupWindow(View v) {
		//PopupWindow的数据
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(R.color.color_c0000000));
		layout.setPadding(50, 0, 50, 0);
		layout.setGravity(Gravity.CENTER);
		//PopupWindow的内容
		TextView tv = new TextView(context);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setPadding(0, 10, 0, 10);
		tv.setText(context.getString(R.string.save_card_photo_to_album));
		tv.setTextColor(context.getResources().getColor(R.color.color_393939));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xmicro));
		tv.setBackgroundColor(context.getResources().getColor(R.color.color_fbfbfb));
		tv.setGravity(Gravity.CENTER);
		layout.addView(tv);
		//生成PopupWindow
		final PopupWindow popupWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is what lets the focusable popup close on outside touches and the
		// back key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Any tap on the backdrop outside the text row just closes the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lly_main.setDrawingCacheEnabled(true);
				// Measuring with unspecified specs and building the drawing cache turns the card's
				// current look into a bitmap. getDrawingCache returns null when the view cannot be
				// captured, and that case only logs.
				lly_main.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				lly_main.buildDrawingCache();
				Bitmap bitmap = lly_main.getDrawingCache();
				if (bitmap != null) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							// The file is saved as <external storage>/images/<current
							// millis>qrcode.jpg, so each save gets a new file name.
							String dirPath = Environment.getExternalStorageDirectory() + File.separator + "images";
							String fileName = System.currentTimeMillis() + "qrcode.jpg";
							BitmapUtils.saveBitmap(bitmap, dirPath+File.separator+fileName);
							//保存图片后发送广播通知更新数据库  
							MediaStore.Images.Media.insertImage(context.getContentResolver(), dirPath+File.separator+fileName, fileName, null);
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dirPath+File.separator+fileName))));
							ToastUtils.ToastShort(context, context.getResources().getString(R.string.save_qrcode_success));
						} catch (IOException e) {
							e.printStackTrace();
							ToastUtils.ToastShort(context, "保存失败");
						}
					}
				} else {
					LogUtils.i(TAG, "bitmap is null");
				}
				
				popupWindow.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the card root closes the dialog.
		case R.id.main_layout:
			dismiss();
			break;

		default:
			break;
		}
	}
}
