/*
 * Lets the user switch Alipay, WeChat and bank-card payment on or off. On start, PayTask fetches
 * the company record for the stored uid and sets each ButtonToggle from the flags in its
 * "corpinfo" object. Flipping a toggle shows a toast, stores "y" or "n" in the matching *State1
 * field and starts a task that sends that choice. When the reply's tmp_state is "1", PayTask runs
 * again and the toggles are reloaded from the server. The *State fields hold the server's flags
 * and the *State1 fields the user's latest choice; the background tasks read these fields, which
 * the UI thread writes before calling execute.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.zenmevan.view.ButtonToggle;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PaySet extends BaseActivity implements View.OnClickListener {
	Intent intent;
	LinearLayout linear_returns;
	/**
	 * Server flags for Alipay, WeChat and bank card, filled by PayTask from is_alipay, is_weixin
	 * and is_yinlian.
	 */
	String alipayState;
	String weixinpayState;
	String bankpayState;
	String uid;
	/**
	 * tmp_state from the latest reply of AliPayTask, WeixinTask and BankTask respectively.
	 */
	String tmp_stateapl;
	String tmp_statewx;
	String tmp_statebank;
	/**
	 * The user's latest choice, "y" or "n", sent by the matching task.
	 */
	String alipayState1;
	String weixinpayState1;
	String bankpayState1;
	ButtonToggle alipayToggle;
	ButtonToggle weixinpayToggle;
	ButtonToggle bankpayToggle;
	/**
	 * Used for toasts inside the anonymous listeners, where this would refer to the listener
	 * rather than the activity.
	 */
	private Context mContext;

	/**
	 * 加载页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.paysettingtex);
		mContext = this;
		idView();

	}

	private void idView() {
		intent = new Intent();
		// "" when no user is stored; every request below uses this value.
		uid = getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("user", "");
		linear_returns = (LinearLayout) findViewById(R.id.linear_returnPayS);
		linear_returns.setOnClickListener(this);
		alipayToggle = (ButtonToggle) findViewById(R.id.alipay);
		bankpayToggle = (ButtonToggle) findViewById(R.id.bankpay);
		weixinpayToggle = (ButtonToggle) findViewById(R.id.weixinpay);
		// Starts loading the current flags before the toggle listeners are registered.
		new PayTask().execute();
		alipayToggle.setOnToggleChanged(new ButtonToggle.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					Toast.makeText(mContext, "支付宝打开", Toast.LENGTH_SHORT).show();
					// Assigned before execute so that doInBackground sends this value.
					alipayState1 = "y";

				} else {
					Toast.makeText(mContext, "支付宝关闭", Toast.LENGTH_SHORT).show();
					alipayState1 = "n";
				}
				new AliPayTask().execute();
			}
		});
		weixinpayToggle.setOnToggleChanged(new ButtonToggle.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					Toast.makeText(mContext, "微信打开", Toast.LENGTH_SHORT).show();
					weixinpayState1 = "y";

				} else {
					Toast.makeText(mContext, "微信关闭", Toast.LENGTH_SHORT).show();
					weixinpayState1 = "n";
				}
				new WeixinTask().execute();
			}
		});
		bankpayToggle.setOnToggleChanged(new ButtonToggle.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					Toast.makeText(mContext, "银行卡打开", Toast.LENGTH_SHORT)
							.show();
					bankpayState1 = "y";

				} else {
					Toast.makeText(mContext, "银行卡关闭", Toast.LENGTH_SHORT)
							.show();
					bankpayState1 = "n";

				}
				new BankTask().execute();
			}
		});
	}

	// 左上角返回我的钱包
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_returnPayS:
			intent.setClass(PaySet.this, My_wallet.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	class PayTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Sends the fixed argument "1" with the uid; PermissManager requests the same URL
			// builder with "2".
			System.out.println("-------doInBackground");
			return GetUtils.getAsynResult(UrlPath.getCompanyNameq(
					"1", uid));

		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			// A null or empty reply shows the network error toast and leaves the toggles
			// unchanged.
			if (result != null && !result.equals("")) {
				JSONObject jsonObject1 = null;
				try {
					jsonObject1 = new JSONObject(result);
					JSONObject jsonObject2 = jsonObject1
							.getJSONObject("corpinfo");
					alipayState = jsonObject2.getString("is_alipay");
					weixinpayState = jsonObject2.getString("is_weixin");
					bankpayState = jsonObject2.getString("is_yinlian");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}
				System.out.println("alipayState................" + alipayState);
				System.out.println("weixinpayState................"
						+ weixinpayState);
				System.out.println("bankpayState................" + bankpayState);
				// The Alipay toggle follows is_alipay: "y" turns it on, any other value turns it
				// off.
				if (alipayState.equals("y") || alipayState == "y")
					alipayToggle.setToggleOn();
				else
					alipayToggle.setToggleOff();
				if (weixinpayState.equals("y") || alipayState == "y")
					weixinpayToggle.setToggleOn();
				else
					weixinpayToggle.setToggleOff();
				if (bankpayState.equals("y") || alipayState == "y")
					bankpayToggle.setToggleOn();
				else
					bankpayToggle.setToggleOff();
			} else {
				Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 支付宝
	class AliPayTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			// Sends the uid together with the Alipay choice stored by the toggle listener.
			return GetUtils.getAsynResult(UrlPath.getCenterPay(uid,
					alipayState1));

		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result != null && !result.equals("")) {
				JSONObject jsonObject1 = null;
				try {
					jsonObject1 = new JSONObject(result);
					tmp_stateapl = jsonObject1.getString("tmp_state");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}
				// Only "1" triggers a reload through PayTask; any other value leaves the toggle
				// where the user put it.
				if (tmp_stateapl.equals("1"))
					new PayTask().execute();

			} else {
				Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 微信
	class WeixinTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			// Sends the uid together with the WeChat choice stored by the toggle listener.
			return GetUtils.getAsynResult(UrlPath.getCenterWX(uid,
					weixinpayState1));

		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result != null && !result.equals("")) {
				JSONObject jsonObject1 = null;
				try {
					jsonObject1 = new JSONObject(result);
					tmp_statewx = jsonObject1.getString("tmp_state");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}
				// A tmp_state of "1" reloads all three toggles from the server.
				if (tmp_statewx.equals("1"))
					new PayTask().execute();

			} else {
				Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 银行卡
	class BankTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			// Sends the uid together with the bank-card choice stored by the toggle listener.
			return GetUtils.getAsynResult(UrlPath.getCenterYL(uid,
					bankpayState1));

		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result != null && !result.equals("")) {
				JSONObject jsonObject1 = null;
				try {
					jsonObject1 = new JSONObject(result);
					tmp_statebank = jsonObject1.getString("tmp_state");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}
				// As with the other two tasks, only "1" starts a new PayTask.
				if (tmp_statebank.equals("1"))
					new PayTask().execute();

			} else {
				Toast.makeText(PaySet.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}
}
