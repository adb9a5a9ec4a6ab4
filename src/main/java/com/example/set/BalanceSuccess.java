/*
 * Shows the bank name and amount received as intent extras in onCreate; nothing is fetched.
 * Pressing the button returns to BalanceActivity and finishes this screen.
 */
package com.example.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 提现成功: 显示银行卡(bankName)和金额(money), 完成回到余额页
 */
public class BalanceSuccess extends BaseActivity {
	TextView tv_bankCard, tv_bankBalance;
	Button btn_complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.balance_success);
		tv_bankCard = (TextView) findViewById(R.id.tv_bankCard);
		tv_bankBalance = (TextView) findViewById(R.id.tv_bankBalance);
		btn_complete = (Button) findViewById(R.id.btn_ok);
		btn_complete.setOnClickListener(this);
		Intent intent = getIntent();
		tv_bankCard.setText(intent.getStringExtra("bankName"));
		// The amount is shown with a 元 suffix; for example, money "100" shows as 100元.
		tv_bankBalance.setText(intent.getStringExtra("money") + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = new Intent();
			intent.setClass(BalanceSuccess.this, BalanceActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
