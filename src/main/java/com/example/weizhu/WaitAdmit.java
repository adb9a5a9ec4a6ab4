/*
 * Shows that verification is pending. Both the back area and the confirm button open EnterActivity
 * and close this screen, and this screen offers no other exit.
 */
package com.example.weizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.zenmevan.R;

/**
 * 认证审核中: 提交认证后(is_audit=y)或登录时 renzheng_state=3 进入, 只能返回登录页
 */
public class WaitAdmit extends BaseActivity {
	LinearLayout linear_returns;
	Button btn_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.wait_admit);
		idView();
	}

	private void idView() {
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		btn_enter = (Button) findViewById(R.id.btn_ok);
		btn_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 审核结果要重新登录才能看到, 返回登录页
		case R.id.returns:
		case R.id.btn_ok:
			// finish removes this screen, so pressing Back on the login page does not return here.
			Intent intent = new Intent();
			intent.setClass(WaitAdmit.this, EnterActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
