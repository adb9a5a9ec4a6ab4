/*
 * Shows the signed-in user's message summary: it reads the user id and area name from the
 * "user_info" preferences, fetches a summary on a background task, and fills four rows
 * (announcements, complaints, repairs, secretary). Each row stays hidden until its section of the
 * JSON reply has content. Clicks on the rows and on the "er" button write a marker into the same
 * preferences and then launch the matching activity. The views, the shared Intent and the parsed
 * strings are fields shared by onCreateView, the tasks and the click handler, so views must be
 * bound before any task posts a result.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.application.Announcement;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.zxing.android.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class MessageFrag extends Fragment implements View.OnClickListener{
	 View companyLayout;
	 Context context;
	 Intent intent;
	 LinearLayout linear_annount,linear_complaints,linear_repair,linear_secretary;
	 String str1,str2,str3,str4;
	String uid_messa,areaNames;
	 LinearLayout linear_gone1,linear_gone2,linear_gone3,linear_gone4;
	 String url,url_annount;
	 TextView tv_date1,tv_title1,tv_date2,tv_title2,tv_date3,tv_title3,tv_date4,tv_title4;
	 String time1,title1,time2,title2,time3,title3,time4,title4;
	 JSONObject object1,object2,object3,object4;
	 TextView tv_areaType;
	 JSONArray jsonArray;
	 ImageButton imageButton;
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot returns the view unattached; the fragment manager adds it
		// to the container itself.
		companyLayout = inflater.inflate(R.layout.message, container,false);
		
		context=getActivity();
		// A single Intent is reused by every click path; each path only re-targets it with
		// setClass before startActivity.
		intent=new Intent();
		 tv_areaType=(TextView) companyLayout.findViewById(R.id.tView_message);
		 linear_annount=(LinearLayout) companyLayout.findViewById(R.id.linear_annount);
		 linear_complaints=(LinearLayout) companyLayout.findViewById(R.id.linear_complaints);
		 linear_repair=(LinearLayout) companyLayout.findViewById(R.id.linear_repair);
		 linear_secretary=(LinearLayout) companyLayout.findViewById(R.id.linear_secretary);
		 linear_annount.setOnClickListener(this);
		 linear_complaints.setOnClickListener(this);
		 linear_repair.setOnClickListener(this);
		 linear_secretary.setOnClickListener(this);
		 tv_date1=(TextView) companyLayout.findViewById(R.id.name);
		 tv_title1=(TextView) companyLayout.findViewById(R.id.nameMessage);
		 tv_date2=(TextView) companyLayout.findViewById(R.id.time_complins);
		 tv_title2=(TextView) companyLayout.findViewById(R.id.nameMessage2);
		 tv_date3=(TextView) companyLayout.findViewById(R.id.time_repair);
		 tv_title3=(TextView) companyLayout.findViewById(R.id.repair);
		 tv_date4=(TextView) companyLayout.findViewById(R.id.time_mishu);
		 tv_title4=(TextView) companyLayout.findViewById(R.id.namemishu);
		 
		 imageButton=(ImageButton) companyLayout.findViewById(R.id.er);
		 imageButton.setOnClickListener(this);
		 
		 linear_gone1=(LinearLayout) companyLayout.findViewById(R.id.linear_gone1);
		 linear_gone2=(LinearLayout) companyLayout.findViewById(R.id.linear_gone2);
		 linear_gone3=(LinearLayout) companyLayout.findViewById(R.id.linear_gone3);
		 linear_gone4=(LinearLayout) companyLayout.findViewById(R.id.linear_gone4);
		 // Both values fall back to an empty string when absent; an empty uid is still passed as
		 // is to the URL builder.
		 SharedPreferences preferences=context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		 uid_messa=preferences.getString("user", "");
		 areaNames=preferences.getString("areaName", "");
		 tv_areaType.setText(areaNames);
		 System.out.println("uid_messa。。。。。。。。。。。。。。"+uid_messa);
		 
		 // Started last, so every TextView and row the task writes to is already bound when
		 // onPostExecute runs.
		 new MyTask().execute();
		return companyLayout;
	}
/**
 * doInBackground runs off the main thread and returns the raw reply body; onPostExecute runs on
 * the UI thread and is the only place the views are touched.
 */
class MyTask extends AsyncTask<Void, Void, String>{

