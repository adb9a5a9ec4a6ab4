/*
 * Shows the user's payment records in a pull-to-refresh list that loads further pages on demand.
 * Setup reads the uid, requests the first page and registers the refresh, load-more and item
 * listeners. Replies go through initData, which sends each one to getResult or addDataResult
 * depending on whether the URL was urlList or urlAdd. getResult replaces mList and rebuilds the
 * adapter, while addDataResult appends to both. Tapping a row opens its detail screen by record id
 * and closes this one.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.BillRecoredCategory;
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
import com.zenmevan.view.XListView;

import java.util.List;

import org.zenmevan.R;

public class BillListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private XListView listview;
	private List<BillRecoredCategory.BillRecored> mList;
	private BasicsAdapter<BillRecoredCategory.BillRecored> mAdapter;
	String uid;
	private Handler handler = new Handler();
	/**
	 * Both URLs are reassigned before each request so that the callback can match the reply
	 * against them.
	 */
	private String urlList, urlAdd;
	LinearLayout linear_returns;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.bill_list);
		idView();
	}

	private void idView() {
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		listview = (XListView) findViewById(R.id.listview_bill);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		SharedPreferences preferences = getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		uid = preferences.getString("user", "");
		listview.setRefreshTime(Simpleutils.getNewTime());
		urlList = ZenmeVanUrl.getBillList("4", uid);
		initData(urlList);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		linear_returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillListActivity.this,
						BalanceActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Replies are routed by matching the requested URL with urlList or urlAdd; a failure shows a
	 * toast and ends a pending load-more.
	 */
	private void initData(final String ul) {
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, ul,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listview.stopLoadMore();
						Toast.makeText(BillListActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (ul.equals(urlList)) {
							getResult(responseInfo.result);
						} else if (ul.equals(urlAdd)) {
							addDataResult(responseInfo.result);
						}
					}
				});
	}

	private void addDataResult(String result) {
		// A reply under 40 characters ends paging by disabling load-more; otherwise the page is
		// appended to both mList and the adapter.
		if (result.length() < 40) {
			listview.setPullLoadEnable(false);
		} else {
			BillRecoredCategory category = JackSonUtil.jsonToBean(result,
					BillRecoredCategory.class);
			List<BillRecoredCategory.BillRecored> items = category.pagelist;

			mList.addAll(items);
			mAdapter.addAll(items);
		}
		// stopLoadMore runs on both branches, so the footer always leaves its loading state.
		listview.stopLoadMore();
	}

	private void getResult(String result) {
		// A short reply leaves the current list and adapter untouched.
		if (result.length() >= 40) {
			BillRecoredCategory category = JackSonUtil.jsonToBean(result,
					BillRecoredCategory.class);
			mList = category.pagelist;

			// Load-more is offered only when more than 8 records arrived; for 8 or fewer it stays
			// off.
			if (mList.size() > 8) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
			setAdpter();
		}
	}

	private void setAdpter() {
		mAdapter = new BasicsAdapter<BillRecoredCategory.BillRecored>(BillListActivity.this,
				R.layout.bill_list_item, mList) {

			@Override
			protected void convert(BasicsHolder holper, BillRecoredCategory.BillRecored item) {
				holper.setText(R.id.tv_paylist, item.from_typename);
				holper.setText(R.id.tv_payTime, item.pay_time);
				// from_type 3 is shown as a black negative amount and 1 as a red positive one;
				// other types get no amount set in this method.
				if (item.from_type.equals("3")) {
					holper.setText(R.id.tv_payMon, "-" + item.pay_money);
					holper.setTextColor(R.id.tv_payMon,
							getResources().getColor(R.color.black));
				} else if(item.from_type.equals("1")){
					holper.setText(R.id.tv_payMon, "+ " + item.pay_money);
					holper.setTextColor(R.id.tv_payMon, getResources().getColor(R.color.red));
				
				}

			}
		};
		listview.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// The request is sent after a 1500 ms delay, and the refresh header is stopped right after
		// sending, without waiting for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mList != null) {
					// With data loaded, the current size is sent as ps, e.g. &ps=23, and the reply
					// replaces mList through getResult.
					urlList = ZenmeVanUrl.getBillList("4", uid) + "&ps="
							+ mList.size();
					initData(urlList);

				} else {
					urlList = ZenmeVanUrl.getBillList("4", uid);
					initData(urlList);
				}
				listview.setRefreshTime(Simpleutils.getNewTime());
				listview.stopRefresh();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		// pn comes from the number of records shown: 10 records give (10-1)/10+1 = 1, and 11 give
		// (11-1)/10+1 = 2. mList is set here because load-more is enabled only after getResult.
		int pn = (mList.size() - 1) / 10 + 1;
		urlAdd = ZenmeVanUrl.getBillList("4", uid) + "&pn=" + pn;
		initData(urlAdd);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(BillListActivity.this,
				BillListDetail.class);
		// 列表带有刷新头，位置需减一
		intent.putExtra("gid", mAdapter.getItem(position - 1).id);
		startActivity(intent);
		// Opening a detail also finishes this activity, so the list is not kept behind the detail
		// screen.
		finish();
	}
}
