package com.beltato.client.account;

import com.beltato.client.config.GlobalConfig;

public class AccountUtils {

    private static final String TAG = AccountUtils.class.getSimpleName();

    private String mBduss;
    private String mUid;
    private String mUsername;

    private static final String BDUSS = "account_bduss";
    private static final String USERNAME = "account_name";
    private static final String UID = "account_uid";
    private static final String TOKEN = "token";
    private static volatile AccountUtils mInstance = null;

    public static AccountUtils getInstance() {
        if (mInstance == null) {
            synchronized (AccountUtils.class) {
                if (mInstance == null) {
                    mInstance = new AccountUtils();
                }
            }
        }
        return mInstance;
    }

    private AccountUtils() {
        initAccount();
    }
    private void initAccount() {
        loadFromConfig();
    }
    private void loadFromConfig() {
        mBduss = GlobalConfig.getString(BDUSS, null);
        mUsername = GlobalConfig.getString(USERNAME, null);
        mUid = GlobalConfig.getString(UID, null);
    }

    public String getUserName() {
        return mUsername;
    }
    
    public void setUsername(String username){
    	mUsername = username;
    }

    public String getUid() {
        return mUid;
    }
    
	public String getAccountInfo() {
		return getUid();
	}
    
    public String getBduss(){
    	return mBduss;
    }

}
