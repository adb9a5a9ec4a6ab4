/*
 * Lets a user set a new password for the account passed in the "first_user" intent extra. Tapping
 * complete checks the input, then runs ComplePasswordTask, which posts user and password off the
 * main thread and parses the reply on it. The reply's tmp_state and msg_info go into fields, and
 * changePwResult reads tmp_state afterwards: "1" opens the login screen, and anything else opens
 * the forgot-password screen. Either way this activity finishes.
 */
package com.example.weizhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class NextPassword extends BaseActivity implements View.OnClickListener {
	Button deletes;
	Button complement;
	EditText edt_newPassword;
	String newPassword;
	TextView tv_user;
	String user;
	String tmp_state;
	String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.next_password);
		idView();
	}

	private void idView() {
		// getStringExtra returns null when the extra is absent; the value is shown after a +86
		// prefix and later sent in the request.
		user = getIntent().getStringExtra("first_user");
		tv_user = (TextView) findViewById(R.id.tv_forgets);
		tv_user.setText("+86  "+user);
		edt_newPassword = (EditText) findViewById(R.id.edt_setPassword);
		deletes = (Button) findViewById(R.id.btn_nextDelete);
		deletes.setOnClickListener(this);
		complement = (Button) findViewById(R.id.btn_nextComplete);
		complement.setOnClickListener(this);
	}
	
	private void PasswordNum() {
		newPassword = edt_newPassword.getText().toString();
		// An empty field gives one toast and 1 to 5 characters give another, so a 6-character
		// entry such as "abc123" is the shortest that starts the request.
		if (newPassword.length() == 0) {
			Toast.makeText(NextPassword.this, "请设置密码", Toast.LENGTH_SHORT).show();
		} else if (newPassword.length() < 6) {
			Toast.makeText(NextPassword.this, "请设置至少6位数的密码", Toast.LENGTH_SHORT).show();
			
		} else {
			
		new ComplePasswordTask().execute();
		}
	}
	class ComplePasswordTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			System.out.println("-------doInBackground");
			return GetUtils.postAsynResult(UrlPath.
					getChangePassword(user, newPassword));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("re-------"+result);
			// A null or empty reply is reported as a network error, and the user stays on this
			// screen to retry.
			if (result != null && (!result.equals(""))) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_state = jsonObject.getString("tmp_state");
					content = jsonObject.getString("msg_info");
					System.out.println("object......"+tmp_state);
					System.out.println("content......"+content);
					Toast.makeText(NextPassword.this, content, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached even after a JSONException, so a malformed reply still leaves
				// this screen.
				changePwResult();

			} else {
				Toast.makeText(NextPassword.this, "访问网络异常", Toast.LENGTH_LONG).show();

			}

		}

	}
	private void changePwResult() {
		// tmp_state stays null when the response could not be parsed
		if ("1".equals(tmp_state)) {
			Intent intent = new Intent();
			intent.setClass(NextPassword.this, EnterActivity.class);
			startActivity(intent);
			finish();

		} else {
			Intent intent = new Intent();
			intent.setClass(NextPassword.this, ForgetPasswordActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_nextDelete:
			// Clearing only empties the field; a request already started keeps running.
			edt_newPassword.setText("");
			
			break;
		case R.id.btn_nextComplete:
			PasswordNum();
		
			break;
		}

	}

}
