/*
 * Runs phone-number registration on one screen in network-backed steps. Tapping get-code with an
 * 11-character number asks for confirmation, then MyTask checks the number. Unless the server
 * returns "n", proveReg locks the number field and GetCodeTask requests an SMS code; ClassCut then
 * counts down and finally makes the resend dialog reachable. The confirm button responds once
 * phone, code and password are all non-empty. It runs panduans, which validates locally and sends
 * everything through ConfirmRegTask, and RegSuccess acts on the returned state.
 */
package com.example.registered;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.SecondLogin;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.example.weizhu.EnterActivity;
import com.example.weizhu.ProtocolActivity;

import org.json.JSONObject;
import org.zenmevan.R;

public class RegisteredActivity extends BaseActivity implements
		View.OnClickListener {
	Button btn_confirm, btn_getCode;
	/**
	 * telephone is captured when get-code is tapped and reused by every later request; tmp_state
	 * comes from MyTask, and uid and userState come from ConfirmRegTask.
	 */
	String telephone, try_area, code, uid, userState, tmp_state,renzheng_state,
			nickname;
	String enterCode;
	Intent intent;
	EditText edt_telephone, edt_enterCode,edt_setPassword;
	LinearLayout linear_protocol, btn_return;
	String setPassword;
	/**
	 * Seconds left in the SMS countdown, decremented by the ClassCut thread and read by the
	 * runnables it posts; it is reset to 60 after a countdown so the next one runs full length.
	 */
	int time = 60;
	/**
	 * Stays null until proveReg lets a code request go ahead; panduans treats null as "no code
	 * requested yet" and shows the get-code prompt instead of submitting.
	 */
	StringBuffer sb = null;
	TextView tv_time, tv_country, text_pro,tv_code;
	private TextWatcher watcher;
	private MyTextWatcher myWatcher;
	/**
	 * Created on the main thread with the activity, so runnables posted from ClassCut run on the
	 * UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.registered);
		idView();
	}

	private void idView() {
		intent = new Intent();
		btn_confirm = (Button) findViewById(R.id.Yes);
		edt_telephone = (EditText) findViewById(R.id.edt_telephone);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		// Clickable from the start; telephoneNum still rejects numbers that are not 11 characters
		// long.
		btn_getCode.setOnClickListener(this);

		edt_enterCode = (EditText) findViewById(R.id.a);
		edt_enterCode.setOnClickListener(this);
		edt_setPassword = (EditText)findViewById(R.id.edt_password);
		
		btn_return = (LinearLayout) findViewById(R.id.return_reg2);
		btn_return.setOnClickListener(this);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);

		
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_country.setOnClickListener(this);
		tv_code = (TextView)findViewById(R.id.tv_codes);
		
		text_pro = (TextView) findViewById(R.id.text_pro);
		text_pro.setOnClickListener(this);
		linear_protocol = (LinearLayout) findViewById(R.id.linear_protocol);

		// At any length other than 11 it dims get-code and disables clicks; at exactly 11 it
		// restores full opacity and sets the listener again, which also makes the view clickable
		// again.
		watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_telephone.getText().toString().length() == 11) {
					btn_getCode.setAlpha(1.0f);
					btn_getCode.setOnClickListener(RegisteredActivity.this);
				} else {
					btn_getCode.setAlpha(0.5f);
					btn_getCode.setClickable(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		myWatcher = new MyTextWatcher();
		edt_enterCode.addTextChangedListener(myWatcher);
		edt_setPassword.addTextChangedListener(myWatcher);
		edt_telephone.addTextChangedListener(myWatcher);
		// The phone field carries both watchers, so one edit updates both the get-code button and
		// the confirm button.
		edt_telephone.addTextChangedListener(watcher);

	}

	private void telephoneNum() {
		// For example, 12345678901 (11 characters) opens the confirmation dialog, while 1234567
		// shows the length toast.
		if (!TextUtils.isEmpty(telephone.trim())) {
			if (telephone.trim().length() == 11) {
				alert2();
			} else {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void proveReg() {
		// Any value other than "n", including an unexpected one, goes on to request the code.
		if (tmp_state.equals("n")) {
			alert3();
		} else {
			btn_getCode.setBackgroundColor(getResources().getColor(
					R.color.gray));
			btn_getCode.setTextColor(getResources()
					.getColor(R.color.hintcolor));
			btn_getCode.setEnabled(false);
			// Locking the number keeps telephone, which GetCodeTask and ConfirmRegTask read later,
			// equal to what the user sees.
			edt_telephone.setEnabled(false);
			sb = new StringBuffer();// 已获取验证码; 验证码由服务器生成并在注册时核对
			new GetCodeTask().execute();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	// 验证码随注册请求交给服务器核对, 不对时 RegSuccess 提示
	private void judgeCode() {
		new ConfirmRegTask().execute();
	}

	private void panduans() {
		if (sb == null) {
			alert();
		} else {
			enterCode = edt_enterCode.getText().toString();
			System.out.println("输入的验证码。。。。。" + enterCode);
			setPassword = edt_setPassword.getText().toString();
			System.out.println("输入的密码...........");
			// The checks run in order, so only one toast appears: both empty, then code empty,
			// then password shorter than 6. For example, code "1234" with password "abc" stops at
			// the length check.
			if(enterCode.length() == 0 && setPassword.length() == 0){
				Toast.makeText(this, "验证码和密码栏不能为空", Toast.LENGTH_LONG).show();
			}else if (enterCode.length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			}else if(setPassword.length() < 6){
				Toast.makeText(this, "请设置不少于6位数的密码", Toast.LENGTH_LONG).show();
			}else{
			
				judgeCode();
			} 
		}
		
	}

	private void RegSuccess() {
		// On state "1" the uid and the "renzheng1" flag are saved to user_info, which
		// RegSuccessActivity reads to route its back button; this screen is not finished. State
		// "2" shows the wrong-code alert, and anything else shows a generic failure toast.
		if (userState.equals("1") || userState == "1") {
			Intent intent = new Intent();
			SharedPreferences mSp = getSharedPreferences("user_info", MODE_PRIVATE);
			String renzheng = "renzheng1";
			mSp.edit().putString("renzhengs",renzheng).commit();
			mSp.edit().putString("user", uid).commit();
			intent.setClass(this, RegSuccessActivity.class);
			startActivity(intent);

		} else if (userState.equals("2")) {
			alert4();
		} else {
			Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_country:
			intent.setClass(this, CountryArea.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.linear_protocol:
			showMoredialog();
			break;
		case R.id.return_reg2:
			// Falls back to an empty string when unset; a value other than "register" or
			// "register1" leaves the tap with no effect.
			String reg = getSharedPreferences("user_info", MODE_PRIVATE).getString("registers","");
			if(reg.equals("register")){
				intent.setClass(this, EnterActivity.class);
				startActivity(intent);
				 this.finish();
				}
				if(reg.equals("register1")){
					intent.setClass(this, SecondLogin.class);
					startActivity(intent);
					this.finish();
				}
			
			break;
		case R.id.btn_getCode:
			telephone = edt_telephone.getText().toString();
			// An empty number shows alert1; telephoneNum then adds nothing, because
			// TextUtils.isEmpty is true for the empty text.
			if (telephone.length() == 0) {
				alert1();
			}
			System.out.println("telephone.................." + telephone);
			telephoneNum();
			break;
		case R.id.Yes:
			panduans();
			break;
		case R.id.text_pro:
			SharedPreferences protocol = getSharedPreferences("user_info", MODE_PRIVATE);
			String proto = "protocol_reg";
			// Saves "protocol_reg" under "protocol" before opening ProtocolActivity, then finishes
			// this screen.
			protocol.edit().putString("protocol", proto).commit();
			intent.setClass(this, ProtocolActivity.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; the only activity started for a result here is CountryArea
		// (request 1), which returns code 3 with "code1" and "area".
		if (resultCode == 3 && data != null) {
			tv_code.setText(data.getStringExtra("code1"));
			tv_country.setText(data.getStringExtra("area"));
			
			
		}
	}

	private void alert() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示！")
				.setMessage("请获取验证码")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void alert1() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示！")
				.setMessage("电话号码不能为空，请输入11位电话号码")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void alert2() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定手机号码")
				.setMessage("我们将发送短信到这个号码：" + telephone)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The registration check runs only after the user confirms the number; the
						// cancel path sends nothing.
						new MyTask().execute();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void alert3() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示！")
				.setMessage("当前手机号已被注册...")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void alert4() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示！")
				.setMessage("验证码有误，请重新输入验证码")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void showMoredialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_dailog, null);
		// Reachable only once linear_protocol has a click listener, which ClassCut attaches when
		// the countdown ends; "repeated" requests a fresh SMS code for the same locked number.
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();

		view.findViewById(R.id.repeated).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moreDialog.cancel();
						new GetCodeTask().execute();
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moreDialog.cancel();
					}
				});

		Window dialogWindow = moreDialog.getWindow();
		// Zero decor padding, full width and bottom gravity make the dialog span the screen width
		// along its bottom edge.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Runs on its own thread, so sleeping one second per tick does not block the UI. Each posted
	 * runnable reads time when it runs, so the first label usually shows 59 and the count ends at
	 * 0.
	 */
	class ClassCut implements Runnable {
		public void run() {
			while (time > 0) {
				time--;
				mHandler.post(new Runnable() {
					public void run() {
						linear_protocol.setVisibility(View.VISIBLE);
						tv_time.setText("接收短信大约需要" + time + "秒");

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
					// The resend dialog becomes reachable only from this point, after the
					// countdown has reached 0.
					linear_protocol.setOnClickListener(RegisteredActivity.this);
				}
			});
			time = 60;
		}
	}

	class GetCodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			System.out.println("电话号码" + telephone);
			// Asks the server to send an SMS code to telephone; a null or empty reply is treated
			// as a network failure.
			String path1 = UrlPath.getMessageReg(telephone);
			String resultString = GetUtils.getAsynResult(path1);
			return resultString;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("...............///" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(RegisteredActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {

				linear_protocol.setVisibility(View.VISIBLE);
				// Shows the help row at once and starts a new countdown thread on each successful
				// request.
				new Thread(new ClassCut()).start();

			}

		}
	}

	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			System.out.println("-------doInBackground");
			// Checks whether telephone is already registered. The reply must be JSON with a
			// "tmp_userstate" key; otherwise the catch shows the network toast and proveReg is
			// skipped.
			String path = UrlPath.getReg(telephone);
			String result1 = GetUtils.getAsynResult(path);
			return result1;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("re-------" + result);
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_state = jsonObject.getString("tmp_userstate");
					System.out.println("tmp_userstate.............."
							+ tmp_state);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegisteredActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}
				proveReg();
			} else {
				Toast.makeText(RegisteredActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}

	class ConfirmRegTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			System.out.println("-------doInBackground");
			String path = UrlPath.getRegSucess(telephone, setPassword, enterCode);
			// Uses postAsynResult, while the other two tasks call getAsynResult.
			String result1 = GetUtils.postAsynResult(path);
			return result1;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("ConfirmRegTask...............///" + result);
			if (result != null && !result.equals("")) {

				try {
					// All four keys must be present, because getString throws on a missing key and
					// the catch then returns before RegSuccess.
					JSONObject jsonObject = new JSONObject(result);
					uid = jsonObject.getString("tmp_uid");
					userState = jsonObject.getString("tmp_userstate");
					renzheng_state = jsonObject.getString("renzheng_state");
					nickname = jsonObject.getString("nickname");
					System.out.println("uid.............." + uid);
					System.out.println("userState............" + userState);
					System.out.println("renzheng_state............"+renzheng_state);
					System.out.println("nickname............" + nickname);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegisteredActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}
				RegSuccess();
			} else {
				Toast.makeText(RegisteredActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Attached to all three inputs, so any edit re-evaluates whether the confirm button is active.
	 */
	class MyTextWatcher implements TextWatcher {
		
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			//三个输入栏是否都不为空
            boolean nameFlag = edt_telephone.getText().length() > 0;  
            boolean hyNmaeFlag = edt_setPassword.getText().length() > 0;
            boolean numberFlag = edt_enterCode.getText().length() > 0;
              
            // Only non-emptiness is checked here; the 6-character password minimum is enforced
            // later in panduans. The click listener is attached here the first time all three
            // fields are filled.
            if(nameFlag && hyNmaeFlag && numberFlag){  
                btn_confirm.setAlpha(1.0f);
                btn_confirm.setClickable(true);	
				btn_confirm.setOnClickListener(RegisteredActivity.this);
            }else{  
                btn_confirm.setAlpha(0.5f);
                btn_confirm.setClickable(false);
            }  
			
			
		}

		
		public void afterTextChanged(Editable s) {

		}

	}
}
