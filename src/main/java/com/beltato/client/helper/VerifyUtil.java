package com.beltato.client.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import com.beltato.client.R;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 验证工具
 * 
 */
public class VerifyUtil
{
	
	/**
	 * 验证用户
	 *@param context	上下文
	 *@param userName	用户名称
	 *@return true . false
	 */
	@SuppressLint("ParserError")
    public static boolean verifyUserName(final Context context, String userName) {
		// Only the leading "1" and the exact length of 11 are checked; the other characters are
		// not, so "1abcdefghij" passes.
		boolean isSuccess = false;
		if (StringUtils.isBlank(userName)) {
			ToastUtil.show(context, context.getString(R.string.input_username));
		} else {
			if (!userName.startsWith("1")) {
				ToastUtil.show(context, context.getString(R.string.input_correct_username), Gravity.TOP);
			} else {
				if(userName.length()!=11){
					ToastUtil.show(context, context.getString(R.string.input_correct_username), Gravity.TOP);
				}else{
					
					isSuccess = true;
				}
			}	
		}
		return isSuccess;
	}
	
	/**
	 * 验证密码
	 * @param context	上下文
	 * @param password	密码
	 * @return true . false
	 */
	public static boolean verifyPassword(final Context context, String password){
		// Only blankness is checked here; length and characters are checked in
		// verifyPasswordLengthAndType.
		boolean isSuccess = true;
		if(StringUtils.isBlank(password)){
			ToastUtil.show(context, context.getString(R.string.input_password), Gravity.TOP);
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * 验证身份证
	 * 
	 * @param context
	 *            上下文
	 * @param cardNo
	 *            身份证
	 * @return true . false
	 */
	public static boolean verifyCardNo(final Context context, String cardNo) {
		boolean isSuccess = false;
		if (StringUtils.isBlank(cardNo)) {
			ToastUtil.show(context, context.getString(R.string.discovery_input_cardno), Gravity.BOTTOM);
		} else {
			// Only the length must be exactly 18; the characters themselves are not checked.
			if (cardNo.length() != 18) 
			{
				ToastUtil.show(context, context.getString(R.string.discovery_cardno_digits_limit), Gravity.BOTTOM);
			} 
			else 
			{
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	

	/**
	 * 判断两次输入的密码是否一样
	 * @param context		上下文
	 * @param password1		第一次密码
	 * @param passwrod2		第二次密码
	 * @return true . false
	 */
	public static boolean verifyPasswordSame(final Context context, String password1, String passwrod2){
		boolean isSuccess = true;
		// password1 must not be null, or equals throws; a null passwrod2 simply gives false.
		if(!password1.equals(passwrod2)){
			ToastUtil.show(context, context.getString(R.string.str_passwrod_disagree), Gravity.BOTTOM);
			isSuccess = false;
		}
		
		return isSuccess;
	}
	/**
	 * 验证密码
	 * @param context	上下文
	 * @param password	密码
	 * @return true . false
	 */
	public static boolean verifyPasswordLengthAndType(final Context context, final String password)
	{
		// Unlike the other checks, a failure here shows no toast, so the caller must report it.
		// password must not be null.
		boolean isSuccess = false;
		if(password.length()>=6&&password.length()<=20)
		{
			// Only ASCII letters, digits and underscore are allowed: "abc_12" passes, "abc-12"
			// fails.
			Pattern pt=Pattern.compile("^[0-9a-zA-Z_]+$");
			Matcher mt=pt.matcher(password);
			if(mt.matches())
			{
				isSuccess=true;
			}
		}
		return isSuccess;
	}
	
}
