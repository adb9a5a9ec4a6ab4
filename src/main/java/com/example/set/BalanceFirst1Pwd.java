/*
 * Collects the first entry of a new six-digit withdrawal password and hands it to BalanceFirstPwd
 * for confirmation. The screen reuses the change-password layout, replaces its title and type
 * labels, and shows an extra hint when the stored defre preference is non-empty. A TextWatcher
 * reveals indicators as digits are typed and hides them on deletion. At six digits the plain text
 * is passed on as an intent extra and this screen finishes. The back control asks whether to
 * abandon setup, then goes to BalanceActivity on confirmation or refocuses the field otherwise.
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
import com.example.weizhu.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.zenmevan.R;

public class BalanceFirst1Pwd extends BaseActivity implements DialogConfirm.OnDialogClickListener{

	EditText edt_password;
	LinearLayout linear_returns;
	TextView tv_title;
	TextView tv_pwdType;
	
	/**
	 * One indicator per digit; only their visibility changes.
	 */
	TextView tv_gone1;
	TextView tv_gone2;
	TextView tv_gone3;
	TextView tv_gone4;
	TextView tv_gone5;
	TextView tv_gone6;
	/**
	 * Starts empty and is set only once six digits have been typed.
	 */
	String password="";
	private TextWatcher watcher;
	final int MAX_LENGTH=6;
	int Rest_Length=MAX_LENGTH;
	private DialogConfirm confirmDialog;
	TextView tv_defre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		// Same layout as the old-password check, so the text set below replaces its labels.
		setContentView(R.layout.balance_change_pwd);
		
		idView();
		
	}
	private void idView() {
		tv_gone1=(TextView) findViewById(R.id.gone1);
		tv_gone2=(TextView) findViewById(R.id.gone2);
		tv_gone3=(TextView) findViewById(R.id.gone3);
		tv_gone4=(TextView) findViewById(R.id.gone4);
		tv_gone5=(TextView) findViewById(R.id.gone5);
		tv_gone6=(TextView) findViewById(R.id.gone6);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("请设置微住提现密码，用于提现验证");
		tv_pwdType=(TextView) findViewById(R.id.pwdType);
		tv_pwdType.setText("提现密码");
		
		tv_defre=(TextView) findViewById(R.id.tv_defre);//设置提示文字
		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Any non-empty stored value shows the hint, whatever its content; an absent key counts as
		// empty.
		if(!sp.getString("defre", "").equals(""))
			tv_defre.setVisibility(View.VISIBLE);
		
		
		edt_password=(EditText) findViewById(R.id.edt_password);
		
		linear_returns=(LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back does not leave directly here; the dialog callbacks decide where to go.
				confirmDialog = new DialogConfirm(BalanceFirst1Pwd.this, "提示！", "是否放弃设置提现密码", "否","是");
				confirmDialog.show();
				confirmDialog.setOnDialogClickListener(BalanceFirst1Pwd.this);
			}
		});
		
		watcher = new TextWatcher() { 	   
		    
		    public void onTextChanged(CharSequence s, int start, int before,int count) {
		    	// Carries the number of empty places to afterTextChanged, which runs next for the
		    	// same edit; three digits give 6 - 3 = 3.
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
		    		
		    		//已输入6位数，跳转到再次输入
		    		Intent intent=new Intent();
		    		// The digits are passed unhashed under balanceFirstPwd, and no request is made
		    		// from this screen.
		    		password = edt_password.getText().toString();
		    		
		    		intent.putExtra("balanceFirstPwd", password);
		    		
		    		intent.setClass(BalanceFirst1Pwd.this,BalanceFirstPwd.class);
		    		startActivity(intent);
		    		// Finishing removes this screen from the back stack, so a later return must
		    		// start it again.
		    		finish();
		    	}
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		    @Override
		    public void afterTextChanged(Editable s) {
		    	
		    	// Hides indicators from the sixth down to the current length. Deleting from five
		    	// digits to four gives Rest_Length 2, which hides views six and five.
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
		
		// Focus and the keyboard are requested as soon as the views are bound.
		frag();
		edt_password.addTextChangedListener(watcher);
	} 
	
	//确认对话框点击确认的回调
	@Override
	public void onOKClick() {
		confirmDialog.dismiss();
		 Intent intent = new Intent();
		 intent.setClass(BalanceFirst1Pwd.this, BalanceActivity.class);
	     startActivity(intent);
	     finish();
	}
	@Override
	public void onCancelClick() {
		confirmDialog.dismiss();
		frag();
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
		// Shows the keyboard 998 ms later from a background Timer thread; each call creates a new
		// Timer.
		timer.schedule(new TimerTask() {        
				@Override  
				public void run() {  
					InputMethodManager inputManager =  (InputMethodManager)edt_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(edt_password,0);  
					}          
			},998);  
	}

}
