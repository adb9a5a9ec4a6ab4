/*
 * Lists the signed-in user's visitor invitations in an XListView with pull-to-refresh, paging and
 * search. onCreate builds urlList from the stored user id and calls initData. initData's success
 * handler routes each response by comparing the requested URL with urlList or urlAdd. getResult
 * replaces mList and builds a fresh adapter, while addDataResult appends a page. Refresh reloads
 * with a page size equal to the current row count, and load-more requests a page number. Search
 * sends its own GET through SearchHttp. Tapping a row opens VisitorDetailActivity with that row's
 * id, real_state and status and finishes this screen.
 */
package com.zenmevan.vistor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.MessageActivity;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.HttpUtils;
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
import com.zenmevan.vistor.entity.VisitorListCategory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.zenmevan.R;

public class VisitorListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	LinearLayout linear_beforeActivity;
	private IconCenterEditText icet_search;
	private BasicsAdapter<VisitorListCategory.VisitorList> mAdapter;
	/**
	 * mList is null until the first successful getResult. onRefresh checks for that null, and
	 * load-more is only enabled once getResult has set the list.
	 */
	private List<VisitorListCategory.VisitorList> mList;
	/**
	 * Created with the activity on the main thread. onRefresh uses it to delay the reload by 1500
	 * ms.
	 */
	private Handler handler = new Handler();
	private XListView listview;
	private String urlAdd;
	/**
	 * initData dispatches responses by string equality against these two fields. Reassigning
	 * either one while a request is in flight causes that response to be ignored.
	 */
	private String urlList;
	LinearLayout neight_noData;
	String uid;
	
	/**
	 * This single Intent is reused by the back row to open MessageActivity.
	 */
	Intent intent;
	TextView tv_maintopTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.neight);
		
		intent = new Intent();
		
		tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("访客管理");
		
		linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
		
		neight_noData = (LinearLayout) findViewById(R.id.neight_noData);
		// 获取XListView对象

		listview = (XListView) findViewById(R.id.listview);

		// 设置XListView可以下拉刷新
		listview.setPullRefreshEnable(true);

		// 设置XListView不能加载更多
		listview.setPullLoadEnable(false);

		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		
		// 获取时间，并显示刷新时间
		listview.setRefreshTime(Simpleutils.getNewTime());
		// 得到url
		urlList = ZenmeVanUrl.getVisitorList(uid);
		icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
		// listview第一次加载
		initData(urlList);

		// Listeners are attached after the first request has been sent. That request's callback
		// arrives later, so no response is lost.
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		
		linear_beforeActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "annount" preference decides whether application() or message() runs before
				// MessageActivity is opened with the shared intent.
				if (getSharedPreferences("user_info", MODE_PRIVATE).getString("annount", "").equals("ann")) {
					application();
				} else {
					message();
				}
				intent.setClass(VisitorListActivity.this, MessageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// 搜索点击
		icet_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
			
			@Override
			public void onSearchClick(View view) {
				String key = icet_search.getText().toString().trim();
				try {
					// Encoding lets spaces and non-ASCII characters travel safely in the k query
					// parameter.
					key = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 始终可用
				}
				// The search URL is built on urlList as it currently stands, and SearchHttp adds
				// "&ps=12". For example, after a refresh with 9 rows the request becomes base +
				// "&ps=9&k=abc&ps=12".
				String SearchUrl = urlList+"&k="+key;
				SearchHttp(SearchUrl);
			}
		});
	}
	private void SearchHttp(String url) {
		mLoading.show();
		// When ZenmeVanUrl.httpFlag is false, no request is sent. The list is hidden and the
		// network error toast is shown instead.
		if (ZenmeVanUrl.httpFlag) {
			HttpUtils httpClient = HttpUtil.getInstance().getHttpClient();
			httpClient.send(HttpRequest.HttpMethod.GET, url+"&ps=12", new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mLoading.dismiss();
					// A search failure hides the list but shows no toast, unlike initData's
					// failure path.
					listview.setVisibility(View.GONE);
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					mLoading.dismiss();
					// Responses shorter than 50 characters count as no matches. The no-data panel
					// is shown and the current list is left as it was. The search box is cleared
					// in both branches.
					if (info.result.length()<50) {
						neight_noData.setVisibility(View.VISIBLE);
						icet_search.setText("");
					}else {
						getResult(info.result);
						icet_search.setText("");
					}
				}
			});
		}else {
			mLoading.dismiss();
			listview.setVisibility(View.GONE);
			Toast.makeText(VisitorListActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
		}
		
	}
	private void initData(String ul) {
		mLoading.show();
		// 联网请求
		HttpUtils httpUtils = HttpUtil.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ul, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(VisitorListActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
				mLoading.dismiss();
				// Only the load-more footer needs stopping here, because onRefresh already stops
				// the refresh header as soon as it sends the request.
				listview.stopLoadMore();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// A response whose URL no longer matches either field falls through both branches
				// and is dropped.
				if (ul.equals(urlList)) {
					getResult(responseInfo.result);
				}else if (ul.equals(urlAdd)) {
					addDataResult(responseInfo.result);
				}
			}
		});

	}
	
	private void addDataResult(String result) {
		// A page shorter than 40 characters is taken as the end of the data and turns load-more
		// off. stopLoadMore runs in both branches.
		if (result.length() < 40) {
			listview.setPullLoadEnable(false);
		} else {
			// 解析返回信息，并且添加到集合中，并设置给adapter
			VisitorListCategory visitorListCategory = JackSonUtil.jsonToBean(result, VisitorListCategory.class);
			List<VisitorListCategory.VisitorList> addlist = visitorListCategory.pagelist;
			// Both collections are extended; BasicsAdapter keeps its own copy of the rows, so none
			// is added twice.
			mList.addAll(addlist);
			mAdapter.addAll(addlist);
		}

		listview.stopLoadMore();
	}
	private void getResult(String result) {
		// A short response shows the no-data panel but keeps the previous mList and adapter.
		if (result.length() < 40) {
			neight_noData.setVisibility(View.VISIBLE);
		} else {
			VisitorListCategory visitorListCategory = JackSonUtil.jsonToBean(result, VisitorListCategory.class);
			// 保留集合，刷新和加载更多时用到其大小
			mList = visitorListCategory.pagelist;

			// Nine or more rows turn load-more on. For example, 10 rows enable it and 8 rows leave
			// it off.
			if (mList.size() > 8) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
			
			setAdpter();
		}
	}
	private void setAdpter() {
		// Each call builds a new adapter bound to the new mList. convert uses the same precedence
		// as the detail screen: real_state "y" clears the icon, then status "off" selects
		// grad_radius, and anything else selects green_radius.
		mAdapter = new BasicsAdapter<VisitorListCategory.VisitorList>(this, R.layout.item_visitor_list, mList) {

			@Override
			protected void convert(BasicsHolder holper, VisitorListCategory.VisitorList bean) {
				holper.setText(R.id.visitor_list_name, bean.guest_name);
				holper.setText(R.id.visitor_list_time, bean.created_time);
				if (bean.real_state.equals("y")) {
					holper.setImageDrawable(R.id.visitor_list_icon, null);
				}else if (bean.status.equals("off")) {
					holper.setImageDrawable(R.id.visitor_list_icon, getResources().getDrawable(R.drawable.grad_radius));
				}else {
					holper.setImageDrawable(R.id.visitor_list_icon, getResources().getDrawable(R.drawable.green_radius));
				}
			}
		};
		// Hides the no-data panel that an earlier empty response or search may have shown.
		neight_noData.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		listview.setAdapter(mAdapter);
	}
	
	@Override
	public void onRefresh() {

		// The refresh header is stopped right after the request is sent, not when its response
		// arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 拼接刷新地址, 再次加载数据
				if (mList !=null) {
					// The page size is set to the current row count, so rows added by load-more
					// are fetched again. For example, 20 rows produce "&ps=20".
					urlList = ZenmeVanUrl.getVisitorList(uid) + "&ps=" + mList.size();
					initData(urlList);
				} else {
					urlList = ZenmeVanUrl.getVisitorList(uid);
					initData(urlList);
				}
				// 设置刷新后的时间
				listview.setRefreshTime(Simpleutils.getNewTime());
				// 设置刷新结束
				listview.stopRefresh();

			}
		}, 1500);
	}
	@Override
	public void onLoadMore() {

		// 当前页数pn
		int currentPage = ((mList.size() - 1) / 10) + 1;

		// 加载更多链接
		urlAdd = ZenmeVanUrl.getVisitorList(uid) + "&pn=" + currentPage;
		// 加载更多数据
		initData(urlAdd);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,VisitorDetailActivity.class);
		// Click positions are offset by one from adapter rows, so position-1 indexes the adapter.
		intent.putExtra("gid", mAdapter.getItem(position-1).id);
		intent.putExtra("real_state", mAdapter.getItem(position-1).real_state);
		intent.putExtra("status", mAdapter.getItem(position-1).status);
		startActivity(intent);
		// The detail screen's back row starts a new list activity, so this one is finished to
		// avoid stacking two lists.
		finish();
	}
}
