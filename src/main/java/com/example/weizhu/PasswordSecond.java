/*
 * Lets a user set a new password for the phone number passed in the "phones" extra. onClick reads
 * the field and rejects anything shorter than six characters. Otherwise it shows a confirmation
 * dialog, and only that dialog's confirm button starts SetNewPassword, which posts the phone
 * number and password. The task's result is parsed into the state and content fields, which
 * complement() then reads to decide whether to open EnterActivity.
 */
package com.example.weizhu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PasswordSecond extends BaseActivity implements View.OnClickListener {
	LinearLayout linear_return;
	EditText edt_nPassword;
	Button btn_nPassword;
	Intent intent;
	/**
	 * nPassword is set in onClick before either dialog appears; state and content are written by
	 * SetNewPassword.onPostExecute and read only by complement().
	 */
	String nPassword, telephone, url_newPW, state, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.password_second);
		idView();
	}

	/**
	 * 发现相应的控件
	 */
	private void idView() {
		intent = new Intent();
		linear_return = (LinearLayout) findViewById(R.id.return_forget);
		linear_return.setOnClickListener(this);
		edt_nPassword = (EditText) findViewById(R.id.edt_pw);
		btn_nPassword = (Button) findViewById(R.id.btn_toNext);
		btn_nPassword.setOnClickListener(this);
		// getStringExtra returns null when the extra is absent, so telephone is then null when the
		// request URL is built.
		telephone = getIntent().getStringExtra("phones");
	}

	/**
	 * 输入密码长度不足的提醒
	 */
	private void alert() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示！")
				.setMessage("请设置长度不少于6的密码")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 向用户确定密码
	 */
	private void alert2() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("确定密码")
				.setMessage("您的密码修改为" + nPassword)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The request starts here rather than in onClick, so nothing is
								// sent until the user confirms; each confirmation starts a new
								// task.
								new SetNewPassword().execute();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	/**
	 * 处理密码发送结果
	 */
	private void complement() {
		// Writing the literal first means a null state does not throw; any value other than "1"
		// leaves the user on this screen with no message.
		if ("1".equals(state)) {
			Toast.makeText(PasswordSecond.this, content, Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent();
			intent.setClass(PasswordSecond.this, EnterActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 设置新密码
	 */
	class SetNewPassword extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------" + "doInBackground");
			return GetUtils.postAsynResult(UrlPath.getChangePassword(
					telephone, nPassword));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("ConfirmRegTask..............."+"///" + result);
			// A null or empty body counts as a network failure, and complement() is skipped.
			if (result == null || result.equals("")) {
				Toast.makeText(PasswordSecond.this, "访问网络异常", Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If getString throws, the fields keep whatever the previous attempt stored,
					// and complement() still runs on those values.
					state = jsonObject.getString("tmp_state");
					content = jsonObject.getString("msg_info");
					System.out.println("state..........."+state);
					System.out.println("content..........."+content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				complement();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_forget:// 返回上一环节的界面
			// Going back restarts ForgetPasswordActivity and finishes this screen instead of just
			// popping it.
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_toNext:// 获取输入的密码并发送至服务器
			nPassword = edt_nPassword.getText().toString();
			System.out.println("np.............."+nPassword.length());
			// For example, "12345" (length 5) shows the warning, while "123456" goes on to
			// confirmation.
			if (nPassword.length()<6) {
				alert();
			} else {
				alert2();
			}
			break;
		}
	}

}