	@Override
	protected String doInBackground(Void... params) {
		System.out.println("-------doInBackground");
		return GetUtils.getAsynResult(UrlPath.getFirstPage(uid_messa));
	}
	@Override
	protected void onPostExecute(String result) {
		System.out.println("re-------"+result);
		 super.onPostExecute(result);
		 // A null or empty reply only shows a network-error toast; the rows keep their layout
		 // state.
		 if (result!= null&&!result.equals("")) {
			try {
				JSONObject jsonObject=new JSONObject(result);
				// getString turns a nested object into its JSON text, so an empty string means the
				// section has no data. A missing key throws JSONException, which skips every later
				// section.
				str1=jsonObject.getString("one");
				 if (!str1.equals("")) {
					object1=jsonObject.getJSONObject("one");
					 title1=object1.getString("n_title");
					 time1=object1.getString("n_pubtime");
					 // A title of "0" keeps the announcement row hidden.
					 if (!title1.equals("0")) {
						linear_gone1.setVisibility(View.VISIBLE);
						 // Keeps the text before the first space, so a "day time" timestamp shows
						 // only its day part.
						 String[] strSplit=time1.split(" ");
						 tv_date1.setText(strSplit[0]);
						 tv_title1.setText(title1);
					}
				}
				
				str2=jsonObject.getString("two");
				 if (!str2.equals(""))  {
					 object2=jsonObject.getJSONObject("two");
					 title2=object2.getString("tsnum");
					 time2=object2.getString("n_pubtime");
					
					 if (!title2.equals("0")) {
						linear_gone2.setVisibility(View.VISIBLE);
						String[] strSplit2=time2.split(" ");
						 tv_date2.setText(strSplit2[0]);
						 // For this section the field is a count, placed inside the sentence about
						 // unhandled complaints.
						 tv_title2.setText("您有"+title2+"条未处理的投诉消息");
					}
				}
				
				 str3=jsonObject.getString("three");
				 if (!str3.equals(""))  {
					object3=jsonObject.getJSONObject("three");
					 title3=object3.getString("bxnum");
					 time3=object3.getString("bx_pubtime");
					 // The repair row is shown for any non-empty count, including "0".
					 if (!title3.equals(""))  {
						linear_gone3.setVisibility(View.VISIBLE);
						 String[] strSplit3=time3.split(" ");
						 tv_date3.setText(strSplit3[0]);
						 tv_title3.setText("您有"+title3+"条未处理的维修事项");
					}
				}
				
				 str4=jsonObject.getString("four");
				 if (!str4.equals(""))  {
					 // Row four is made visible as soon as its section is non-empty, before its
					 // title is checked.
					 linear_gone4.setVisibility(View.VISIBLE);
					 object4=jsonObject.getJSONObject("four");
					 
					 title4=object4.getString("n_title");
					 time4=object4.getString("n_pubtime");
					
					 if (!title4.equals(""))  {
						linear_gone4.setVisibility(View.VISIBLE);
						 String[] strSplit4=time4.split(" ");
						 tv_date4.setText(strSplit4[0]);
						 tv_title4.setText(title4);
					}
				}
				
				} catch (JSONException e) {
				e.printStackTrace();
			}

		}else {
			Toast.makeText(context ,"访问网络异常" , Toast.LENGTH_LONG).show();
		}
		
	}
	
}
	/**
	 * Writes "ann1" under "annount"; PayActivity's back button only takes its application() path
	 * when this key equals "ann".
	 */
	private void returnActivity(){
		SharedPreferences preferences=context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String annount="ann1";
		preferences.edit().putString("annount", annount).commit();
	}
	private void panduan1(){
		returnActivity();
		intent.setClass(context,Announcement.class);
		startActivity(intent);
	}
	private void panduan2() {
		returnActivity();
		intent.setClass(context, Complaints.class);
		startActivity(intent);
	}

	private void panduan3() {
		returnActivity();
		intent.setClass(context, Repair.class);
		startActivity(intent);
	}

	/**
	 * Unlike the other panduan helpers, this one does not write the "annount" marker before
	 * launching.
	 */
	private void panduan4() {
		System.out.println("str4vvvvvvvvvvvvvvvvvvvvvvvvvvvv"+str4);
		intent.setClass(context, Secretaty.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Every case calls returnActivity before switching the shared Intent's target and starting
		// it; R.id.er opens the zxing CaptureActivity.
		switch (v.getId()) {
		case R.id.linear_annount:
			panduan1();
			break;
		case R.id.linear_complaints:
			panduan2();
			break;
		case R.id.linear_repair:
			panduan3();
			break;
		case R.id.linear_secretary:
			returnActivity();
			intent.setClass(context, Secretaty.class);
			startActivity(intent);
			break;
		case R.id.er:
			returnActivity();
			intent.setClass(context, CaptureActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Fetches the secretary list into jsonArray and then opens Secretaty. A reply that fails to
	 * parse still navigates, as long as the body is non-empty.
	 */
	class MyTask1 extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String url2=UrlPath.getSecretaty(uid_messa);
			return GetUtils.getAsynResult(url2);
		}
		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			 super.onPostExecute(result);
			 if (result!= null&&!result.equals("")) {
				try {
					
					JSONObject jsonObject=new JSONObject(result);
					jsonArray=jsonObject.getJSONArray("pagelist");
					} catch (JSONException e) {
					e.printStackTrace();
				}
				
	      returnActivity();
		  intent.setClass(context, Secretaty.class);
		  startActivity(intent);
		  
			}else {
				Toast.makeText(context ,"访问网络异常" , Toast.LENGTH_LONG).show();
			}
			
		}
		
	}
}
