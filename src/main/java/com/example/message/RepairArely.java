/*
 * Shows handled repair requests with the same flow as Repair. The list URL is built with 1 instead
 * of 3 as the third argument, refresh waits 1 s, and a tapped row opens RepairDetilArealy. idView
 * starts the first fetch into urlList. initData routes each reply by URL, either to getResult,
 * which replaces mList and the adapter, or to addDataResult, which appends a page. SearchHttp also
 * feeds getResult. mList stays null until a reply of at least 50 characters is parsed.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.RepairCategory;
import com.example.util.RepairCategory.RepairUtilC;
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

public class RepairArely extends BaseActivity implements OnItemClickListener,
        IXListViewListener {
	/**
	 * Reused for all navigation, so extras from onItemClick remain on it.
	 */
	Intent intent;

	LinearLayout linear_beforeActivity, repair_nodata;

	TextView tv_maintopTitle;

	private IconCenterEditText icet_search;

	String uid;

	private Handler handler = new Handler();

	// 已处理报修数据列表
	private XListView xListView;
	/**
	 * initData matches a finished request against these fields; a reply whose URL has since been
	 * replaced in either field is ignored.
	 */
	private String urlList, urlAdd;
	List<RepairUtilC> mList;
	private BasicsAdapter<RepairUtilC> mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFullScreen();
		this.setContentView(R.layout.repair_alreadydeal);
		this.idView();
	}

	/**
	 * The user id is read from user_info under the key user, with an empty default. Load-more
	 * stays off until getResult sees 8 or more rows.
	 */
	private void idView() {
		intent = new Intent();
		SharedPreferences sh = this.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		uid = sh.getString("user", "");
		linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
		linear_beforeActivity.setOnClickListener(this);
		repair_nodata = (LinearLayout) findViewById(R.id.repair_nodata);
		tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("已处理");

		// 实例化上拉加载控件
		xListView = (XListView) findViewById(R.id.listview_repairArely);
		// 设置是否可上拉加载、下拉刷新
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		// 设置监听事件
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		urlList = ZenmeVanUrl.getRepairs("1", uid, "1");
		icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
		initData(urlList);

		icet_search.setOnSearchClickListener(new OnSearchClickListener() {

			@Override
			public void onSearchClick(View view) {
				String key = icet_search.getText().toString().trim();
				// The search text is URL-encoded; the raw text is used if UTF-8 were unavailable.
				String keyUrl;
				try {
					keyUrl = urlList + "&k=" + URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyUrl = urlList + "&k=" + key;
				}
				SearchHttp(keyUrl);

			}
		});
	}

	/**
	 * The back button opens Repair and finishes this activity, so this screen is not kept behind
	 * it.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.linear_beforeActivity:
			intent.setClass(RepairArely.this, Repair.class);
			startActivity(intent);
			finish();

			break;
		}

	}

	/**
	 * Requires ZenmeVanUrl.httpFlag and adds &ps=12. A short reply shows the no-data panel and any
	 * other reply replaces the list; the search box is cleared either way.
	 */
	private void SearchHttp(String keyUrl) {

		mLoading.show();
		if (ZenmeVanUrl.httpFlag) {
			HttpUtil.getInstance().getHttpClient()
					.send(HttpMethod.GET, keyUrl + "&ps=12", new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							mLoading.dismiss();
							xListView.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mLoading.dismiss();
							if (responseInfo.result.length() < 50) {
								repair_nodata.setVisibility(View.VISIBLE);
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
			Toast.makeText(RepairArely.this, "访问网络异常", Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * Shows the loading dialog, then on success picks getResult or addDataResult by comparing the
	 * captured url with the current fields.
	 */
	private void initData(final String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RepairArely.this, "访问网络异常",
								Toast.LENGTH_SHORT).show();
						mLoading.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mLoading.dismiss();
						if (url.equals(urlList)) {
							getResult(responseInfo.result);
						} else if (url.equals(urlAdd)) {
							addDataResult(responseInfo.result);
						}

					}
				});
	}

	/**
	 * Unlike Repair, a short reply only reveals the no-data panel, without setting its text or
	 * image.
	 */
	private void getResult(String result) {
		if (result.length() < 50) {
			repair_nodata.setVisibility(View.VISIBLE);
		} else {
			RepairCategory mData = JackSonUtil.jsonToBean(result,
					RepairCategory.class);
			mList = mData.pagelist;
			if (mList.size() >= 8) {
				xListView.setPullLoadEnable(true);
			} else {
				xListView.setPullLoadEnable(false);
			}
			setAdpter();
		}

	}

	/**
	 * A fresh adapter replaces any earlier one, so loaded pages are discarded. Rows with an empty
	 * u_logo show the annount drawable; others load u_logo into the round image view.
	 */
	private void setAdpter() {
		System.out.println("setAdpter......................");
		mAdapter = new BasicsAdapter<RepairUtilC>(this,
				R.layout.complaints_item, mList) {

			@Override
			protected void convert(BasicsHolder holper, RepairUtilC item) {
				holper.setText(R.id.name_complins, item.bx_title);
				holper.setText(R.id.name_complaints, item.bx_pubtime);
				if (item.u_logo.equals("")) {
					holper.setImageDrawable(R.id.head_complaints,
							RepairArely.this.getResources().getDrawable(R.drawable.annount));
				} else {
					ImageLoader.getInstance().displayImage(
							item.u_logo,
							(RoundImageView) holper
									.getView(R.id.head_complaints));

				}

			}

		};
		repair_nodata.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		xListView.setAdapter(mAdapter);

	}

	/**
	 * A reply under 50 characters turns load-more off; stopLoadMore runs in both cases.
	 */
	private void addDataResult(String result) {
		if (result.length() < 50) {
			xListView.setPullLoadEnable(false);
		} else {
			RepairCategory mData = JackSonUtil.jsonToBean(result,
					RepairCategory.class);
			List<RepairUtilC> addList = mData.pagelist;
			mList.addAll(addList);
			mAdapter.addAll(addList);
		}
		xListView.stopLoadMore();

	}

	/**
	 * Once rows exist, the refresh URL carries their count, so 12 rows give &ps=12. The header
	 * stops right after sending, before the reply.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mList != null) {
					urlList = ZenmeVanUrl.getRepairs("1", uid, "1") + "&ps="
							+ mList.size();
					initData(urlList);
				} else {
					urlList = ZenmeVanUrl.getRepairs("1", uid, "1");// 下载数据
					initData(urlList);// 下载数据
				}

				xListView.setRefreshTime(Simpleutils.getNewTime());
				xListView.stopRefresh();
			}
		}, 1000);
	}

	/**
	 * Worked example: 18 rows give (17 / 10) + 1 = 2.
	 */
	@Override
	public void onLoadMore() {
		// 根据已加载条数计算下一页页码

		int pn = ((mList.size() - 1) / 10) + 1;
		urlAdd = ZenmeVanUrl.getRepairs("1", uid, "1") + "&pn=" + pn;
		initData(urlAdd);

	}

	/**
	 * Position 1 maps to adapter row 0. That row's bxid goes to RepairDetilArealy as nid_complain.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent.putExtra("nid_complain", mAdapter.getItem(position - 1).bxid);
		intent.setClass(RepairArely.this, RepairDetilArealy.class);
		startActivity(intent);
		finish();
	}
}
