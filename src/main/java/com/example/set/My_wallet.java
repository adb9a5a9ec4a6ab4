/*
 * Shows the wallet screen with the account balance and bank card count, and links to payment
 * settings, balance and bank card screens. onCreate loads the layout and calls idView, which binds
 * the four clickable rows and two labels, reads the user id saved under "user" in the "user_info"
 * preferences and starts a GET request for the URL built from it. While that request runs the
 * loading dialog is shown. A successful reply is passed to getResult, which fills both labels from
 * its "corpinfo" object. Each row click starts its target screen with the one shared Intent and
 * finishes this activity.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.MessageActivity;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class My_wallet extends BaseActivity implements View.OnClickListener {

	/**
	 * Reused by every click; setClass replaces the target before each startActivity.
	 */
	Intent intent;
	LinearLayout linear_returnPay;
	LinearLayout linear_pay_set;
	LinearLayout linear_balance;
	LinearLayout linear_bankCard;
	/**
	 * Set once in idView and compared against the request's url in onSuccess.
	 */
	String url;
	TextView tv_c_allmoney;
	/**
	 * Raw values read from the server; null until getResult has parsed a reply.
	 */
	String c_allmoney;
	TextView tv_yinhangka_allnum;
	String yinhangka_allnum;

	/**
	 * 加载页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.paysetting);
		// Must run after setContentView, because it looks up views by id and starts the network
		// request.
		idView();

	}

	/**
	 * 初始化页面
	 */
	private void idView() {

		intent = new Intent();
		tv_c_allmoney = (TextView) findViewById(R.id.tv_c_allmoney);
		tv_yinhangka_allnum = (TextView) findViewById(R.id.tv_yinhangka_allnum);
		linear_pay_set = (LinearLayout) findViewById(R.id.layout_paysetting);
		linear_returnPay = (LinearLayout) findViewById(R.id.linear_returnPay);
		linear_balance = (LinearLayout) findViewById(R.id.layout_balance);
		linear_bankCard = (LinearLayout) findViewById(R.id.layout_bankCard);
		linear_pay_set.setOnClickListener(this);
		linear_returnPay.setOnClickListener(this);
		linear_balance.setOnClickListener(this);
		linear_bankCard.setOnClickListener(this);
		String uid = getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("user", "");
		// With no stored user the uid is "" and the URL is still built and requested.
		url = ZenmeVanUrl.getBankcardMore(uid);
		initData(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The return row is the only one that runs set() before opening MessageActivity.
		case R.id.linear_returnPay:
			set();
			intent.setClass(My_wallet.this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout_paysetting:
			intent.setClass(My_wallet.this, PaySet.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout_balance:
			intent.setClass(My_wallet.this, BalanceActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout_bankCard:
			intent.setClass(My_wallet.this, BankCardActivity1.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	/***
	 * 访问网络，获取信息
	 * 
	 * @param url
	 */
	private void initData(final String url) {
		// The dialog is dismissed in both onFailure and onSuccess, so every reply closes it.
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(My_wallet.this, "访问网络异常",
								Toast.LENGTH_SHORT).show();
						mLoading.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mLoading.dismiss();
						// The reply is applied only if its request URL still equals the field;
						// idView sets the field before sending, so the first load passes this
						// check.
						if (url.equals(My_wallet.this.url))
							getResult(responseInfo.result);
					}

				});

	}

	/**
	 * * get数据并处理其中的信息
	 * 
	 * @param result
	 * 
	 */
	private void getResult(String result) {
		JSONObject jObject = null;
		System.out.println("result.length()........." + result.length());
		// Replies shorter than 50 characters are treated as carrying no data, and both labels keep
		// their current text.
		if (result.length() >= 50) {
			try {
				// A parse error is only printed; the labels below are still set from whatever the
				// fields hold.
				jObject = new JSONObject(result);
				// The reply must contain a "corpinfo" object holding "yinhangka_allnum" and
				// "c_allmoney", or a JSONException is thrown.
				JSONObject object = jObject.getJSONObject("corpinfo");

				yinhangka_allnum = object.getString("yinhangka_allnum");
				c_allmoney = object.getString("c_allmoney");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			System.out.println("c_allmoney.............." + c_allmoney);
			System.out.println("yinhangka_allnum.............."
					+ yinhangka_allnum);
			// Units are appended here, for example c_allmoney "120.50" is shown as "120.50元   "
			// and a count of "2" as "2张   ".
			tv_c_allmoney.setText(c_allmoney + "元   ");
			tv_yinhangka_allnum.setText(yinhangka_allnum + "张   ");
		}
	}
}
