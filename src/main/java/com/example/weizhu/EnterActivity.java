/*
 * Login screen. Tapping the enter button copies the account and password into fields and checks
 * that neither is empty. It then runs MyTask, which posts to the login URL on a background thread
 * and parses the JSON reply into the status and profile fields. landing then reads those fields to
 * pick the next screen, writing markers and profile values into the "user_info" SharedPreferences
 * first. The "more" dialog opens registration or password recovery. The country label starts a
 * picker whose result fills the dial-code and country views.
 */
package com.example.weizhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.example.registered.CountryArea;
import com.example.registered.RegSuccessActivity;
import com.example.registered.RegisteredActivity;
import com.example.util.GetUtils;
import com.example.util.UrlPath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zenmevan.R;

public class EnterActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout btn_delete;
	Intent intent;
	Button btn_enter;
	EditText edt_name ,edt_password;
	TextView tv_more;
	/**
	 * Captured from the edit texts only at the moment the enter button is tapped; MyTask reads
	 * them on its worker thread and landing reuses password when building the stored "pass" value.
	 */
	String user,password;
	/**
	 * Set by MyTask.onPostExecute from the "logininfo" object and read by landing; msg_info is the
	 * server text shown when tmp_userstate is not "1".
	 */
	String userState,info,renzheng_state;
	String string_aid;
	String a_logo;
	String a_nickname;
	String a_username;
	String a_def_xqid;
	String areaName;
	String response;
	String users;
	JSONArray areaList;
	TextView tv_country;
	TextView tv_clode;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.setFullScreen();
        setContentView(R.layout.enter);
        idView();
	}
	private void idView() {
		// One Intent is shared by every navigation in this screen; each use only changes its
		// target class with setClass before starting it.
		intent = new Intent();
		btn_enter = (Button) findViewById(R.id.btn_enters);
		edt_name = (EditText) findViewById(R.id.edt_user);
		edt_password = (EditText) findViewById(R.id.edt_password);
		tv_more = (TextView) findViewById(R.id.tv_more);
		btn_enter.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		btn_delete = (LinearLayout) findViewById(R.id.delete_enter);
		btn_delete.setOnClickListener(this);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_country.setOnClickListener(this);
		tv_clode = (TextView) findViewById(R.id.tv_codes);
		
	}
	/**
	 * Builds a dialog from enter_dialog with three actions: register, recover password, or cancel.
	 * Each action cancels the dialog before doing anything else.
	 */
	private void showMoredialog() {
		View viw = LayoutInflater.from(this).inflate(R.layout.enter_dialog, null);
		final Dialog forgetDialog = new Dialog(this, R.style.dialog);
		forgetDialog.setContentView(viw);
		forgetDialog.show();
		
		viw.findViewById(R.id.reg_user).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetDialog.cancel();
				SharedPreferences sharedPreferences1= getSharedPreferences("user_info", Activity.MODE_PRIVATE);
				String save_registers = "register";			
				sharedPreferences1.edit().putString("registers",save_registers ).commit();
				intent.setClass(EnterActivity.this,RegisteredActivity.class);
				startActivity(intent);
				
			}
		});
		viw.findViewById(R.id.remeber).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetDialog.cancel();
				SharedPreferences sharedPreferences1= getSharedPreferences("user_info", Activity.MODE_PRIVATE);
				String save_passwordAT = "passwordAT";			
				// ForgetPasswordActivity reads "passwordATs" on its return button and comes back
				// to this screen only when the value is "passwordAT".
				sharedPreferences1.edit().putString("passwordATs",save_passwordAT ).commit();
				intent.setClass(EnterActivity.this,ForgetPasswordActivity.class);
				startActivity(intent);
				
			}
		});
		viw.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetDialog.cancel();
				
			}
		});
		// The window is adjusted after show(): zero decor padding, full width and bottom gravity,
		// so the dialog sits along the bottom edge.
		Window dialogWindow = forgetDialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		
	}
	 /**
	  * The checks run in order, so an empty account and an empty password together give the
	  * combined prompt rather than the account-only one. For example, account "abc" with an empty
	  * password skips the first two branches and shows the password prompt. The request starts
	  * only when both are non-empty.
	  */
	 private void panduan() {
			if(user.length()==0&&password.length()==0){
				alert("提示！","请输入帐号和密码");
			}else if(user.length()==0){
				alert("提示！","帐号不能为空");
			}else if(password.length()==0){
				alert("提示！","密码不能为空");
			}else{
				new MyTask().execute();
			}	
		}
	 /**
	  * doInBackground performs the blocking post off the main thread; onPostExecute runs on the
	  * main thread, so it can show alerts and start activities.
	  */
	 class MyTask extends AsyncTask<Void,Void,String>{

			@Override
			protected String doInBackground(Void... params) {
				System.out.println("-------doInBackground");
				return GetUtils.postAsynResult(UrlPath.getLogin(user, password));
			}
			@Override
			protected void onPostExecute(String result) {
				System.out.println("re-------"+result);
				super.onPostExecute(result);
				// A null or empty reply shows the network-error prompt. A reply that is not JSON,
				// or that lacks any of the read keys, throws inside the try block and shows the
				// same prompt without calling landing.
				if (result != null&&!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject object = jsonObject.getJSONObject("logininfo");
					userState = object.getString("tmp_userstate");
					info = object.getString("msg_info");
					renzheng_state = object.getString("renzheng_state");
					JSONObject object2 = object.getJSONObject("userinfo");
					System.out.println("object用户信息..................."+object2);
					string_aid = object2.getString("aid");
					a_logo = object2.getString("a_logo");
					a_nickname = object2.getString("a_nickname");
					a_username = object2.getString("a_username");
					a_def_xqid = object2.getString("a_def_xqid");
					areaName = object2.getString("def_xq_name");
					System.out.println("string_aid.............."+string_aid);
				} catch (Exception e) {
					e.printStackTrace();
					alert("提示！","访问网络异常");
					return;
				}
				landing();
				}else{
			    	alert("提示！","访问网络异常");
			    }
				
			}

			
		}
	 /**
	  * Only a tmp_userstate of "1" leads anywhere; any other value shows msg_info. renzheng_state
	  * is checked before a_def_xqid: "99" goes to RegSuccessActivity and "3" goes to WaitAdmit.
	  * "2" goes to AdmitActivity with "secondReg" set to "2". Otherwise an empty a_def_xqid goes
	  * to AuditPassActivity, and anything else goes to MessageActivity. For example, state "3"
	  * with an empty a_def_xqid still reaches WaitAdmit. Every branch that navigates stores the
	  * aid under "user" and finishes this screen.
	  */
	 private void landing() {
		 if(userState.equals("1")||userState=="1"){
			if(renzheng_state.equals("99")){
				SharedPreferences sharedPreferences2=  getSharedPreferences("user_info", MODE_PRIVATE);
				String state ="renzheng";
				sharedPreferences2.edit().putString("renzhengs",state).commit();
				 sharedPreferences2.edit().putString("user",string_aid ).commit();
				intent.setClass(this, RegSuccessActivity.class);
				startActivity(intent);
				finish();
			}else if(renzheng_state.equals("3")){
				SharedPreferences sharedPreferences2=  getSharedPreferences("user_info", MODE_PRIVATE);
				String state ="renzheng";
				sharedPreferences2.edit().putString("renzhengs",state).commit();
				 sharedPreferences2.edit().putString("user",string_aid ).commit();
				intent.setClass(this, WaitAdmit.class);
			    startActivity(intent);
				finish();
			}else if(renzheng_state.equals("2")){
				alert("提示！","认证失败,请重新认证");
				//再次认证
				SharedPreferences sharedPreferences2=  getSharedPreferences("user_info", MODE_PRIVATE);
				String state ="2";
				sharedPreferences2.edit().putString("secondReg",state ).commit();
				sharedPreferences2.edit().putString("user",string_aid ).commit();
				
				intent.setClass(this, AdmitActivity.class);
				startActivity(intent);
				finish();
			}else if(a_def_xqid.equals("")){
				SharedPreferences sharedPreferences1= getSharedPreferences("user_info", Activity.MODE_PRIVATE);
				sharedPreferences1.edit().putString("user", string_aid).commit();
				intent.setClass(this,AuditPassActivity.class);
				startActivity(intent);
				finish();
			}else{
			    SharedPreferences sharedPreferences= getSharedPreferences("user_info", Activity.MODE_PRIVATE);
			    sharedPreferences.edit().putString("user", string_aid).commit();
			    // Stores the result of getMD5 over the aid followed by the typed password. For aid
			    // "12" and password "ab", the input is "12ab"; the typed password itself is not
			    // written to the preferences.
			    sharedPreferences.edit().putString("pass", getMD5(string_aid + password)).commit();
			    sharedPreferences.edit().putString("users", user).commit();
			    // "companyNames", "frag" and "personTime" are written as empty strings on every
			    // login that reaches this branch.
			    sharedPreferences.edit().putString("companyNames", "").commit();
			    sharedPreferences.edit().putString("a_logo", a_logo).commit();
			    sharedPreferences.edit().putString("username", a_username).commit();
			    sharedPreferences.edit().putString("nickname", a_nickname).commit();
			    sharedPreferences.edit().putString("areaName", areaName).commit();
			    sharedPreferences.edit().putString("frag","").commit();
			    sharedPreferences.edit().putString("personTime","").commit();
			    
			   
			    intent.setClass(this,MessageActivity.class);
			    startActivity(intent);
		        finish();
				}
		}else{
			alert("提示!",info);
		}
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enters:
			user = edt_name.getText().toString();
			password =edt_password.getText().toString();
			panduan();
			break;
		case R.id.tv_more:
			showMoredialog();
			break;
		case R.id.delete_enter:
			// Only the account field is cleared; the password field keeps its text.
			edt_name.setText("");
			break;
		case R.id.tv_country:
			intent.setClass(this,CountryArea.class);
			// Request code 1 is passed, but onActivityResult below checks only the result code.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 3 with non-null data copies the "code1" and "area" extras into the
		// dial-code and country labels; any other result leaves them unchanged.
		if(resultCode == 3){
			if(data!=null){
			tv_clode.setText(data.getStringExtra("code1"));
			tv_country.setText(data.getStringExtra("area"));	
			}
		}
	}
	
	

}
