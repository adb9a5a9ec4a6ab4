/*
 * Verifies the user by SMS code before the withdrawal password is set again. The code button reads
 * the phone number stored under "users", asks for confirmation, then GetCodeTask requests a code
 * in the background and greys out the button. Next becomes usable once at least four characters
 * are typed. panduans refuses if no code was requested yet; otherwise CheckCodeTask sends the
 * phone and entered code, and state "1" opens BalanceFirst1Pwd.
 */
package com.example.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.util.CheckCodeTask;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class BalanceForgetPwd  extends BaseActivity implements View.OnClickListener{
	LinearLayout linear_returns;
	Button btn_codeForget,btn_next;
	EditText edt_code;
	String phone,password,code;
	/**
	 * sb stays null until the send dialog is confirmed, and panduans uses it only as a marker that
	 * a code was requested.
	 */
	StringBuffer sb = null; 
	private TextWatcher watcher;
	Intent intent;
	private String getCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		
		setContentView(R.layout.balance_forget_pwd);
		idView();
	}
	
	private void idView() {
		intent = new Intent();
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		btn_codeForget = (Button) findViewById(R.id.btn_codeForget);
		btn_next = (Button) findViewById(R.id.btn_next);
		linear_returns.setOnClickListener(this);
		btn_codeForget.setOnClickListener(this);
		edt_code = (EditText) findViewById(R.id.edt_code_forget);
		watcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: "123" gives length 3 and keeps Next disabled, while "1234" enables it
				// and attaches the click listener.
				if(s.length()>3){
					btn_next.setAlpha(1);
					btn_next.setClickable(true);
					btn_next.setOnClickListener(BalanceForgetPwd.this);
				}else{
					btn_next.setAlpha(0.5f);
					btn_next.setClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
				
			}
		};
		edt_code.addTextChangedListener(watcher);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.returns:
			// Back goes to BalancePasswordManger and finishes this screen.
			intent.setClass(BalanceForgetPwd.this, BalancePasswordManger.class);
			startActivity(intent);
			this.finish();
			break;
			
		case  R.id.btn_codeForget:
			SharedPreferences hideSharedPreferences = this.getSharedPreferences("user_info", MODE_PRIVATE );
			// The phone number is read under "users", with an empty string if absent, and is shown
			// in the dialog before any request.
			phone = hideSharedPreferences.getString("users", "");
			System.out.println("phone......................"+phone);
			alert();
			break;
			
		case R.id.btn_next:
			panduans();
			break;
		}
	}

	private void alert() {
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(this)
		.setTitle("确定手机号码")
		.setMessage("我们将发送短信到这个号码："+phone)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				sb = new StringBuffer();// 已获取验证码; 验证码由服务器生成并核对
				  new GetCodeTask().execute();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				 
			}
		})
		.create();
		dialog.show();
	}
	
	class GetCodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("电话号码"+phone);
			// The network request runs in doInBackground, off the UI thread, with the phone number
			// placed in the URL.
			return GetUtils.getAsynResult(UrlPath.getMessageReg(phone));

		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("...............///" + result);
			try {
				// A reply that is not JSON with a "code" field is caught and logged, and the
				// button is disabled either way.
				JSONObject jsonObject = new JSONObject(result);
				code = jsonObject.getString("code");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			btn_codeForget.setBackgroundColor(getResources().getColor(R.color.gray));
			btn_codeForget.setTextColor(getResources().getColor(R.color.hintcolor));
			// After any reply the button stays disabled, so only one code request can be made per
			// visit to this screen.
			btn_codeForget.setEnabled(false);

		}
	}



	private void panduans(){
		if(sb == null ){
			String title = "提示!";
			String content = "验证码有误，请重新输入";
			alert(title, content);
		}else{
			getCode = edt_code.getText().toString();
			System.out.println("code................."+code);
			//验证码由服务器核对, 对了才去设置新的提现密码
			new CheckCodeTask() {
			@Override
			protected void onChecked(String state) {
			// An empty state is reported as a network problem, and any other value except "1" as a
			// wrong code.
			if(state.equals("1")){
				Intent intent = new Intent();
				intent.putExtra("phones", phone);
				SharedPreferences radomsharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
				String defre = "";
				// An empty "defre" value is stored here, whereas BalanceFirstPwd stores "defre"
				// before opening the same screen.
				radomsharedPreferences.edit().putString("defre", defre).commit();
				intent.setClass(BalanceForgetPwd.this, BalanceFirst1Pwd.class);
				// Unlike the back button, this screen is not finished, so it remains on the back
				// stack.
				startActivity(intent);
			}else if(state.equals("")){
				alert("提示!", "访问网络异常");
			}else{
				String title = "提示!";
				String content = "验证码有误，请重新输入";
				alert(title, content);
			}
			}
			}.execute(phone, getCode);
		}
	}
}
