/*
 * Password recovery by SMS code. A typed phone number with exactly 11 characters after trimming is
 * confirmed in a dialog, then JudgeTask asks the server whether the number can recover a password.
 * On tmp_state "1", the phone field and the code button are locked and sb is set. A 60-second
 * countdown thread and the SMS request then start together. When the countdown ends, the resend
 * row becomes clickable and offers the same countdown and SMS request again. The next button sends
 * the phone number and the typed code to CheckCodeTask, and state "1" opens PasswordSecond with
 * the phone number.
 */
package com.example.weizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.message.SecondLogin;
import com.example.util.CheckCodeTask;
import com.example.util.GetUtils;
import com.example.util.UrlPath;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

	EditText edt_enterCode,edt_telephone;
	Button btn_getCode,btn_next;
	TextView tv_time,tv_user;
	Intent intent;
	String phone;
	LinearLayout lin_return;
	/**
	 * Stays null until judgeReturnState accepts the number; panduans checks only whether it is
	 * null, so the code check cannot start before an SMS has been requested.
	 */
	StringBuffer sb=null;
	String code;
	/**
	 * Seconds left in the countdown. ClassCut decrements it on its worker thread and the posted
	 * runnables read it; it is reset to 60 once the loop ends.
	 */
	int time = 60;
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted from
	 * ClassCut's worker thread update views on the main thread.
	 */
	private Handler mHandler = new Handler();                     // 全局Handler Object
	String tmp_state,a1,a2,a3;
	String url;
	LinearLayout linear_protocol;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFullScreen();
        setContentView(R.layout.forget_password);
        idView();
	}
	//判断电话号码2个对话框以及条件
	private void telephoneNum() {
		// The length test uses the trimmed text. For example, "138 " trims to "138", which has 3
		// characters, so the 11-digit prompt appears; a blank entry does nothing here.
		if (TextUtils.isEmpty(phone.trim())) {		
		}else if(phone.trim().length()==11){
			alert2();
		}else{
			alert1();
		}
	}
	private void idView() {
		intent = new Intent();
		edt_telephone = (EditText) findViewById(R.id.edt_phone);
		edt_enterCode = (EditText) findViewById(R.id.edt_code_forget);
		btn_getCode = (Button) findViewById(R.id.btn_codeForget);
		btn_getCode.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		lin_return = (LinearLayout) findViewById(R.id.return_forget);
		lin_return.setOnClickListener(this);
		//重发验证码
		linear_protocol = (LinearLayout) findViewById(R.id.linear_protocol);
		
	}
	private void alert1() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示！").setMessage("请输入11位手机号码")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	//弹出电话号码的对话框
	private void alert2() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("确定手机号码")
				.setMessage("我们将发送短信到这个号码："+phone).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new JudgeTask().execute();
								
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 关闭对话框
					}
				}).create();// 创建
		dialog.show();


	}
	private void alert3() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示！").setMessage("请输入正确手机号码")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.return_forget:
			// "passwordAT" is the marker EnterActivity writes before opening this screen, and
			// "passwordAT1" leads to SecondLogin. Any other value, including the "" default for a
			// missing key, leaves the return button without effect. Neither branch finishes this
			// screen.
			SharedPreferences sharedPreferencess= getSharedPreferences("user_info", Activity.MODE_PRIVATE);
			String passwordAT = sharedPreferencess.getString("passwordATs","");
			System.out.println("passwordAT................"+passwordAT);
			if(passwordAT.equals("passwordAT")){
				intent.setClass(ForgetPasswordActivity.this, EnterActivity.class);
				startActivity(intent);
			}
			if(passwordAT.equals("passwordAT1")){
				intent.setClass(ForgetPasswordActivity.this, SecondLogin.class);
				startActivity(intent);
			}

			break;
		case R.id.btn_next://下一步
			panduans();
			
			break;
		// linear_protocol receives this listener only when ClassCut's countdown ends, so this case
		// is reachable only after the first 60 seconds.
		case R.id.linear_protocol:
			showMoredialog();
			break;
		case R.id.btn_codeForget:
			phone = edt_telephone.getText().toString();
			System.out.println("phone,..........."+phone);
			// An empty number shows the correct-number prompt; telephoneNum still runs afterwards,
			// but its blank branch adds nothing.
			if(phone.equals(null) ||phone.length()==0){
				alert3();
			}
			telephoneNum();
			
			break;

		default:
			break;
		}
	}
	/**
	 * Resend dialog. "repeated" starts a new countdown thread and a new SMS request, skipping
	 * JudgeTask because the number is already locked.
	 */
	private void showMoredialog() {
		View viw = LayoutInflater.from(this).inflate(R.layout.popwindow_dailog, null);
		final Dialog forgetDialog = new Dialog(this, R.style.dialog);
		forgetDialog.setContentView(viw);
		forgetDialog.show();
		
		viw.findViewById(R.id.repeated).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetDialog.cancel();
				new Thread(new ClassCut()).start();
				new GetCodeTask().execute();
				
			}
		});
		
		viw.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetDialog.cancel();
				
			}
		});
		 Window dialogWindow = forgetDialog.getWindow();
		 dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		 WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		 lp.width =WindowManager.LayoutParams.FILL_PARENT;
		 lp.gravity = Gravity.BOTTOM;
		 dialogWindow.setAttributes(lp);
		
		
	}
	private void panduans() {
		if(sb== null){
			alert("提示!","验证码有误，请重新输入");
			}else{
		code = edt_enterCode.getText().toString();
		System.out.println("code................."+code);
		//验证码由服务器核对, 对了才进入下一步
		new CheckCodeTask() {
			@Override
			protected void onChecked(String state) {
		if(state.equals("1")){
		Intent intent = new Intent();
		intent.putExtra("phones", phone);
		intent.setClass(ForgetPasswordActivity.this, PasswordSecond.class);
		startActivity(intent);
		}else if(state.equals("")){
			alert("提示！", "访问网络异常");
		}else{
			alert("提示!","验证码有误，请重新输入");
		}
			}
		}.execute(phone, code);
			}	
		}
	/**
	 * GET request to the forget-password URL for the typed number. A null or empty reply, text
	 * that is not JSON, or a reply without "tmp_state" shows the network prompt and skips
	 * judgeReturnState.
	 */
	class JudgeTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			return GetUtils.getAsynResult(UrlPath.getForgetPassword(phone));
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("re-------"+result);
			if (result != null&&!result.equals("")) {  	
			try {
				
				JSONObject jsonObject = new JSONObject(result);
				tmp_state = jsonObject.getString("tmp_state");
				System.out.println("object......"+tmp_state);
			} catch (JSONException e) {
				e.printStackTrace();
				alert("提示！", "访问网络异常");
				return;
			}
			judgeReturnState();
		} else {
			alert("提示！", "访问网络异常");
		}
}
    }
	/**
	 * Only "1" locks the input, greys the code button and starts the countdown and SMS request;
	 * any other state shows the correct-number prompt and leaves the fields editable.
	 */
	private void judgeReturnState() {
		if(tmp_state.equals("1")||tmp_state=="1"){
			btn_getCode.setBackgroundColor(getResources().getColor(R.color.gray));
			btn_getCode.setTextColor(getResources().getColor(R.color.hintcolor));
			btn_getCode.setEnabled(false);
			edt_telephone.setEnabled(false);
			sb = new StringBuffer();// 已获取验证码; 验证码由服务器生成并核对
			new Thread(new ClassCut()).start();
			new GetCodeTask().execute();
		}else{
			alert3();
		}
		
	}


	/**
	 * Asks the server to send the SMS to phone; the reply is only printed and does not change any
	 * state.
	 */
	class GetCodeTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("电话号码"+phone);
			return GetUtils.getAsynResult(UrlPath.getMessageReg(phone));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("...............///"+result);
			
		}
	
	}
	//收不到验证码时60秒倒计时
	class ClassCut implements Runnable{

		/**
		 * time is decremented before each post, so the first text shows 59 seconds. With
		 * one-second sleeps between posts, the loop runs for about 60 seconds. The final post
		 * swaps in the resend text and attaches the click listener to the row.
		 */
		public void run() {		
			while (time > 0) {
				time--;
				mHandler.post(new Runnable() {				
					public void run() {						
						linear_protocol.setVisibility(LinearLayout.VISIBLE);
						tv_time.setText("接收短信大约需要"+time+"秒");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable() {	
				public void run() {				
					tv_time.setText("收不到验证码？");
					linear_protocol.setOnClickListener(ForgetPasswordActivity.this);
				}
			});
			time = 60;
	}
		
	}	
}
