/*
 * Collects the six-character withdrawal password a second time and compares it with the first
 * entry, which arrives in the "balanceFirstPwd" intent extra. A TextWatcher on the input field
 * shows one dot view per typed character and makes the complete button usable only at six
 * characters. On click, both entries go through getMD5. If they match, they are POSTed to a URL
 * built from the stored uid; if not, a "defre" flag is saved and BalanceFirst1Pwd restarts the
 * flow. The back area asks for confirmation before leaving for BalanceActivity.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.DialogConfirm;
import com.example.util.HttpUtil;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class BalanceFirstPwd extends BaseActivity implements DialogConfirm.OnDialogClickListener, View.OnClickListener{
	TextView tv_gone1,tv_gone2,tv_gone3,tv_gone4,tv_gone5,tv_gone6,tv_title,tv_pwdType;
	EditText edt_password;
	LinearLayout linear_returns;
	String password;
	private DialogConfirm confirmDialog;
	private String urlList;
	Button btn_complete;
	private String passwordMD5;
	private String passwordMD51;
	String password1;
	/**
	 * onTextChanged recomputes Rest_Length and afterTextChanged reads it, so the dot-hiding logic
	 * depends on the first callback running before the second.
	 */
	final int MAX_LENGTH = 6;// 最大长度
	int Rest_Length = MAX_LENGTH;// 获得当前剩余输入的长度
	private TextWatcher watcher;
    String uid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.balance_set_pwd);
		idView();
	}
	
    
	private void idView() {
		SharedPreferences hideSharedPreferences = this.getSharedPreferences("user_info", MODE_PRIVATE );
		// The "user" key falls back to an empty string when absent, and the result becomes part of
		// the POST URL.
		uid = hideSharedPreferences.getString("user", "");
		  // password1 holds the first entry and is compared against what is typed here.
		  password1 = getIntent().getStringExtra("balanceFirstPwd");
		btn_complete = (Button) findViewById(R.id.btn_balance_set_pwd);
		tv_gone1 = (TextView) findViewById(R.id.gone1);
		tv_gone2 = (TextView) findViewById(R.id.gone2);
		tv_gone3 = (TextView) findViewById(R.id.gone3);
		tv_gone4 = (TextView) findViewById(R.id.gone4);
		tv_gone5 = (TextView) findViewById(R.id.gone5);
		tv_gone6 = (TextView) findViewById(R.id.gone6);
		tv_title = (TextView) findViewById(R.id.tv_title);
		edt_password = (EditText) findViewById(R.id.edt_password);
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: typing the third character gives Rest_Length = 6 - 3 = 3, so
				// afterTextChanged then hides dots 4 to 6.
				Rest_Length = MAX_LENGTH - edt_password.getText().length();
				
				// These branches only make dots visible, and hiding after a deletion is left to
				// afterTextChanged. Below six characters the button stays at half alpha and
				// unclickable.
				if(s.length() == 0){
					btn_complete.setAlpha(0.5f);
					btn_complete.setClickable(false);
				}else if(s.length() == 1){
					tv_gone1.setVisibility(View.VISIBLE);
					btn_complete.setAlpha(0.5f);
					btn_complete.setClickable(false);
				}else if(s.length() == 2){
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					btn_complete.setAlpha(0.5f);
					btn_complete.setClickable(false);
				}else if(s.length() == 3){
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					btn_complete.setAlpha(0.5f);
					btn_complete.setClickable(false);
				}else if(s.length() == 4){
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					tv_gone4.setVisibility(View.VISIBLE);
					btn_complete.setAlpha(0.5f);
					btn_complete.setClickable(false);
				}else if(s.length() == 5){
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					tv_gone4.setVisibility(View.VISIBLE);
					tv_gone5.setVisibility(View.VISIBLE);
					btn_complete.setAlpha(0.5f);
					btn_complete.setClickable(false);
				}else if(s.length() == 6){
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					tv_gone4.setVisibility(View.VISIBLE);
					tv_gone5.setVisibility(View.VISIBLE);
					tv_gone6.setVisibility(View.VISIBLE);
					btn_complete.setAlpha(1f);
					// The click listener is attached only once six characters exist. Later
					// deletions turn clickability off again through the other branches.
					btn_complete.setOnClickListener(BalanceFirstPwd.this); 
					btn_complete.setClickable(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				System.out.println("Rest_Length................."+Rest_Length);
				// With six characters Rest_Length is 0, which matches no branch, so all six dots
				// stay visible. Example: deleting from four characters to three gives 3, which
				// hides dots 4 to 6.
				if(Rest_Length == 1){
					tv_gone6.setVisibility(View.GONE);
				}else if(Rest_Length == 2){
					tv_gone6.setVisibility(View.GONE);
					tv_gone5.setVisibility(View.GONE);
				}else if(Rest_Length == 3){
					tv_gone6.setVisibility(View.GONE);
					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
				}else if(Rest_Length == 4){
					tv_gone6.setVisibility(View.GONE);
					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
				}else if(Rest_Length == 5){
					tv_gone6.setVisibility(View.GONE);
					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
					tv_gone2.setVisibility(View.GONE);
				}else if(Rest_Length == 6){
					tv_gone6.setVisibility(View.GONE);
					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
					tv_gone2.setVisibility(View.GONE);
					tv_gone1.setVisibility(View.GONE);
				}
			}
		};
		// frag() focuses the field and schedules the keyboard before the watcher is registered.
		frag();
		edt_password.addTextChangedListener(watcher);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			confirmDialog = new DialogConfirm(BalanceFirstPwd.this, "提示！", "是否放弃设置提现密码", "否", "是");
			confirmDialog.show();
			confirmDialog.setOnDialogClickListener(this);
			break;
			
		case R.id.btn_balance_set_pwd:
			password = edt_password.getText().toString();
			passwordMD5 = getMD5(password);	
			passwordMD51 = getMD5(password1);
	
		   // The digests are compared rather than the raw strings. A mismatch discards both
		   // entries and sends the user back to enter the password again.
		   if(passwordMD5.equals(passwordMD51)){
			    urlList=ZenmeVanUrl.getBalanceSetPwd(uid);
			    initData();
		   }else{
			    SharedPreferences radomsharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);	
				// The flag is set to the literal "defre" here, whereas the forgot-password flow
				// stores an empty string before opening the same screen.
				radomsharedPreferences.edit().putString("defre", "defre").commit();
				Intent intent =new Intent();
				intent.setClass(BalanceFirstPwd.this, BalanceFirst1Pwd.class);
				startActivity(intent);
				this.finish();
		   }
			break;
		}
		
	}
	
	
	/*设置提现密码*/
	 private void initData(){
		 RequestParams params = new RequestParams();
		 // opwd and npwd carry the digests of the first and second entries, which are equal
		 // whenever this method is reached.
		 params.addBodyParameter("opwd", passwordMD51);
		 params.addBodyParameter("npwd", passwordMD5);
		 HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.POST,
					urlList, params, new RequestCallBack<String>() {
		private String tmp_state;
		private String msg_info;
		// A failed request leaves the screen as it is, with the entry still in place.
		@Override
		public void onFailure(HttpException exception, String msg) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Replies shorter than 10 characters are ignored, so nothing happens on screen.
			if(responseInfo.result.length()>=10){
				getResult(responseInfo.result);
				   }
		}
		private void  getResult(final String result ){
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If parsing throws, tmp_state keeps its earlier value (null on the first reply),
				// and the else branch restarts the entry flow.
				tmp_state=jsonObject.getString("tmp_state");
				msg_info=jsonObject.getString("msg_info");
				} catch (JSONException e) {
				e.printStackTrace();
					 }
			
			System.out.println("tmp_state................"+tmp_state);
			// Only the state "1" leads to My_wallet; any other value restarts the flow through
			// BalanceFirst1Pwd.
			if("1".equals(tmp_state)){
				Intent intent =new Intent();
				intent.setClass(BalanceFirstPwd.this, My_wallet.class);
				startActivity(intent);
				finish();
			}else{
				SharedPreferences radomsharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
				radomsharedPreferences.edit().putString("defre", "defre").commit();
			   Intent intent =new Intent();
			   intent.setClass(BalanceFirstPwd.this, BalanceFirst1Pwd.class);
			   startActivity(intent);
			   finish();
			}
		}
			});
	 }



	@Override
	public void onOKClick() {
		// Confirming abandonment dismisses the dialog and returns to BalanceActivity, finishing
		// this screen.
		confirmDialog.dismiss();
		Intent intent =new Intent();
		intent.setClass(BalanceFirstPwd.this, BalanceActivity.class);
		startActivity(intent);
		finish();
	}


	@Override
	public void onCancelClick() {
		confirmDialog.dismiss();
		// Declining keeps the user here and refocuses the field, scheduling the keyboard again.
		frag() ;
	}
	
	/*键盘*/
	public void frag() {
		edt_password.setFocusable(true);
		edt_password.setFocusableInTouchMode(true);
		edt_password.requestFocus();
		// Each call creates a new Timer whose single task requests the soft keyboard 998 ms later,
		// on the Timer's own thread, after focus has been requested.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edt_password.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt_password, 0);
			}
		}, 998);
	}
}
