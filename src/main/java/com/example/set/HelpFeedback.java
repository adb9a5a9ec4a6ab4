/*
 * Sends feedback text for the stored user. The send button URL-encodes the entered text, rejects
 * it when empty, and otherwise issues a GET in a background task. Once the reply is parsed, its
 * msg_info is always shown, and a tmp_state of "1" returns to AboutZenmevan.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class HelpFeedback extends BaseActivity implements View.OnClickListener{
	/**
	 * Reused for both navigations to AboutZenmevan.
	 */
	Intent intent ;
	EditText edt_content; //问题反馈，意见简述
	LinearLayout linear_send,linear_returns;
	String uid,contents;
	String tmp_state,msg_info; //状态，提示信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.problem_feedback);
		idView();
		
	}
	private void idView() {
		intent= new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		//设置返回&发送
		linear_returns = (LinearLayout) findViewById(R.id.returns_areMag);
		linear_send = (LinearLayout) findViewById(R.id.linear_send);
		linear_returns.setOnClickListener(this);
		linear_send.setOnClickListener(this);
		//问题反馈
		edt_content= (EditText) findViewById(R.id.edt_content);
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_areMag:
			// Back opens AboutZenmevan without finishing this screen.
			intent.setClass(this, AboutZenmevan.class);
			startActivity(intent);
			break;
		case R.id.linear_send:
			try {
				// Encoding happens before the empty check, so text made only of spaces becomes "+"
				// characters and is sent.
				contents = URLEncoder.encode(edt_content.getText().toString(),"UTF-8");//编码解决乱码
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (contents.equals("")) {
				String title = "信息提示!";
				String content = "请填写您对微住的疑问或建议";
				alert(title, content);
			}
			else {
				new MyTask().execute();
			}
			
			break;
		default:
			break;
		}
		
	}
	
	class MyTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			// GET request carrying uid and the encoded text.
			return GetUtils.getAsynResult(UrlPath.getApp(uid, contents));
		}
		@Override
		protected void onPostExecute(String re) {
			System.out.println("re-------"+re);
			super.onPostExecute(re);
			if (re != null && !re.equals("")) {					
				try {
					JSONObject p=new JSONObject(re);
					// A missing key throws and returns after the error toast, so msg_info is shown
					// only when both keys were read.
					tmp_state = p.getString("tmp_state");
					msg_info = p.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HelpFeedback.this, "访问网络异常", Toast.LENGTH_LONG).show();
					return;
				}	
				Toast.makeText(HelpFeedback.this,msg_info, Toast.LENGTH_SHORT).show();
				// Only "1" leaves the screen; other states keep the typed text for another try.
				if (tmp_state.equals("1")) {
					intent.setClass(HelpFeedback.this, AboutZenmevan.class);
					startActivity(intent);
					finish();
				}
			}else{
				Toast.makeText(HelpFeedback.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}			
		}
		
	}
}
