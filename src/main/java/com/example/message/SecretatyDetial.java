/*
 * Detail screen for one notice. onCreate sets the layout from layout(), reads uid, binds views and
 * sends one GET to the URL from url(). The JSON reply fills the title, time, read count, text and
 * an optional image. Subclasses override layout(), url() and list(); the back button opens the
 * list() screen and finishes this one.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * 生活秘书(系统公告)详情: 列表点击时带 extra nid。公告详情 AnnountDetial 沿用本界面, 只换布局、地址和返回的列表
 */
public class SecretatyDetial extends BaseActivity {
	LinearLayout linear_returns;
	TextView tv_title, tv_time, tv_number, tv_detail;
	ImageView image;
	/**
	 * Protected so that subclass url() overrides can use it.
	 */
	protected String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(layout());
		idView();
	}

	private void idView() {
		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uid = sp.getString("user", "");
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		image = (ImageView) findViewById(R.id.image);
		// url(sp) runs only after uid is read, which both the default and AnnountDetial's override
		// depend on.
		initData(url(sp));
	}

	protected int layout() {
		return R.layout.secretaty_detials;
	}

	protected String url(SharedPreferences sp) {
		// Here the nid comes from the launching intent, whereas AnnountDetial reads it from
		// preferences.
		return UrlPath.getSecretatyDetail(uid, getIntent().getStringExtra("nid"));
	}

	protected Class<?> list() {
		return Secretaty.class;
	}

	private void initData(String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				mLoading.dismiss();
				Toast.makeText(getApplicationContext(), "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				getResult(responseInfo.result);
			}
		});
	}

	/**
	 * 解析 {"idinfo":{n_title,n_pubtime,n_readnum,n_img,n_info}}
	 */
	private void getResult(String result) {
		try {
			JSONObject idinfo = new JSONObject(result).getJSONObject("idinfo");
			// Fields are set in order, so a missing key throws and leaves every later field unset.
			tv_title.setText(idinfo.getString("n_title"));
			tv_time.setText(idinfo.getString("n_pubtime"));
			// For example, n_readnum 12 shows as "12  浏览".
			tv_number.setText(idinfo.getString("n_readnum") + "  浏览");
			tv_detail.setText(idinfo.getString("n_info"));
			String n_img = idinfo.getString("n_img");
			// The image view is shown only for a non-empty n_img; nothing here hides it again.
			if (!n_img.equals("")) {
				image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(n_img, image);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and list() picks the screen to return to.
		switch (v.getId()) {
		case R.id.returns:
			Intent intent = new Intent();
			intent.setClass(this, list());
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
