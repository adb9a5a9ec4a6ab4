/*
 * Shows one member's details and lets the user change that member's status. The member zid and uid
 * come from the launching Intent, and the signed-in uid comes from the "user_info" preferences.
 * UserMemberDetailTask fetches the "userinfo" object, fills the text views and highlights one of
 * three images by is_status. Tapping either status row writes "1" or "2" to the "user_statec"
 * preference and starts UpdateUserStateTask. That task reads the value back in the background,
 * sends it with both uids, and on any non-empty reply reruns UserMemberDetailTask so the screen
 * shows the refreshed status.
 */
package com.example.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class UserMemberDetial extends BaseActivity implements View.OnClickListener{
	
	LinearLayout linear_normal,linear_disable,linear_return;
	Intent intent,intent2;
	TextView tv_doorNum,tv_name,tv_telephone,tv_time;
	/**
	 * zid holds the URL-encoded member zid built in the background, and st carries the chosen
	 * status code from onClick into the preference. userstate and info are only assigned from the
	 * update reply.
	 */
	String url ,uid,userZid,userUid,num,name,telephone,time,zid,memberNum_zid,st,info,userstate,is_status;
	SharedPreferences preferences;
	
	ImageView imag_view1,imag_view2,imag_view3,view1,view2,view3;
	

	// 程序UI呈现
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.user_detail);
		idView();
	}

	// 为view获得id
	private void idView() {
		intent=new Intent();
		intent2=getIntent();
		// userZid and memberNum_zid both hold the "memberZid" extra; only memberNum_zid feeds the
		// detail request.
		userZid=intent2.getStringExtra("memberZid");
		userUid=intent2.getStringExtra("memberUid");
		memberNum_zid=intent2.getStringExtra("memberZid");
	
		 SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);
		 uid=preferences.getString("user", "");
		 
		System.out.println(".............................................");
		System.out.println("uid////////////////"+uid);
		System.out.println("url////////////////"+url);
		System.out.println("memberNum_uid////////////////"+memberNum_zid);


		//请求住户的网络信息	
		new UserMemberDetailTask().execute();
		
		//返回上一个文档
		linear_return=(LinearLayout) findViewById(R.id.return_member_detail);
		linear_return.setOnClickListener(this);
		linear_normal=(LinearLayout)findViewById(R.id.linearLayout1);
		linear_disable=(LinearLayout)findViewById(R.id.linearLayout2);
		// 点击后修改住户状态
		linear_disable.setOnClickListener(this);
		linear_normal.setOnClickListener(this);
		
		// These views are looked up after the task starts, which is enough because onPostExecute
		// runs on the main thread only after onCreate returns.
		tv_doorNum=(TextView)findViewById(R.id.tv_doorNum);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_telephone=(TextView)findViewById(R.id.tv_telephone);
		tv_time=(TextView)findViewById(R.id.tv_time);
		imag_view1=(ImageView)findViewById(R.id.image_view1);
		imag_view2=(ImageView)findViewById(R.id.image_view2);
		imag_view3=(ImageView)findViewById(R.id.image_view3);
        
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.return_member_detail:
			// Starts a fresh UserMember, which reloads the member list from the network.
			intent.setClass(UserMemberDetial.this, UserMember.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linearLayout1:
			preferences=getSharedPreferences("user_info", MODE_PRIVATE);
			// Example: tapping linearLayout1 stores "1" and linearLayout2 stores "2". commit()
			// writes synchronously, so the task started next reads the new value.
			st="1";
			preferences.edit().putString("user_statec", st).commit();
			new UpdateUserStateTask().execute();
			
			break;
		case R.id.linearLayout2:
			preferences=getSharedPreferences("user_info", MODE_PRIVATE);
			st="2";
			preferences.edit().putString("user_statec", st).commit();
			new UpdateUserStateTask().execute();
			break;
		}
		
	}
	
	//接入Url访问网络请求用户信息
		class UserMemberDetailTask extends AsyncTask<Void,Void,String>{

			@Override
			protected String doInBackground(Void... params) {
				
				System.out.println("-------doInBackground");
				try {
					// URLEncoder.encode throws NullPointerException on null, so the launching
					// screen must supply the "memberZid" extra.
					zid = URLEncoder.encode(memberNum_zid, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A null or empty body is treated by onPostExecute as a network failure.
				return GetUtils.getAsynResult(UrlPath.getUserDetail(uid,zid));
			}
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("re-------"+result);

				super.onPostExecute(result);
				if (result != null && !result.equals("")){
					
					try {
						
						JSONObject jsonObject = new JSONObject(result);
						// The reply must contain a "userinfo" object; without it the catch below
						// shows the toast and returns.
						JSONObject jsonObject2=jsonObject.getJSONObject("userinfo");
					
						// If any getString throws, the failure toast is shown and nothing below runs.
						num=jsonObject2.getString("z_housenumber");
						name=jsonObject2.getString("u_realname");
						telephone=jsonObject2.getString("u_mobilephone");
						time=jsonObject2.getString("u_registtime");
						is_status=jsonObject2.getString("is_status");

						System.out.println("num............."+num);
						System.out.println("name............."+name);
						System.out.println("telephone............."+telephone);
						System.out.println("time............."+time);
						System.out.println("is_status............."+is_status);
				
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(UserMemberDetial.this, "访问网络异常", Toast.LENGTH_LONG).show();
						return;
					}
					
					//填充住户信息
					tv_doorNum.setText(num);
					tv_name.setText(name);
					tv_telephone.setText(telephone);
					tv_time.setText(time);
					
					        
					// Only "1", "2" and "3" move the highlight. Any other value leaves the image
					// backgrounds unchanged.
					if(is_status.equals("1")){
						imag_view1.setBackgroundResource(R.drawable.zc_2);
						imag_view2.setBackgroundResource(0);
						imag_view3.setBackgroundResource(0);
						
					}
					
					// Example: is_status "2" clears the first and third backgrounds and puts zc_2
					// on the second, so exactly one image is highlighted.
					if(is_status.equals("2")){
						imag_view1.setBackgroundResource(0);
						imag_view2.setBackgroundResource(R.drawable.zc_2);
						imag_view3.setBackgroundResource(0);
					}

					if(is_status.equals("3")){
	
						imag_view1.setBackgroundResource(0);
						imag_view2.setBackgroundResource(0);
						imag_view3.setBackgroundResource(R.drawable.zc_2);
						
					}
						

				}else{
					Toast.makeText(UserMemberDetial.this, "访问网络异常", Toast.LENGTH_LONG).show();
				}
				
			}
	    }
		
		class UpdateUserStateTask extends AsyncTask<Void,Void,String>{

			@Override
			protected String doInBackground(Void... params) {
				
				System.out.println("----HFFFFFFFJ---doInBackground");
				SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);
				// Reads back the code written by onClick, defaulting to an empty string if none
				// was stored.
				String ust = preferences.getString("user_statec", "");
				System.out.println("........ustustustust..........."+ust);
				// Sends the signed-in uid, the viewed member's uid from the Intent, and the chosen
				// status code.
				return GetUtils.getAsynResult(UrlPath.getUpdateUserStates(uid,userUid,ust));		

			}
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("re-------"+result);
				super.onPostExecute(result);
				if (result != null && !result.equals("")){
					
					try {
						
						JSONObject jsonObject = new JSONObject(result);
						
						userstate=jsonObject.getString("tmp_userstate");
						info=jsonObject.getString("msg_info");
						
					} catch (JSONException e) {
						// A parse error is only printed; the detail reload below still runs, so
						// the screen shows the server's current state either way.
						e.printStackTrace();
					}
					new UserMemberDetailTask().execute();

				}else{
					Toast.makeText(UserMemberDetial.this, "访问网络异常", Toast.LENGTH_LONG).show();
				}
				
			}
	    }
		
}
