/*
 * Second step of changing the withdrawal password. The user types six digits, the field clears,
 * and they type them again. The confirm button enables only on the second full entry. On a match,
 * the stored old value and an MD5 of the new password are posted, and success leads to
 * BalanceActivity. A mismatch resets the flow to the first entry.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.HttpUtil;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * 修改提现密码第二步: 旧密码已在 BalanceChgPwd 验证(balancePsw = 旧密码MD5), 输入两次新的6位密码后提交
 */
public class BalanceNewPwd extends BaseActivity {
	/**
	 * Six dots mirror the typed digits; ids gone1 to gone6 map to indexes 0 to 5.
	 */
	TextView[] tv_gones = new TextView[6];
	TextView tv_title;
	EditText edt_password;
	LinearLayout linear_returns;
	Button btn_complete;
	/**
	 * firstPwd is null until the first six digits are entered. tmp_state and msg_info hold the
	 * last server reply.
	 */
	String uid, balancePsw, firstPwd, tmp_state, msg_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.balance_set_pwd);
		idView();
	}

	private void idView() {
		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uid = sp.getString("user", "");
		balancePsw = sp.getString("balancePsw", "");
		int[] ids = { R.id.gone1, R.id.gone2, R.id.gone3, R.id.gone4, R.id.gone5, R.id.gone6 };
		for (int i = 0; i < 6; i++) {
			tv_gones[i] = (TextView) findViewById(ids[i]);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("请输入新的提现密码");
		edt_password = (EditText) findViewById(R.id.edt_password);
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		btn_complete = (Button) findViewById(R.id.btn_balance_set_pwd);
		btn_complete.setOnClickListener(this);
		// Stays disabled until the confirming entry reaches six digits.
		btn_complete.setEnabled(false);
		edt_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 圆点个数跟随输入位数
				for (int i = 0; i < 6; i++) {
					tv_gones[i].setVisibility(i < s.length() ? View.VISIBLE : View.GONE);
				}
				// Only the first full entry is captured here; once firstPwd is set, six digits
				// enable the button instead.
				if (s.length() == 6 && firstPwd == null) {
					// 第一遍输完, 清空后再输一遍确认
					firstPwd = s.toString();
					tv_title.setText("请再次输入新的提现密码，以确认");
					// setText("") runs afterTextChanged again with length 0, which hides all dots
					// and takes the else branch, disabling the button.
					edt_password.setText("");
				} else {
					// For example, five digits give enabled false and alpha 0.5; six give true and
					// 1.
					btn_complete.setEnabled(s.length() == 6);
					btn_complete.setAlpha(s.length() == 6 ? 1f : 0.5f);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			Intent intent = new Intent();
			intent.setClass(BalanceNewPwd.this, BalancePasswordManger.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_balance_set_pwd:
			String password = edt_password.getText().toString();
			// The two entries are compared as plain strings; only the MD5 of the new password
			// leaves the device.
			if (password.equals(firstPwd)) {
				RequestParams params = new RequestParams();
				// opwd is the value stored by the previous step, sent unchanged.
				params.addBodyParameter("opwd", balancePsw);
				params.addBodyParameter("npwd", getMD5(password));
				initData(ZenmeVanUrl.getBalanceNewPwd(uid), params);
			} else {
				// 两次不一致, 从第一遍重新输入
				Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				firstPwd = null;
				tv_title.setText("请输入新的提现密码");
				edt_password.setText("");
			}
			break;

		default:
			break;
		}
	}

	/* 修改提现密码 */
	private void initData(String url, RequestParams params) {
		mLoading.show();
		HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				mLoading.dismiss();
				Toast.makeText(BalanceNewPwd.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				try {
					// If parsing fails, tmp_state and msg_info keep their earlier values (null on
					// a first reply), and the branch below decides by those.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					tmp_state = jsonObject.getString("tmp_state");
					msg_info = jsonObject.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("tmp_state................" + tmp_state);
				// The constant comes first, so a null tmp_state simply counts as failure.
				if ("1".equals(tmp_state)) {
					Toast.makeText(BalanceNewPwd.this, msg_info, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(BalanceNewPwd.this, BalanceActivity.class);
					startActivity(intent);
					finish();
				} else {
					alert("提示！", msg_info);
				}
			}
		});
	}
}
