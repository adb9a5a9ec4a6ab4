/*
 * Changes the account password in two stages, local checks and then a server call. puanduan
 * requires all three fields and checks the old password against the stored hash. It also requires
 * the new password to differ from the old one and to match the confirmation. Only then does it
 * start ChangePswTask, which posts uid, old and new password. On tmp_state "1" the stored hash is
 * replaced and the user goes back to PersonalMessage.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class ChangePassword extends BaseActivity implements View.OnClickListener {

	LinearLayout linear_complete, linear_returns;
	/**
	 * opwd and npwd are set on the main thread in puanduan before the task starts, then read by
	 * doInBackground and onPostExecute.
	 */
	String oldPwd, opwd, npwd, npwd_1, uid, tmp_state, msg_info;
	Intent intent;
	EditText edt_opwd, edt_npwd, edt_npwd_1;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.member_complete);
		idView();
	}

	// 找控件的id
	private void idView() {
		intent = new Intent();
		url = UrlPath.center;

		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		uid = preferences.getString("user", "");
		// "pass" holds getMD5 of uid followed by the password, the same form puanduan rebuilds for
		// comparison.
		oldPwd = preferences.getString("pass", "");

		edt_opwd = (EditText) findViewById(R.id.edt_pw);
		edt_npwd = (EditText) findViewById(R.id.edt_npw);
		edt_npwd_1 = (EditText) findViewById(R.id.edt_npw_1);

		linear_complete = (LinearLayout) findViewById(R.id.linear_changePassword);
		linear_returns = (LinearLayout) findViewById(R.id.returns_areMag);

		linear_complete.setOnClickListener(this);
		linear_returns.setOnClickListener(this);

	}

	// 进行判断的方法
	private void puanduan() {
		opwd = edt_opwd.getText().toString();
		npwd = edt_npwd.getText().toString();
		npwd_1 = edt_npwd_1.getText().toString();
		String title = null, content = null;
		// If any of the three fields is empty, the other checks are skipped.
		if (opwd.equals("") || npwd.equals("") || npwd_1.equals("")) {
			title = "提示!";
			content = "请填写完整信息";
			alert(title, content);
		} else {

			// For example, uid "7" and input "abc" hash "7abc". A mismatch shows an alert and
			// sends nothing to the server.
			if (oldPwd.equals(getMD5(uid + opwd))) {
				// This check runs only after the old password has matched, then the confirmation
				// is compared.
				if (opwd.equals(npwd) == true) {

					title = "提示!";
					content = "新密码不能与旧密码相同";
					alert(title, content);

				} else if (npwd.equals(npwd_1)) {
					new ChangePswTask().execute();

				} else {
					title = "提示!";
					content = "新密码和确认密码不一致";
					alert(title, content);
				}
			} else {
				title = "提示!";
				content = "旧密码输入有误，请重新输入";
				alert(title, content);
			}
		}
	}

	// 设置点击的跳转效果
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_changePassword:
			puanduan();

			break;
		case R.id.returns_areMag:
			intent.setClass(ChangePassword.this, PersonalMessage.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	// 改变密码的业务
	class ChangePswTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The request is a POST built by UrlPath.getChangePasswordManager from uid, old and
			// new password.
			String Spa = GetUtils.postAsynResult(UrlPath
					.getChangePasswordManager(uid, opwd, npwd));

			return Spa;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			if (result == null || result.equals("")) {
				Toast.makeText(ChangePassword.this, "访问网络异常", Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_state = jsonObject.getString("tmp_state");
					// If "msg_info" is missing, the exception skips it, and the toast below shows
					// whatever msg_info held before.
					msg_info = jsonObject.getString("msg_info");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The server message is shown on both success and failure.
				Toast.makeText(ChangePassword.this, msg_info,
						Toast.LENGTH_SHORT).show();

				if ("1".equals(tmp_state)) {
					SharedPreferences preferences = getSharedPreferences(
							"user_info", MODE_PRIVATE);
					// Saving the hash of uid plus the new password lets the next change's local
					// check match the new password.
					preferences.edit().putString("pass", getMD5(uid + npwd)).commit();

					intent.setClass(ChangePassword.this,
							PersonalMessage.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

}
