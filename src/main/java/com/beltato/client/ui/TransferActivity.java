package com.beltato.client.ui;

import android.content.Intent;
import android.os.Bundle;

public class TransferActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only forwards to ServiceActivity; this activity sets no layout of its own.
		startActivity(new Intent(this, ServiceActivity.class));
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}
}
