/*
 * Shows the details of one visitor invitation. onCreate reads the user id from the "user_info"
 * preferences and takes the gid, real_state and status extras that VisitorListActivity puts on its
 * Intent. It builds the detail URL from these, and initData fetches it with a GET request. On
 * success, getData parses the JSON into VisitorDetailCategory and fills the text views. The status
 * badge is chosen from the extras, not from the response. The back row reopens the list and
 * finishes this screen.
 */
package com.zenmevan.vistor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.vistor.entity.VisitorDetailCategory;

import org.zenmevan.R;

public class VisitorDetailActivity extends BaseActivity{
	LinearLayout linear_returns,linear_detailVisiter;
	ImageView visitor_detail_icon;
	TextView visitor_list_type;
	private TextView name,phone,car,master,address,invitetime,limitedtime;
	/**
	 * All three come from the launching Intent. getData calls equals on real_state and status, so
	 * the list screen must supply both.
	 */
	private String gid,real_state,status;
	private String urlDetail;
	/**
	 * The user id is stored under the "user" key and is an empty string when nothing is stored. It
	 * goes into the detail URL either way.
	 */
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_vistor_detail);
		
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		
		name = (TextView) findViewById(R.id.vistor_detail_vistor);
		phone = (TextView) findViewById(R.id.vistor_detail_vistorphone);
		car = (TextView) findViewById(R.id.vistor_detail_car);
		master = (TextView) findViewById(R.id.vistor_detail_user);
		address = (TextView) findViewById(R.id.vistor_detail_useraddress);
		invitetime = (TextView) findViewById(R.id.vistor_detail_vistortime);
		limitedtime = (TextView) findViewById(R.id.vistor_detail_limitedtime);
		
		linear_returns = (LinearLayout) findViewById(R.id.returns_2);
		linear_returns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a new list activity instead of only finishing, so the list runs its
				// onCreate again and reloads from the server.
				Intent intent = new Intent(VisitorDetailActivity.this,VisitorListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		linear_detailVisiter = (LinearLayout) findViewById(R.id.linear_detailVisiter);
		visitor_detail_icon = (ImageView) findViewById(R.id.visitor_detail_icon);
		visitor_list_type = (TextView) findViewById(R.id.visitor_list_type);
		
		gid = getIntent().getStringExtra("gid");
		real_state = getIntent().getStringExtra("real_state");
		status = getIntent().getStringExtra("status");
		
		// The URL needs gid, so it is built only after the extras are read. initData depends on
		// urlDetail already being set.
		urlDetail = ZenmeVanUrl.getVisitorDetail(uid, gid);
		initData();
	}

	private void initData() {
		mLoading.show();
		HttpUtils httpUtils = HttpUtil.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, urlDetail, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoading.dismiss();
				Toast.makeText(VisitorDetailActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// A response shorter than 20 characters is treated as carrying no detail. In that
				// case getData is not called, so the fields stay empty and linear_detailVisiter is
				// never made visible.
				if (responseInfo.result.length()>=20) {
					getData(responseInfo.result);
				}
			}
		});
	}

	private void getData(String result) {

		VisitorDetailCategory visitorDetailCategory = JackSonUtil.jsonToBean(result, VisitorDetailCategory.class);
		VisitorDetailCategory.VisitorDetail detail = visitorDetailCategory.data;
		
		name.setText(detail.guest_name);
		phone.setText(detail.guest_mobile);
		// An empty car string shows "无" (none) instead of leaving the field blank.
		if (detail.car.equals("")) {
			car.setText("无");
		}else {
			car.setText(detail.car);
		}
		master.setText(detail.realname);
		address.setText(detail.z_house_number);
		invitetime.setText(detail.created_time);
		// end_time is formatted through Simpleutils.getStampTime, while created_time is shown
		// exactly as the server returns it.
		limitedtime.setText(Simpleutils.getStampTime(detail.end_time));
		
		linear_detailVisiter.setVisibility(View.VISIBLE);
		// Badge precedence: real_state "y" wins over status. A record with real_state "y" and
		// status "off" therefore shows "通过". Otherwise status "off" shows "已失效", and any other
		// status shows "待使用". Resource 0 removes the background.
		if (real_state.equals("y")) {
			visitor_detail_icon.setBackgroundResource(0);
			visitor_list_type.setText("通过");
		}else if (status.equals("off")) {
			visitor_detail_icon.setBackgroundResource(R.drawable.grad_radius);
			visitor_list_type.setText("已失效");
		}else {
			visitor_detail_icon.setBackgroundResource(R.drawable.green_radius);
			visitor_list_type.setText("待使用");
		}
		
	}
	
}
