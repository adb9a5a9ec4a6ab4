/*
 * Menu screen that routes to the balance screen, the change-password flow or the forgot-password
 * flow. Each handled click sets the target on one shared intent, starts it and finishes this
 * screen.
 */
package com.example.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 提现密码管理: 修改提现密码 / 忘记提现密码
 */
public class BalancePasswordManger extends BaseActivity {
	LinearLayout linear_returns, linear_changePwd, linear_forgetPwd;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.balance_password);
		idView();
	}

	private void idView() {
		intent = new Intent();
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		linear_changePwd = (LinearLayout) findViewById(R.id.linear_balanceChangePwd);
		linear_changePwd.setOnClickListener(this);
		linear_forgetPwd = (LinearLayout) findViewById(R.id.linear_balanceForgetPwd);
		linear_forgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			intent.setClass(BalancePasswordManger.this, BalanceActivity.class);
			break;
		case R.id.linear_balanceChangePwd:
			intent.setClass(BalancePasswordManger.this, BalanceChgPwd.class);
			break;
		case R.id.linear_balanceForgetPwd:
			intent.setClass(BalancePasswordManger.this, BalanceForgetPwd.class);
			break;

		default:
			// Unhandled views return before startActivity, so the shared intent is never started
			// without a target set by this click.
			return;
		}
		startActivity(intent);
		finish();
	}
}
