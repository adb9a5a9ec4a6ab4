/*
 * Re-login screen for an account whose name, nickname and avatar URL were saved in the "user_info"
 * preferences. It shows the saved nickname and avatar, reads a password, and sends the saved
 * account name with that password to the login URL on a background task. A successful reply
 * overwrites the stored identity values and opens MessageActivity; any other state shows the
 * server's message. A bottom dialog offers switching account, registering and password recovery.
 */
package com.example.message;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.registered.RegisteredActivity;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.example.weizhu.EnterActivity;
import com.example.weizhu.ForgetPasswordActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zenmevan.R;

public class SecondLogin extends BaseActivity implements OnClickListener {
	TextView tv_more,tv_userName;
	EditText edt_password;
	Intent intent;
	Button btn_login;
	/**
	 * user is the saved account name sent to the server; password is the field text captured at
	 * click time; the a_ fields hold values parsed from the login reply.
	 */
	String password,user,userName,logo,a_logo,a_username,a_nickname;
	String userState,info,string_aid;
	ImageView img_head;
	JSONArray areaList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.second_login);
		idView();
		
	}
	
	private void idView() {
		intent=new Intent();
		SharedPreferences sp=getSharedPreferences("user_info", MODE_PRIVATE);
		userName=sp.getString("nickname", "");
		logo=sp.getString("a_logo", "");
		edt_password=(EditText) findViewById(R.id.edt_password);
		tv_more=(TextView) findViewById(R.id.tv_more);
		tv_userName=(TextView) findViewById(R.id.tv_userName);
		img_head=(ImageView) findViewById(R.id.imag_head);
		btn_login=(Button) findViewById(R.id.Yes_submit);
		btn_login.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		tv_userName.setText(userName);
		user=sp.getString("users", "");
		System.out.println("logo.............."+logo);
		System.out.println("user..............."+user);
		// With no stored logo URL the bundled placeholder is set as background; otherwise
		// ImageLoader loads the URL into the view.
		if(logo.equals("")){
			img_head.setBackgroundResource(R.drawable.logohead);
		}else {
			ImageLoader.getInstance().displayImage(logo, img_head);
		}
	}
	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			// Sends user and password as they were when execute was called; onClick sets password
			// before panduan starts the task.
			String json = GetUtils.postAsynResult(UrlPath.getLogin(user, password));
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			super.onPostExecute(result);
			// A null or empty reply and a parse failure both show the same toast and leave the
			// user on this screen.
			if (result != null&&!result.equals("")) {
				try {
					JSONObject obj = new JSONObject(result);
					// Any missing key throws into the catch, so landing runs only after every
					// field was read.
					JSONObject loginObj=obj.getJSONObject("logininfo");
					userState=loginObj.getString("tmp_userstate");
					info=loginObj.getString("msg_info");
					JSONObject jsonObject=loginObj.getJSONObject("userinfo");
					System.out.println("object用户信息..................."+jsonObject);
					string_aid=jsonObject.getString("aid");
					a_logo=jsonObject.getString("a_logo");
					a_nickname=jsonObject.getString("a_nickname");
					a_username=jsonObject.getString("a_username");
					System.out.println("string_aid.............."+string_aid);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SecondLogin.this, "访问网络异常", Toast.LENGTH_LONG).show();
					// Returning here keeps landing from running with fields that may still hold
					// values from an earlier attempt.
					return;
				}

				landing();
			}else {
				Toast.makeText(SecondLogin.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}

		}

	}
	private void landing(){
		// Only state "1" counts as success; any other value shows the server text held in info.
		if(userState.equals("1")||userState=="1"){
			SharedPreferences sp=getSharedPreferences("user_info", MODE_PRIVATE);
			sp.edit().putString("user", string_aid).commit();
			// The stored "pass" is getMD5 of the aid joined to the typed password, e.g. aid "12"
			// and password "abc" give getMD5("12abc").
			sp.edit().putString("pass",getMD5(string_aid + password)).commit();
			sp.edit().putString("users", user).commit();
			sp.edit().putString("a_logo", a_logo).commit();
			sp.edit().putString("username", a_username).commit();
			sp.edit().putString("nickname", a_nickname).commit();
			sp.edit().putString("frag", "").commit();
			sp.edit().putString("companyNames", "").commit();
			intent.setClass(SecondLogin.this,MessageActivity.class);
			startActivity(intent);
			// finish removes this screen so Back from MessageActivity does not return here.
			finish();

		}else {
			Toast.makeText(SecondLogin.this, info, Toast.LENGTH_LONG).show();
		}

	}
	private void showMoredialog() {
		LayoutInflater mInflater = LayoutInflater.from(SecondLogin.this);

		View moreView = mInflater.inflate(R.layout.second_login_dialog, null);
		final Dialog moreDialog = new Dialog(SecondLogin.this, R.style.dialog);
		moreDialog.setContentView(moreView);

		moreDialog.show();
		moreView.findViewById(R.id.register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreDialog.cancel();
				intent.setClass(SecondLogin.this,EnterActivity.class);
				startActivity(intent);
				// Switching account finishes this screen, while registering and password recovery
				// leave it on the back stack.
				finish();
			}
		});
		moreView.findViewById(R.id.reg_user).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreDialog.cancel();
				SharedPreferences sp=getSharedPreferences("user_info", MODE_PRIVATE);
				sp.edit().putString("registers", "register1").commit();
				// The one intent field is reused for every navigation; setClass replaces its
				// target each time.
				intent.setClass(SecondLogin.this,RegisteredActivity.class);
				startActivity(intent);

			}
		});
		moreView.findViewById(R.id.remeber).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreDialog.cancel();
				SharedPreferences sp=getSharedPreferences("user_info", MODE_PRIVATE);
				sp.edit().putString("passwordATs", "passwordAT1").commit();
				 //忘记密码
				intent.setClass(SecondLogin.this,ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		moreView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreDialog.cancel();
			}
		});
		Window mWindow = moreDialog.getWindow();
		// Clearing the decor padding lets the content reach the screen edges at full width, shown
		// at the bottom.
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layout = mWindow.getAttributes();
		layout.width = LayoutParams.MATCH_PARENT;
		layout.gravity = Gravity.BOTTOM;
		mWindow.setAttributes(layout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			showMoredialog();
			break;
		case R.id.Yes_submit:
			password=edt_password.getText().toString();
			panduan();	
			break;
		}

	}
	private void panduan() {
		// Only an empty password is rejected here; any non-empty text goes to the server.
		if(password.equals("")){
			String title = "提示!";		
			String content = "请输入不少于6位密码";
			alert(title, content);
		}else {
			MyTask myTask = new MyTask();
			// A new task is created per click because an AsyncTask instance can execute only once.
			myTask.execute();
		}
	}

}
