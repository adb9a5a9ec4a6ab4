/*
 * Checks the user's current six-digit balance password before it may be changed. Digits typed into
 * one EditText are mirrored by six indicator views, which a TextWatcher reveals from the first as
 * the text grows and hides from the last as it shrinks. At six digits the input is hashed with
 * getMD5 and POSTed to a URL built from the stored user id. A reply whose tmp_state is "1" saves
 * the hash and opens BalanceNewPwd. Any other parsed reply shows a confirm dialog and clears the
 * input, and the dialog callbacks either leave for BalancePasswordManger or refocus the field.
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

/**验证原来密码**/
public class BalanceChgPwd extends BaseActivity implements DialogConfirm.OnDialogClickListener{
	EditText edt_password;
	LinearLayout linear_returns;
	LinearLayout linear_frag;
	
	/**
	 * Indicator views, one per entered digit; only their visibility ever changes.
	 */
	TextView tv_gone1;
	TextView tv_gone2;
	TextView tv_gone3;
	TextView tv_gone4;
	TextView tv_gone5;
	TextView tv_gone6;
	
	String password;
	String passwordMD5;
	String uid;
	private String urlList;
	private TextWatcher watcher;
	final int MAX_LENGTH=6;
	/**
	 * Written by onTextChanged and read by afterTextChanged, which the framework calls next for
	 * the same edit, so it carries how many of the six places are still empty.
	 */
	int Rest_Length=MAX_LENGTH;
	/**
	 * These are fields, not locals, so if parsing fails they keep the value from an earlier reply,
	 * or null before any reply.
	 */
	private String tmp_state;
	private String msg_info;
	private DialogConfirm confirmDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.balance_change_pwd);
		idView();
	}
	
	private void idView() {
		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user is stored, and that value still goes into the
		// request URL.
		uid = sp.getString("user", "");
		
		tv_gone1=(TextView) findViewById(R.id.gone1);
		tv_gone2=(TextView) findViewById(R.id.gone2);
		tv_gone3=(TextView) findViewById(R.id.gone3);
		tv_gone4=(TextView) findViewById(R.id.gone4);
		tv_gone5=(TextView) findViewById(R.id.gone5);
		tv_gone6=(TextView) findViewById(R.id.gone6);
		
		edt_password=(EditText) findViewById(R.id.edt_password);
		
		linear_returns=(LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back control goes to the password management screen and finishes this one,
				// so it does not stay on the back stack.
				Intent intent=new Intent();
				intent.setClass(BalanceChgPwd.this, BalancePasswordManger.class);
				startActivity(intent);
				finish();
			}
		});
		
		linear_frag=(LinearLayout) findViewById(R.id.linearLayout);
		// Tapping the surrounding layout refocuses the field and reopens the keyboard, for example
		// after the user has closed it.
		linear_frag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				frag();
			}
		});
		
		watcher = new TextWatcher() { 	   
		    public void onTextChanged(CharSequence s, int start, int before,int count) {
		    	// Uses the current text length, so typing the fourth digit gives 6 - 4 = 2.
		    	Rest_Length=MAX_LENGTH-edt_password.getText().length();
		    	if (s.length() == 1) {
		    		tv_gone1.setVisibility(View.VISIBLE);
		    	}else if(s.length() == 2){
		    		tv_gone1.setVisibility(View.VISIBLE);
		    		tv_gone2.setVisibility(View.VISIBLE);
		    	}else if(s.length() == 3){
		    		tv_gone1.setVisibility(View.VISIBLE);
		    		tv_gone2.setVisibility(View.VISIBLE);
		    		tv_gone3.setVisibility(View.VISIBLE);
		    	}else if(s.length() == 4){
		    		tv_gone1.setVisibility(View.VISIBLE);
		    		tv_gone2.setVisibility(View.VISIBLE);
		    		tv_gone3.setVisibility(View.VISIBLE);
		    		tv_gone4.setVisibility(View.VISIBLE);
		    	}else if(s.length() == 5){
		    		tv_gone1.setVisibility(View.VISIBLE);
		    		tv_gone2.setVisibility(View.VISIBLE);
		    		tv_gone3.setVisibility(View.VISIBLE);
		    		tv_gone4.setVisibility(View.VISIBLE);
		    		tv_gone5.setVisibility(View.VISIBLE);
		    	}else if(s.length() == 6){
		    		tv_gone1.setVisibility(View.VISIBLE);
		    		tv_gone2.setVisibility(View.VISIBLE);
		    		tv_gone3.setVisibility(View.VISIBLE);
		    		tv_gone4.setVisibility(View.VISIBLE);
		    		tv_gone5.setVisibility(View.VISIBLE);
		    		tv_gone6.setVisibility(View.VISIBLE);
		    		
		    		//6个了搞事情，提交服务器验证
		    		password=edt_password.getText().toString();
		    		// Only the hash is sent and stored; password still holds the plain digits.
		    		passwordMD5=getMD5(password);
		    		
		    		// A request goes out every time the length reaches six, including after a
		    		// deletion and retype.
		    		urlList = ZenmeVanUrl.getBalanceChgPwd(uid);
		    		initData();
		    	}
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		    @Override
		    public void afterTextChanged(Editable s) {
		    	
		    	// Hides every indicator past the current length, starting from the sixth. Deleting
		    	// from four digits to three gives Rest_Length 3, which hides views six, five and
		    	// four; an empty field gives 6 and hides all of them. At six digits Rest_Length is
		    	// 0, so no branch runs.
		    	System.out.println("Rest_Length................."+Rest_Length);
		    	//删除键
		    	if(Rest_Length==1){
		    		tv_gone6.setVisibility(View.GONE);
		    	}else if(Rest_Length==2){
		    		tv_gone6.setVisibility(View.GONE);
		    		tv_gone5.setVisibility(View.GONE);
		    	}else if(Rest_Length==3){
		    		tv_gone6.setVisibility(View.GONE);
		    		tv_gone5.setVisibility(View.GONE);
		    		tv_gone4.setVisibility(View.GONE);
		    	}else if(Rest_Length==4){
		    		tv_gone6.setVisibility(View.GONE);
		    		tv_gone5.setVisibility(View.GONE);
		    		tv_gone4.setVisibility(View.GONE);
		    		tv_gone3.setVisibility(View.GONE);
		    	}else if(Rest_Length==5){
		    		tv_gone6.setVisibility(View.GONE);
		    		tv_gone5.setVisibility(View.GONE);
		    		tv_gone4.setVisibility(View.GONE);
		    		tv_gone3.setVisibility(View.GONE);
		    		tv_gone2.setVisibility(View.GONE);
		    	}else if(Rest_Length==6){
		    		tv_gone6.setVisibility(View.GONE);
		    		tv_gone5.setVisibility(View.GONE);
		    		tv_gone4.setVisibility(View.GONE);
		    		tv_gone3.setVisibility(View.GONE);
		    		tv_gone2.setVisibility(View.GONE);
		    		tv_gone1.setVisibility(View.GONE);
		    	}
		     }  
		}; 
		
		frag();
		edt_password.addTextChangedListener(watcher);
	} 
	
	//实现回调
	private void initData() {
		
		RequestParams params = new RequestParams();
		// The old password is sent only as its MD5 hash, in the opwd form field.
		params.addBodyParameter("opwd", passwordMD5);
		HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.POST, urlList, params,
				new RequestCallBack<String>() {
			
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	// Replies shorter than ten characters are dropped without parsing or any message.
            	if (arg0.result.length() >= 10) {
            		String result=arg0.result;
            		getResult(result);
            	}
            }
            private void getResult(String result) {
            		try {
            			JSONObject jsonObject = new JSONObject(result);

            			// getString throws when a key is absent; tmp_state is assigned first, so
            			// it is still updated if only msg_info is missing.
            			tmp_state = jsonObject.getString("tmp_state");
                        msg_info = jsonObject.getString("msg_info");
            			
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
            		System.out.println("tmp_state................"+tmp_state);
                    if ("1".equals(tmp_state)) {//密码正确  
                        Intent intent = new Intent();
                        SharedPreferences sp = BalanceChgPwd.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        				// commit writes synchronously before the next screen starts, which keeps
        				// the hash under balancePsw available to it.
        				sp.edit().putString("balancePsw", passwordMD5).commit();
                        intent.setClass(BalanceChgPwd.this,BalanceNewPwd.class);
                        startActivity(intent);
                        finish();
                    }else{//密码错误
                    	
                    	confirmDialog=new DialogConfirm(BalanceChgPwd.this, "提示！", "密码错误，是否放弃修改", "否", "是");
	        			confirmDialog.show();
	        			// Both dialog callbacks below work on confirmDialog, so it must be this
	        			// instance when they fire.
	        			confirmDialog.setOnDialogClickListener(BalanceChgPwd.this);
	        			
	        			// Clearing the text fires the watcher with length zero, which also resets
	        			// Rest_Length to 6.
	        			edt_password.setText("");
		        		tv_gone6.setVisibility(View.GONE);
		        		tv_gone5.setVisibility(View.GONE);
		        		tv_gone4.setVisibility(View.GONE);
		        		tv_gone3.setVisibility(View.GONE);
		        		tv_gone2.setVisibility(View.GONE);
		        		tv_gone1.setVisibility(View.GONE);
                    }
            	}
		});
	}
	
	//获取焦点，弹出键盘
	public void frag(){
		//自动弹出键盘  
		edt_password.setFocusable(true);  
		edt_password.setFocusableInTouchMode(true);  
		//请求获得焦点  
		edt_password.requestFocus();  
		//调用系统输入法  
		Timer timer = new Timer();  
		// Runs showSoftInput 998 ms later on the Timer's own background thread rather than the UI
		// thread; each call creates a new Timer.
		timer.schedule(new TimerTask() {        
				@Override  
				public void run() {  
					InputMethodManager inputManager =  (InputMethodManager)edt_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(edt_password,0);  
					}          
			},998);  
	}

	@Override
	public void onOKClick() {
		confirmDialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(BalanceChgPwd.this,BalancePasswordManger.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCancelClick() {
		// Keeps the user here: closes the dialog and reopens the keyboard on the now empty field.
		confirmDialog.dismiss();
		frag();
	}

}
