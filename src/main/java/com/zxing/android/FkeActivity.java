/*
 * Shows the details of a visitor pass. onCreate hands the intent's JSON to JsonData, which takes
 * the wxinfo values and gets a lookup URL from DSWYApi. GetText fetches that URL asynchronously.
 * InvitaData then either reveals the error panel with a dialog, or reveals the details panel and
 * lets Gosn fill the text views. Any dialog's Done button finishes the activity, and the returns
 * bar goes back to CaptureActivity.
 */
package com.zxing.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weizhu.BaseActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class FkeActivity extends BaseActivity{

	private DSWYApi dswyapi = new DSWYApi();
	/**
	 * One HttpUtils is reused for the single lookup request this screen sends.
	 */
	private HttpUtils httputils = new HttpUtils();
	private String jsondata;
	/**
	 * Set by JsonData; it stays null when parsing fails before it is assigned, and then no request
	 * is made.
	 */
	private String url;
	/**
	 * gid, zh_uid, stime and etime are copied from wxinfo and passed unchanged to
	 * DSWYApi.FKeInfom.
	 */
	private String gid;
	private String zh_uid;
	private String stime;
	private String etime;
	private TextView invatename;
	private TextView invateaddress;
	private TextView invatestartime;
	private TextView inviteendtime;
	private TextView visitorname;
	private TextView phone;
	private TextView visitorcar;
	/**
	 * Written only by ChangeDate.
	 */
	private String inivitend_time ;
	private Intent intent;
	/**
	 * For a reply that parses, InvitaData makes exactly one of these two panels visible.
	 */
	private LinearLayout lydone,lywrong ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFullScreen();
		setContentView(R.layout.activity_fke);
		
		lydone = (LinearLayout) findViewById(R.id.done);
		lywrong=(LinearLayout) findViewById(R.id.isgone);
		visitorname = (TextView) findViewById(R.id.tv_visitorname);
		phone = (TextView) findViewById(R.id.tv_phone);
		visitorcar = (TextView) findViewById(R.id.tv_visitorcar);
		invatename = (TextView) findViewById(R.id.tv_invatename);
		invateaddress = (TextView) findViewById(R.id.tv_invateaddress);
		invatestartime = (TextView) findViewById(R.id.tv_invatestartime);
		inviteendtime = (TextView) findViewById(R.id.tv_inviteendtime);
		
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		// Back navigation reopens CaptureActivity and finishes this screen so it is not left
		// underneath.
		linear_returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FkeActivity.this, CaptureActivity.class);
				startActivity(intent);
				FkeActivity.this.finish();
			}
		});
		// The "fkeinfo" extra holds the scanned JSON text; if it is missing or lacks wxinfo,
		// JsonData shows the data-error dialog and returns url still null, and nothing is sent.
		intent = getIntent();
		jsondata = intent.getStringExtra("fkeinfo");
		url = JsonData(jsondata);
		if (url != null) {
			GetText(url);
		}
	}
	
	/**
	 * Sends the GET without blocking and hands the body to InvitaData. A failure is only printed,
	 * so both panels stay as the layout set them.
	 */
	private void GetText(String url) {

		httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(exception + msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				InvitaData(responseInfo.result);
			}
		});
	}
	
	/**
	 * data is read with getString, so an object value comes back as its JSON text and counts as
	 * non-empty. Only an empty string selects the error branch with msg_info, and a missing key
	 * falls to the catch.
	 */
	private void InvitaData(String result){
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(result);
			if(jsonobject.getString("data").equals("")){
				String meg_info = jsonobject.getString("msg_info");
				lywrong.setVisibility(View.VISIBLE);
				ShowDialog(meg_info);
			}else{
				lydone.setVisibility(View.VISIBLE);
				Gosn(result);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ShowDialog("数据错误提示框!");
		}
		
	}
	/**
	 * Parses the whole reply a second time, now with Gson. An empty car shows 无, and start_time
	 * and end_time are second stamps formatted by getStampTime.
	 */
	private void Gosn(String result) {

		Gson gson = new Gson();
		//解析返回的数据
		CateGoryClass category = gson.fromJson(result, CateGoryClass.class);
		CateGoryClass.Fkeinfo info;
		info = category.data;
		visitorname.setText(info.guest_name);
		phone.setText(info.guest_mobile);
		if(info.car.equals("")){
			visitorcar.setText("无");
		}else{
			visitorcar.setText(info.car);
		}
		
		invatename.setText(info.realname);
		invateaddress.setText(info.z_house_number);
		invatestartime.setText(getStampTime(info.start_time));
		inviteendtime.setText(getStampTime(info.end_time));
	}

	
	private void ShowDialog(String msg_info) {
		// 回复到达前用户已离开: 已结束的界面不能再弹框
		if (isFinishing()) {
			return;
		}

		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();

		View view = getLayoutInflater().inflate(R.layout.dialog_define, null);
		dialog.setContentView(view);

		TextView tv_text = (TextView) view.findViewById(R.id.tv_dialog_text);
		tv_text.setText(msg_info);
		
		Button btn_done = (Button) view.findViewById(R.id.btn_done);
		// Closing the dialog also ends the activity, so every error path leaves this screen.
		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				FkeActivity.this.finish();
				
			}

		});
		
	}
	                
	
	/**
	 * Adds one to the two digits at index 8–9 and splices the result between characters 0–7 and
	 * 10–18, storing it in inivitend_time. The text needs at least 19 characters, with digits at
	 * 8–9; for example, day 09 becomes 10.
	 */
	private String ChangeDate(String time){
		
		 System.out.println(time.subSequence(8, 10));
		 int day = Integer.valueOf((String) time.subSequence(8, 10));  
		 String Day = Integer.toString(day + 1); 
		 inivitend_time = time.subSequence(0, 8) + Day +time.subSequence(10, 19);
		 
		 return inivitend_time;
	}
	/**
	 * One formatter is shared by every getStampTime call, and it uses the device's default time
	 * zone.
	 */
	public static final SimpleDateFormat nw = 	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 将秒级时间戳格式化为日期字符串
	public static String getStampTime(String s) {   
		String str = null;
		// Null input returns null, and non-numeric text throws NumberFormatException. Seconds are
		// multiplied by 1000 for Date; for example, "90" gives 90000 ms past the epoch.
		if (s != null) {
			long lt = Long.parseLong(s);
			Date date = new Date(lt * 1000);
			str = nw.format(date);
		} 
		return str;
	}
	LinearLayout linear_returns;
	private String JsonData(String jsonData) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject wxinfo = jsonObject.getJSONObject("wxinfo");
			
			gid = wxinfo.getString("id");
			zh_uid = wxinfo.getString("zh_uid");
			stime = wxinfo.getString("stime");
			etime = wxinfo.getString("etime");
			
			// The stored user from the user_info preferences; an empty string is sent when none is
			// stored.
			String uid = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user", "");
			
			url = dswyapi.FKeInfom(uid,zh_uid,gid,stime,etime);
		} catch (JSONException e) {
			e.printStackTrace();
			ShowDialog("数据错误提示框!");
		}
		// Returns the url field, not a local, so a failed parse returns whatever the field already
		// held, which is null on the first call.
		return url;
	}
	/**
	 * Has the public void (View) signature that an XML android:onClick needs. Unlike the returns
	 * bar, it does not finish this activity.
	 */
	public void ivback(View v) {

		Intent it = new Intent(this, CaptureActivity.class);
		startActivity(it);
	}
}
