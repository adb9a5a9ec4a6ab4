/*
 * Lists the logged-in user's property fee items fetched over HTTP and lets the user add one, open
 * one, or delete one by swiping. idView reads uid from the user_info preferences, builds the list
 * URL and calls initData, whose single GET callback routes the response to getResult or
 * getDelComResilt depending on which URL was requested. getResult stores the item list and the
 * rank_add permission flag, then setAdapter binds each item's class_name and installs the swipe
 * delete menu. A delete press records the row position and the delete URL, reuses initData, and
 * removes the row only after the server reports success. Each navigation away finishes this
 * activity.
 */
package com.example.addPay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.message.PayActivity;
import com.example.util.PropertyListCategory;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.entity.DelCommet;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.view.MySwipeMenuListView;

import java.util.List;

import org.zenmevan.R;

/**
 * 物业项目列表
 */
public class PropertyList extends BaseActivity implements AdapterView.OnItemClickListener {

	LinearLayout linear_returnButton,linear_nextActivityBtn,linear_gonePayList;
	TextView tv_maintopTitleBtn;
	/**
	 * One Intent is reused for every navigation; setClass retargets it each time, and each path
	 * finishes this activity after starting the next one.
	 */
	Intent intent ;
	/**
	 * rank_add holds the add permission flag from the list response: "y" allows adding, "n" denies
	 * it, and it stays null until a list response has been parsed.
	 */
	String uid,urlList,rank_add;
	private MySwipeMenuListView listview;
	private List<PropertyListCategory.PropertyListC> mList;
	private BasicsAdapter<PropertyListCategory.PropertyListC> mAdapter;
	private String urlDelCom;
	/**
	 * delComPosition and urlDelCom are set when a delete button is pressed and read when that
	 * delete request returns.
	 */
	private int delComPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.property_list);
		idView();
	}
	
	private void idView() {
		linear_returnButton = (LinearLayout) findViewById(R.id.linear_returnButton);
		linear_nextActivityBtn = (LinearLayout) findViewById(R.id.linear_nextActivityBtn);
		linear_gonePayList = (LinearLayout) findViewById(R.id.linear_gonePayList);		
		linear_nextActivityBtn.setOnClickListener(this);
		linear_returnButton.setOnClickListener(this);
		tv_maintopTitleBtn = (TextView) findViewById(R.id.tv_maintopTitleBtn);
		listview = (MySwipeMenuListView) findViewById(R.id.list_property);
		listview.setOnItemClickListener(this);
		 tv_maintopTitleBtn.setText("物业项目");
		 intent = new Intent();
		 uid = getSharedPreferences("user_info", MODE_PRIVATE).getString("user", "");
		 urlList = ZenmeVanUrl.getPropertyList(uid);
		 initData(urlList);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_returnButton:
			intent.setClass(PropertyList.this, PayActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.linear_nextActivityBtn:
			// Before the list response arrives, or after it fails, rank_add is neither "y" nor
			// "n", so the last branch reports a network error.
			if("n".equals(rank_add)){
				alert("提示！", "暂无权限添加物业项目");
			}else if("y".equals(rank_add)){
				SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
				// commit writes the propertyTYPE marker synchronously before the add screen
				// starts.
				preferences.edit().putString("propertyTYPE", "propertylist").commit();
				intent.setClass(PropertyList.this, PropertyDetailAdd.class);
				startActivity(intent);
				finish();
				
			}else{
				alert("提示！", "访问网络异常");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by list loading and deleting: the callback decides what to do by comparing the
	 * requested URL with urlList and urlDelCom, and a URL matching neither is ignored once the
	 * loading dialog closes.
	 */
	private void initData(final String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mLoading.dismiss();
				Toast.makeText(PropertyList.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				if(url.equals(urlList)){
					System.out.println("添加物业费列表");
					getResult(responseInfo.result);
				}else if(url.equals(urlDelCom)) {
					System.out.println("删除物业费列表");
					getDelComResilt(responseInfo.result);
				}
			}
		});
	}

	private void getResult(String result) {
		System.out.println("添加物业费列表"+result.length());
		System.out.println("添加物业费列表"+result);
		PropertyListCategory category = JackSonUtil.jsonToBean(result,PropertyListCategory.class);
		mList = category.classlist;
		rank_add = category.rank_add;
		System.out.println("mList........"+mList);
		// The adapter is built only when the raw response has at least 50 characters and the
		// parsed list is non-empty; otherwise no adapter is set and the list section keeps its
		// layout visibility.
		if(result .length()>=50&&mList!=null&&mList.size()!=0){
			setAdapter();
		}
	}
	
	private void getDelComResilt(String result) {
		System.out.println("result.length()"+result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		// Only the exact success text counts; any other msg_info leaves the list unchanged and
		// shows no message.
		if(delcom.msg_info.equals("操作成功")){
			Toast.makeText(PropertyList.this, "删除成功", Toast.LENGTH_SHORT).show();
			// The adapter keeps its own copy of the list, so the row is removed from both.
			mList.remove(delComPosition);
			mAdapter.remove(delComPosition);
			// Deleting the last row hides the list section.
			if(mList.size() == 0){
				linear_gonePayList.setVisibility(View.GONE);
			}else{
				linear_gonePayList.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private void setAdapter() {
		mAdapter = new BasicsAdapter<PropertyListCategory.PropertyListC>(this,R.layout.property_listitem, mList) {
			@Override
	        protected void convert(BasicsHolder holper,PropertyListCategory.PropertyListC item) {
				holper.setText(R.id.tv_payType, item.class_name);
		
			}
		};
		linear_gonePayList.setVisibility(View.VISIBLE);
		listview.setAdapter(mAdapter);
		// The swipe menu is attached here, so it exists only after a non-empty list has loaded.
		initMenuListView();
	}
	private void initMenuListView() {
		System.out.println("initMenuListViewinitMenuListViewinitMenuListView");
		SwipeMenuCreator reator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delItem.setWidth(ZenmeVanUrl.dip2px(PropertyList.this,
						90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl.dip2px(PropertyList.this,
						8));
				menu.addMenuItem(delItem);
			}

		};
		listview.setMenuCreator(reator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The position is saved for getDelComResilt and the row's classid goes into the
				// delete URL; the list changes only after the server confirms. Returning false
				// lets the library close the menu.
				delComPosition = position;
				 urlDelCom = ZenmeVanUrl.getDelePropertyList(uid,mList.get(position).classid);
				 initData(urlDelCom);
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		intent.setClass(PropertyList.this, PropertyDetailChange.class);
		// The detail screen receives the row's classid under Propertypay and the add permission
		// flag under rank_add.
		intent.putExtra("Propertypay", mAdapter.getItem(position).classid);
		System.out.println("mAdapter.getItem(position).classid...."+mAdapter.getItem(position).classid);
		intent.putExtra("rank_add", rank_add);
		startActivity(intent);
		finish();
	}
}
