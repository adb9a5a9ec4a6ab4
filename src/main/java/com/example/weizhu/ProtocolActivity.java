/*
 * Shows one of two fixed texts, the service rules or the user agreement, chosen by the protocol
 * value in user_info. On back, it reopens the screen that matches the same value. Only
 * "protocol_feekback" selects the rules and AboutZenmevan. Any other value, including a missing
 * one, selects the agreement and RegisteredActivity.
 */
package com.example.weizhu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.registered.RegisteredActivity;
import com.example.set.AboutZenmevan;

import org.zenmevan.R;

/**
 * 用户协议 / 服务规则: 由 user_info 的 protocol 决定显示哪一份, 返回也回到对应的页面
 */
public class ProtocolActivity extends BaseActivity {
	LinearLayout linear_returns;
	TextView tv_title, tv_content;
	String protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.protocol);
		idView();
	}

	private void idView() {
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// 注册页写 protocol_reg, 关于页写 protocol_feekback
		protocol = preferences.getString("protocol", "");
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.protocol);
		// The agree_webview id refers to a TextView that is filled with plain text below.
		tv_content = (TextView) findViewById(R.id.agree_webview);
		if (protocol.equals("protocol_feekback")) {
			tv_title.setText("微住服务规则");
			tv_content.setText("1. 微住为物业公司和小区管理人员提供公告、投诉、报修、住户、访客、物业费等管理服务。\n"
					+ "2. 管理员应如实填写小区和住户信息，不得发布违法或与小区无关的内容。\n"
					+ "3. 住户缴纳的物业费进入公司钱包，提现需验证提现密码，请妥善保管帐号和密码。\n"
					+ "4. 违反以上规则的帐号，微住有权暂停或终止服务。");
		} else {
			tv_title.setText("用户协议");
			tv_content.setText("1. 注册微住需使用本人手机号码，并通过短信验证码验证。\n"
					+ "2. 用户应保管好自己的帐号和密码，因帐号被他人使用造成的损失由用户承担。\n"
					+ "3. 用户提交的公司和个人认证资料仅用于身份审核，微住不会向第三方提供。\n"
					+ "4. 注册即表示您同意本协议及微住服务规则。");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			// 调用方打开本页后已 finish, 这里重新打开调用方
			Intent intent = new Intent();
			// This repeats the check in idView on the same field, so the text shown and the screen
			// reopened always correspond.
			if (protocol.equals("protocol_feekback")) {
				intent.setClass(ProtocolActivity.this, AboutZenmevan.class);
			} else {
				intent.setClass(ProtocolActivity.this, RegisteredActivity.class);
			}
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
