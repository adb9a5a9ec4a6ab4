/*
 * Lists the user's houses with their property-fee status, paid or unpaid, and supports search,
 * pull-to-refresh and load-more. idView binds the views and loads the first page through initData.
 * getResult parses the reply into the permission flags rank and rank_add and the row list, then
 * builds the adapter. Refresh and search replace the list, while onLoadMore asks for a page number
 * computed from the current row count and addDataResult appends it. Tapping a row stores its house
 * number and opens PayHistoryBill; the add button is gated by rank_add.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.addPay.PropertyMainList;
import com.example.util.PayCategory;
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

public class PayActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	LinearLayout linear_returnButton,linear_nextActivityBtn,pay_noData;
	TextView tv_maintopTitleBtn,content_pay;
	
	Intent intent;
	Button btn_pay;
    /**
     * key holds the encoded search fragment "&k=…" or an empty string, and onLoadMore appends it
     * so later pages keep the same filter.
     */
    String state,key="",uid;
	/**
	 * rank_add stays "" until a list reply is parsed; onClick reports a network error for any
	 * value other than "y" or "n".
	 */
	String rank,rank_add="";
	ImageView ima_pay;
	private String urlList,urlAdd;
	private BasicsAdapter<PayCategory.PayUtilC> mAdapter;
	private Handler handler = new Handler();
	List<PayCategory.PayUtilC> mList;
	private XListView xListView;
	private IconCenterEditText icet_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.pay_table);
		idView();
	}

	private void idView() {
		intent=new Intent();
		uid=getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user", "");
		linear_returnButton =(LinearLayout) findViewById(R.id.linear_returnButton);
		linear_returnButton.setOnClickListener(this);
		linear_nextActivityBtn=(LinearLayout) findViewById(R.id.linear_nextActivityBtn);
		linear_nextActivityBtn.setOnClickListener(this);
		pay_noData=(LinearLayout) findViewById(R.id.pay_noData);
		tv_maintopTitleBtn=(TextView) findViewById(R.id.tv_maintopTitleBtn);
		tv_maintopTitleBtn.setText("物业费");
		content_pay=(TextView) findViewById(R.id.content_pay);
		ima_pay=(ImageView) findViewById(R.id.ima_pay);
		
		xListView = (XListView) findViewById(R.id.listview_pay);
		// Load-more stays off until getResult sees a page of at least 12 rows.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		urlList=ZenmeVanUrl.getPay(uid);
		icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
		initData(urlList);
		icet_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {  
			@Override
			public void onSearchClick(View view) {
				//搜索操作事件
				key = icet_search.getText().toString().trim();
				try {
					key = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 始终可用
				}
				// The keyword is appended to the current urlList, which after a refresh may
				// already carry an "&ps=" part; it is kept so load-more asks for the same search.
				key = "&k="+key;
				String urlSearch = urlList+key;
				SearchHttp(urlSearch);
			}
		});
		
	
		
	}
	
	/**
	 * Runs only when ZenmeVanUrl.httpFlag is set and always asks for 12 rows. A failure hides the
	 * list and resets rank_add, so the add button then reports a network error.
	 */
	private void SearchHttp(final String url) {
		mLoading.show();
		if (ZenmeVanUrl.httpFlag) {
			HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.GET, url+"&ps=12",
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mLoading.dismiss();
							xListView.setVisibility(View.GONE);
							rank_add = "";
						}
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							mLoading.dismiss();
							// A body shorter than 50 characters is treated as "no results"; either
							// way the search box is cleared.
							if (info.result.length()<50) {
								pay_noData.setVisibility(View.VISIBLE);
			 				    icet_search.setText("");
			 			    } else {
					    	getResult(info.result);
					    	icet_search.setText("");
			               }
						}
					});
		}else {
			mLoading.dismiss();
			xListView.setVisibility(View.GONE);
			Toast.makeText(this, "访问网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_returnButton:
			// The back target depends on the "annount" marker: "ann" calls application(), while
			// any other value, such as MessageFrag's "ann1", calls message().
			if (getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("annount", "").equals("ann")) {
				application();
			}else {
			 message();
			}
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.linear_nextActivityBtn:
			System.out.println("rank_add............"+rank_add);
			if (rank_add.equals("n")) {
				alert("提示！", "暂无权限添加物业费");	
			} else if (rank_add.equals("y")){
				intent.setClass(this, PropertyMainList.class);
				startActivity(intent);
				finish();
			}else {
				alert("提示！", "访问网络异常");	
			}
			break;
		}
	}

	/**
	 * Shared by the first load, refresh and load-more; the reply is routed by comparing the
	 * requested URL with the current urlList and urlAdd.
	 */
	private void initData(final String url){
			mLoading.show();
			HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(PayActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
					mLoading.dismiss();
					// Failure ends the load-more spinner; the list content is left unchanged.
					xListView.stopLoadMore();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mLoading.dismiss();
					// A reply whose URL now equals neither field is dropped, for example when a
					// refresh has reassigned urlList before an earlier reply arrives.
					if (url.equals(urlList)) {
						getResult(responseInfo.result);
					}else if (url.equals(urlAdd)) {
						addDataResult(responseInfo.result); 
					}
				}
			});
	}

	/**
	 * rank is checked before the length test, so "n" shows the no-permission panel even when rows
	 * are present.
	 */
	private void getResult(String result) {
		PayCategory category = JackSonUtil.jsonToBean(result, PayCategory.class);
		rank = category.rank;
		rank_add = category.rank_add;
		mList = category.pagelist;
		System.out.println("rank............"+rank);
		System.out.println("rank_add............"+rank_add);
		if (rank.equals("n")) {
			pay_noData.setVisibility(View.VISIBLE);
			ima_pay.setBackgroundResource(R.drawable.quan);
			content_pay.setText("暂无权限");
		}else if (result.length()<50) {
			pay_noData.setVisibility(View.VISIBLE);
			ima_pay.setBackgroundResource(R.drawable.mess6_pay);
			content_pay.setText("暂无数据");
		}else {
			// With fewer than 12 rows, no further page is expected and load-more is turned off.
			if(mList.size()>=12){
				xListView.setPullLoadEnable(true);
			}else{
				xListView.setPullLoadEnable(false);
			}
			setAdpter();
		}
	}
	/**
	 * A new adapter is built over mList on each full load, replacing the previous one.
	 */
	private void setAdpter() {
		System.out.println("setAdpter......................");
		mAdapter = new BasicsAdapter<PayCategory.PayUtilC>(PayActivity.this, R.layout.pay_table_item, mList) {
			@Override
			protected void convert(BasicsHolder holper, PayCategory.PayUtilC item) {
				holper.setText(R.id.tv_address, item.house_num);
				// Only is_state "1" is drawn as paid; any other value is drawn as unpaid.
				if(item.is_state.equals("1")){
					holper.setImageDrawable1(R.id.btn_pay, PayActivity.this.getResources().getDrawable(R.drawable.button_white));
					holper.setText(R.id.btn_pay, "已缴");
					holper.setTextColor(R.id.btn_pay, PayActivity.this.getResources().getColor(R.color.black3));
				}else{
					holper.setImageDrawable1(R.id.btn_pay, PayActivity.this.getResources().getDrawable(R.drawable.button_red));
					holper.setText(R.id.btn_pay, "未缴");
				}
			}
		};
		pay_noData.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		xListView.setAdapter(mAdapter);
	}

	/**
	 * A short body disables further load-more; otherwise the new rows are added to both mList and
	 * the adapter, and mList's size drives the next page number.
	 */
	private void addDataResult(String result) {
		if (result.length()<50) {
			xListView.setPullLoadEnable(false);
		}else {
			PayCategory category = JackSonUtil.jsonToBean(result, PayCategory.class);
			List<PayCategory.PayUtilC> items = category.pagelist;
			mList.addAll(items);
			mAdapter.addAll(items);
		}
		xListView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// The reload is deferred by 1000 ms on the main-thread handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新取全部房屋, 之后的加载更多也不再带搜索词
				key = "";
				if (mList != null) {
					// Requests as many rows as are already loaded: with 24 rows the URL ends
					// "&ps=24", so the refreshed list is as long as before.
					urlList = ZenmeVanUrl.getPay(uid)+"&ps="+mList.size();
					initData(urlList);
				}else {
					urlList=ZenmeVanUrl.getPay(uid);
					initData(urlList);
				}
				xListView.setRefreshTime(Simpleutils.getNewTime());
				xListView.stopRefresh();
			}
		}, 1000);
		
	}

	@Override
	public void onLoadMore() {
		// Integer division over pages of 10: 12 rows gives (11/10)+1 = 2, 20 rows gives 2, and 21
		// rows gives 3.
		int page = (mList.size()-1)/10+1;
		   urlAdd = ZenmeVanUrl.getPay(uid)+key+"&pn="+page;
		   initData(urlAdd);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is shifted by one before indexing the adapter, so list position 1
		// maps to item 0.
		String houseNum = mAdapter.getItem(position-1).wy_housenumber;
		System.out.println("houseNum.........."+houseNum);
		SharedPreferences preferences=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Stores wy_housenumber, not the displayed house_num, under "houseNums" before opening
		// PayHistoryBill.
		preferences.edit().putString("houseNums", houseNum).commit();
		
		intent.setClass(this, PayHistoryBill.class);
		startActivity(intent);
		finish();
	}
}
