/*
 * Shows the role list for the stored user. On open it fetches the list with a GET, parses it into
 * comList and binds it to the swipe list, one row per role name. Tapping a row saves that role's
 * id and name in the "user_info" preferences, opens RankDetail and closes this screen. The header
 * buttons lead back to CreateManager or on to RankDetailAdd, and both also close this screen.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.RankCategory;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.view.MySwipeMenuListView;

import java.util.List;

import org.zenmevan.R;

public class ManagersPermiss extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private MySwipeMenuListView listView;
	LinearLayout linear_nextActivityBtn ;
	LinearLayout linear_returnButton; //返回上一个界面
	TextView tv_maintopTitleBtn;
	Intent intent ;
	String uid;
	private BasicsAdapter<RankCategory.RankC> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.rank);
		idView();
		
	}
	
	private void idView() {
		/** 顶部标题 */ 
		tv_maintopTitleBtn = (TextView) findViewById(R.id.tv_maintopTitleBtn);
		tv_maintopTitleBtn.setText("角色列表");
		
		linear_returnButton = (LinearLayout) findViewById(R.id.linear_returnButton);
		linear_nextActivityBtn = (LinearLayout) findViewById(R.id.linear_nextActivityBtn);
		linear_returnButton.setOnClickListener(this);
		linear_nextActivityBtn.setOnClickListener(this);
		intent = new Intent();
		
		listView = (MySwipeMenuListView) findViewById(R.id.rankList);
		listView.setOnItemClickListener(this);
		
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user","");
		// urlList is kept so the callback can skip replies for any other URL.
		urlList = ZenmeVanUrl.getRankManager(uid);
		initData(urlList);
		System.out.println("urlList.............."+urlList);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_returnButton:
			intent.setClass(this, CreateManager.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_nextActivityBtn:
			intent.setClass(this, RankDetailAdd.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
			
	}

	private String urlList;
	
	private void initData(String url) {
		// The loading indicator is dismissed in both callbacks, whether the request fails or
		// succeeds.
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoading.dismiss();
				Toast.makeText(ManagersPermiss.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				if (url.equals(urlList)) {
					getResult(responseInfo.result);
				}
			}
		});
	}
	

	private List<RankCategory.RankC> comList;
	private void getResult(String result) {
		// Replies under 50 characters are ignored; comList stays null and no adapter is set, so
		// the list stays empty.
		if (result.length() < 50)
			return;
		RankCategory category = JackSonUtil.jsonToBean(result,
				RankCategory.class);
		 comList = category.ranklist;
		 // The adapter is built only after comList is filled, since it receives the list at
		 // construction.
		 setAdapter();
		 System.out.println("mList.size()............."+comList.size());
	
	}	
	/**
	 * Each call builds a new adapter, with every row showing rank_name in tv_rankName.
	 */
	public void setAdapter() {
		adapter = new BasicsAdapter<RankCategory.RankC>(this,R.layout.rank_item,comList) {
			@Override
			protected void convert(BasicsHolder holper,RankCategory.RankC item) {
				holper.setText(R.id.tv_rankName, item.rank_name);

			}
		};
		listView.setAdapter(adapter);
	}

	@Override//listView的点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		intent.setClass(ManagersPermiss.this, RankDetail.class);//跳转详情页面
		System.out.println("id.创建........"+comList.get(position).id);
		System.out.println("rank_name.创建........"+comList.get(position).rank_name);
		// RankDetail is started without extras, so the selection travels only through these two
		// preference keys, each committed separately before the activity starts.
		preferences.edit().putString("rankId", comList.get(position).id).commit();
		preferences.edit().putString("rankName", comList.get(position).rank_name).commit();
		startActivity(intent);
		finish();
	}
}
