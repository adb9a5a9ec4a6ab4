/*
 * Shows the residents list for the signed-in user. The list is fetched over HTTP as JSON, parsed
 * into UserCategory pages and shown in an XListView. Loading starts in onCreate. initData sends a
 * GET and routes the reply by comparing its URL with urlList (first page or refresh, handled by
 * getResult) or urlAdd (next page, handled by addDataResult). getResult also stores rank_add,
 * which later decides whether the add button opens AddUser. Search, refresh and load-more build
 * their URLs from the uid read from the user_info preferences, and tapping a row saves its house
 * number and state before opening UserMember.
 */
package com.example.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.MessageActivity;
import com.example.util.UserCategory;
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
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.zenmevan.R;

/**
 *物业使用
 */
public class UsersManager extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	
	LinearLayout linear_nextActivityBtn, linear_returnButton;
	TextView tv_maintopTitleBtn;
	ImageView picture,image_radius;
	TextView pictureContent;
	private Handler handler;  
	private XListView xListView;
	List<UserCategory.UserC> mList;
	String url_user,uid,state,key;

	Intent intent;
	private BasicsAdapter<UserCategory.UserC> mAdapter;
	private String urlList,urlAdd;
	private IconCenterEditText icet_search;
	LinearLayout user_noData;
	/**
	 * Add permission from the last list reply: "y" or "n" once a list has loaded, and "" before
	 * that or after a failed load.
	 */
	String  rank_add="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.user_manager);
		handler = new Handler();
		idView();
	}

	/**
	 * 实例化控件
	 */
	private void idView() {
		intent=new Intent();
		// uid falls back to "" when no user is stored, and every list URL below is built from it.
		SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);
		 uid=preferences.getString("user", "");
		System.out.println("uid mList;;;;;;........"+uid);
		linear_returnButton = (LinearLayout) findViewById(R.id.linear_returnButton);
		linear_returnButton.setOnClickListener(this);
		linear_nextActivityBtn = (LinearLayout) findViewById(R.id.linear_nextActivityBtn);
		linear_nextActivityBtn.setOnClickListener(this);	
		user_noData=(LinearLayout) findViewById(R.id.user_noData);
		tv_maintopTitleBtn = (TextView) findViewById(R.id.tv_maintopTitleBtn);
		tv_maintopTitleBtn.setText("住户管理");
		xListView = (XListView) findViewById(R.id.user_address);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		urlList=ZenmeVanUrl.getUserManager(uid);

		picture=(ImageView) findViewById(R.id.picture);
		pictureContent=(TextView) findViewById(R.id.pictureContent);
		icet_search=(IconCenterEditText) findViewById(R.id.icetsearch);

		// The first page load starts here; urlList must already be set, since initData routes the
		// reply by comparing its URL against this field.
		initData(urlList);
		icet_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
			@Override
			public void onSearchClick(View v) {
				String key=icet_search.getText().toString().trim();
				try {
					// Encodes the typed text so spaces and non-ASCII characters survive in the
					// query string; Java always supports UTF-8, so the catch should not run.
					key = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String keyUrl=urlList+"&k="+key;
				SearchHttp(keyUrl);
			}
		});
	}

	private void SearchHttp(String url) {
	
		mLoading.show();
		// With httpFlag off no request is sent, and the list is hidden just as on a network
		// failure.
		if(ZenmeVanUrl.httpFlag){
			HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.GET,url+"&ps=12", 
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mLoading.dismiss();
							Toast.makeText(UsersManager.this, "访问网络异常",Toast.LENGTH_SHORT).show();
							xListView.setVisibility(View.GONE);
						}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			mLoading.dismiss();
			// Replies shorter than 50 characters are taken as holding no rows; the search box is
			// cleared in both branches.
			if(arg0.result.length()<50){
				user_noData.setVisibility(View.VISIBLE);
				icet_search.setText("");
			}else{
				getResult(arg0.result);
				icet_search.setText("");
			}
		
		}
	});
		}else{
			mLoading.dismiss();
			xListView.setVisibility(View.GONE);
			Toast.makeText(this, "访问网络异常",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_returnButton:
			SharedPreferences mpreferences = getSharedPreferences("user_info", MODE_PRIVATE);

			String annount=mpreferences.getString("annount", "");
			// Either branch runs before MessageActivity is started, and this screen then finishes.
			if(annount.equals("ann")){
				application();
			}else{
				message();
			}
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_nextActivityBtn:
			System.out.println("rank_add....."+rank_add);
		// Any value other than "y" or "n" means no list reply has set it, for example after
		// onFailure reset it to "".
		if(rank_add.equals("n")){
			alert("提示","暂无权限添加住户");
		}else if(rank_add.equals("y")){
			SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);
			preferences.edit().putString("propertyMains","orf").commit();
			intent.setClass(this, AddUser.class);
			startActivity(intent);
			finish();
		}else{
			alert("提示","访问网络异常");
		}
			break;
		default:
			break;
		}
	}
	
	private void initData(String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(UsersManager.this,"访问网络异常", Toast.LENGTH_SHORT).show();
				mLoading.dismiss();
				rank_add="";
				xListView.stopLoadMore();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// The reply goes to whichever field the URL equals, so urlList and urlAdd must not
				// change before it arrives; a URL matching neither is ignored.
				if (url.equals(urlList)) {
					getResult(responseInfo.result);
				} else if (url.equals(urlAdd)) {
					addDataResult(responseInfo.result);
				}
			}
		});
	}

	private void getResult(String result) {
		UserCategory userCategory = JackSonUtil.jsonToBean(result, UserCategory.class);
		mList = userCategory.pagelist; 
		rank_add=userCategory.rank_add;
		System.out.println("rank_add.........."+rank_add);
		// Permission is checked before length, so a denied user sees the no-permission picture
		// even when the reply is short.
		if(userCategory.rank.equals("n")){
			user_noData.setVisibility(View.VISIBLE);
			pictureContent.setText("暂无权限");
			picture.setBackgroundResource(R.drawable.quan);
		}else if(result.length()<50){
			user_noData.setVisibility(View.VISIBLE);
			pictureContent.setText("暂无数据");
			picture.setBackgroundResource(R.drawable.user_no_data);
		}else{
			// A page of 12 or more rows (the count search asks for with ps=12) turns pull-to-load
			// on; fewer rows turn it off.
			if (mList.size() >= 12) {
				xListView.setPullLoadEnable(true);
			} else {
				xListView.setPullLoadEnable(false);
			}
			setAdpter();
		}
	
	}

	private void setAdpter() {
		System.out.println("setAdpter......................");
		// A new adapter is built on every full load, replacing the previous adapter and its rows.
		mAdapter = new BasicsAdapter<UserCategory.UserC>(this, R.layout.user_manager_item, mList) {
			@Override
			protected void convert(BasicsHolder holper, com.example.util.UserCategory.UserC item) {		
				
				holper.setText(R.id.tv_user, item.house_number);
				holper.setText(R.id.tv_member, item.unum + "位成员");	
				// Rows flagged "y" show the radius drawable, and other rows set the image to null.
				if(item.ishave_jh.equals("y")){
					holper.setImageDrawable(R.id.tv_radius,UsersManager.this.getResources().getDrawable(R.drawable.radius));
				}else{
					holper.setImageDrawable(R.id.tv_radius,null);
				}
			}
		};
		user_noData.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		xListView.setAdapter(mAdapter);

	}

	private void addDataResult(String result) {
		// A reply under 50 characters is treated as the end of the data and turns pull-to-load
		// off; stopLoadMore runs in both cases.
		if(result.length()<50){
			xListView.setPullLoadEnable(false);
		}else{
			UserCategory userCategory = JackSonUtil.jsonToBean(result, UserCategory.class);
			List<UserCategory.UserC> items = userCategory.pagelist;
			mList.addAll(items);
			mAdapter.addAll(items);
		}
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Waits one second on the main thread before reloading and ending the refresh animation.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mList != null) {
					urlList=ZenmeVanUrl.getUserManager(uid);
					// Sets ps to the current row count, so the refresh asks for as many rows as
					// are shown; urlList keeps this suffix, and later searches append to it.
					urlList = urlList + "&ps=" + mList.size();
					initData(urlList);
				} else {
					urlList=ZenmeVanUrl.getUserManager(uid);
					initData(urlList);
				}
				xListView.setRefreshTime(Simpleutils.getNewTime());
				xListView.stopRefresh();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// Page number from the row count, divided by ten: 12 rows give 11/10+1 = 2, 10 rows give
		// 1, and an empty list gives 0+1 = 1, because Java integer division truncates toward zero.
		int pn = (mList.size() - 1) / 10 + 1;
		urlAdd=ZenmeVanUrl.getUserManager(uid);
		urlAdd = urlAdd + "&pn=" + pn;
		initData(urlAdd);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is position minus one, so a tap at position 1 reads item 0.
		String addNum=mAdapter.getItem(position-1).z_house_number;
		String state1=mAdapter.getItem(position-1).ishave_jh;
		SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);	
		// Both values are saved to preferences and also passed as extras to UserMember.
		preferences.edit().putString("addressNum", addNum).commit();
		preferences.edit().putString("states", state1).commit();
		intent.putExtra("addressNum", addNum);
		intent.putExtra("states", state1);
		intent.setClass(this, UserMember.class);
		startActivity(intent);
		finish();
	}
}
