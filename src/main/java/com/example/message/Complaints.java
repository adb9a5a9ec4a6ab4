/*
 * Shows a pull-to-refresh list of complaint records fetched from ZenmeVanUrl.getComplaint("1",
 * uid, "3"), with load-more paging and keyword search. initData routes each response by comparing
 * the requested URL with the urlList and urlAdd fields. So a field must be assigned before its
 * request is sent. getResult rebuilds the adapter from a full response, and addDataResult appends
 * a page to mList and the adapter. The server's rank value gates access: "n" shows a no-permission
 * panel and blocks the processed list, "y" opens it. Every request shows mLoading, and every
 * callback dismisses it.
 */
package com.example.message;

import android.content.Context;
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

import com.example.util.ComUtilCategory;
import com.example.util.ComUtilCategory.ComUtil;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.IconCenterEditText.OnSearchClickListener;
import com.zenmevan.view.RoundImageView;
import com.zenmevan.view.XListView;
import com.zenmevan.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.zenmevan.R;

public class Complaints extends BaseActivity implements AdapterView.OnItemClickListener, IXListViewListener {
	TextView tv_nextActivity, comContent;
	LinearLayout linear_beforeActivity, linear_nextActivity, linear_noData;
	TextView tv_maintopTitle;
	Intent intent;
	String uid;
	ImageView imaContent;
	/**
	 * Starts empty, so pressing the next button before any list response arrives falls into the
	 * network-error alert.
	 */
	String rank = "";
	private XListView xListView;
	private BasicsAdapter<ComUtil> mAdapter;
	List<ComUtil> mList;
	private IconCenterEditText icet_search;
	private String urlList, urlAdd;
	/**
	 * Created on the main thread, so the delayed refresh runnable can touch views directly.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.complaints);
		idView();
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences sPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uid = sPreferences.getString("user", "");
		linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
		linear_nextActivity = (LinearLayout) findViewById(R.id.linear_nextActivity);
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_beforeActivity.setOnClickListener(this);
		linear_nextActivity.setOnClickListener(this);
		tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("投诉建议");
		tv_nextActivity = (TextView) findViewById(R.id.tv_nextActivity);
		tv_nextActivity.setText("已处理");
		xListView = (XListView) findViewById(R.id.listview_complaint);
		// Load-more stays off until getResult sees at least 8 items.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		urlList = ZenmeVanUrl.getComplaint("1", uid, "3");
		imaContent = (ImageView) findViewById(R.id.imaContent);
		comContent = (TextView) findViewById(R.id.comContent);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
		// The first load uses urlList, so its response goes to getResult.
		initData(urlList);
		icet_search.setOnSearchClickListener(new OnSearchClickListener() {
			@Override
			public void onSearchClick(View view) {
				String key = icet_search.getText().toString().trim();
				String keyUrl;
				try {
					// Encoding keeps spaces and non-ASCII keywords intact in the query. UTF-8 is a
					// charset every Java platform must support.
					keyUrl = urlList + "&k=" + URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyUrl = urlList + "&k=" + key;
				}
				SearchHttp(keyUrl);
			}
		});
	}

	private void SearchHttp(String url) {
		mLoading.show();
		// When httpFlag is false no request is made; the list is hidden and a toast is shown
		// instead.
		if (ZenmeVanUrl.httpFlag) {
			// The search URL gets "&ps=12" appended, after the encoded "&k=" keyword.
			HttpUtil.getInstance().getHttpClient().send(HttpMethod.GET, url + "&ps=12", new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String message) {
					mLoading.dismiss();
					xListView.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mLoading.dismiss();
					// Any body shorter than 50 characters counts as empty and is not parsed. The
					// search field is cleared in both branches.
					if (responseInfo.result.length() < 50) {
						linear_noData.setVisibility(View.VISIBLE);
						icet_search.setText("");
					} else {
						getResult(responseInfo.result);
						icet_search.setText("");
					}
				}
			});
		} else {
			mLoading.dismiss();
			xListView.setVisibility(View.GONE);
			Toast.makeText(this, "访问网络异常", Toast.LENGTH_SHORT).show();
		}

	}

	private void initData(final String url) {
		mLoading.show();
		// Unlike SearchHttp, this path does not check httpFlag before sending.
		HttpUtil.getHttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(Complaints.this, "访问网络异常", Toast.LENGTH_SHORT).show();
				mLoading.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// A response whose URL equals neither field is ignored apart from dismissing the
				// loader.
				if (url.equals(urlList)) {
					getResult(responseInfo.result);
				} else if (url.equals(urlAdd)) {
					System.out.println("加载更多访问网络。。。。。。。。。。。。。。");
					addDataResult(responseInfo.result);
				}
			}
		});
	}

	private void getResult(String result) {
		System.out.println("result.length()...................." + result.length());
		ComUtilCategory category = JackSonUtil.jsonToBean(result, ComUtilCategory.class);
		rank = category.rank;
		System.out.println("rank............." + rank);
		mList = category.pagelist;
		// The rank check runs before the length check, so a "n" response shows the no-permission
		// panel whatever data it carries.
		if (rank.equals("n")) {
			linear_noData.setVisibility(View.VISIBLE);
			comContent.setText("暂无权限");
			imaContent.setBackgroundResource(R.drawable.quan);
		} else {
			if (result.length() < 50) {
				linear_noData.setVisibility(View.VISIBLE);
				comContent.setText("暂无数据");
				imaContent.setBackgroundResource(R.drawable.mess2);
			} else {
				// For example, 8 items turn load-more on, while 7 leave it off.
				if (mList.size() >= 8) {
					xListView.setPullLoadEnable(true);

				} else {
					xListView.setPullLoadEnable(false);
				}
				setAdpter();
			}
		}
	}

	private void setAdpter() {
		System.out.println("setAdpter......................");
		// A new adapter is built on every full result, so a refresh or search replaces the rows
		// instead of appending to them.
		mAdapter = new BasicsAdapter<ComUtil>(Complaints.this, R.layout.complaints_item, mList) {

			@Override
			protected void convert(BasicsHolder holper, ComUtil item) {
				holper.setText(R.id.name_complins, item.n_title);
				holper.setText(R.id.name_complaints, item.n_pubtime);
				// An empty u_logo shows the default drawable; otherwise ImageLoader loads the URL
				// into the round image view.
				if (item.u_logo.equals("")) {
					holper.setImageDrawable(R.id.head_complaints, getResources().getDrawable(R.drawable.annount));
				} else {
					ImageLoader.getInstance().displayImage(item.u_logo,
							(RoundImageView) holper.getView(R.id.head_complaints));
				}
			}
		};
		// Hides the empty panel in case an earlier short or no-permission response had shown it.
		linear_noData.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		xListView.setAdapter(mAdapter);
	}

	private void addDataResult(String result) {
		System.out.println("result.length()......添加.............." + result.length());
		// A short page means the server has nothing more, so load-more is switched off instead of
		// parsing.
		if (result.length() < 50) {
			xListView.setPullLoadEnable(false);
		} else {
			ComUtilCategory category = JackSonUtil.jsonToBean(result, ComUtilCategory.class);
			List<ComUtil> items = category.pagelist;
			System.out.println("items.........." + items);
			// mList grows so the next onLoadMore computes its page number from the new count; the
			// adapter gets the same items for display.
			mList.addAll(items);
			mAdapter.addAll(items);
		}
		// Called in both branches so the load-more footer is reset whether or not items came back.
		xListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back goes to MessageActivity. Before that it calls application() when ApplicationFrag
		// has left "annount" = "ann", otherwise message().
		case R.id.linear_beforeActivity:
			SharedPreferences sSharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			if (sSharedPreferences.getString("annount", "").equals("ann")) {
				application();
			} else {
				message();
			}
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_nextActivity:
			System.out.println("rank..........." + rank);
			// Only "y" opens the processed list. Any other value, including the initial empty
			// string, shows the network-error alert.
			if (rank.equals("n")) {
				alert("提示！", "暂无权限查看");
			} else if (rank.equals("y")) {
				intent.setClass(this, ComplaintsArely.class);
				startActivity(intent);
				finish();
			} else {
				alert("提示！", "访问网络异常");
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The reload waits 1500 ms before the request is sent.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mList != null) {
					// Asks for as many rows as are loaded now, e.g. 20 items give "&ps=20".
					// urlList is reassigned so initData's comparison still routes the reply to
					// getResult.
					urlList = ZenmeVanUrl.getComplaint("1", uid, "3") + "&ps=" + mList.size();
					initData(urlList);
				} else {
					urlList = ZenmeVanUrl.getComplaint("1", uid, "3");
					initData(urlList);
				}
				// stopRefresh runs as soon as the request is sent, not when its response arrives.
				xListView.setRefreshTime(Simpleutils.getNewTime());
				xListView.stopRefresh();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		// Page number from loaded count at 10 per page: 10 items give pn 1, 11 give pn 2, 20 give
		// pn 2 (the pages already loaded). mList must be non-null here.
		int pn = (mList.size() - 1) / 10 + 1;
		// urlAdd is set before the request, so the response matches it in initData and is
		// appended.
		urlAdd = ZenmeVanUrl.getComplaint("1", uid, "3") + "&pn=" + pn;
		initData(urlAdd);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent.setClass(this, ComplaintsDetil.class);
		// Subtracting one turns the XListView row position into an adapter index, since the
		// pull-refresh header takes the first row. The record's nid is passed under
		// "nid_complain".
		intent.putExtra("nid_complain", mAdapter.getItem(position - 1).nid);
		System.out.println("mAdapter.getItem(position-1).n_classid..." + mAdapter.getItem(position - 1).nid);
		startActivity(intent);
		finish();
	}
}
