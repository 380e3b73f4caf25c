package com.beltato.client.ui;

import android.content.Intent;
import android.os.Bundle;

public class TransferActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only forwards to ServiceActivity; this activity sets no layout of its own, so it finishes
		// and Back from the chat does not land on an empty screen.
		startActivity(new Intent(this, ServiceActivity.class));
		finish();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}
}
