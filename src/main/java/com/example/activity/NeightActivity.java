/*
 * Shows a neighbourhood post list in a pull-to-refresh XListView. onCreate requests the list URL,
 * and the success callback in initData routes each reply by the URL it was sent to: a full list
 * goes through getResult and setAdapter to replace the list, and a load-more page goes through
 * addDataResult to be appended. urlList and urlAdd are the shared state behind that routing, so
 * onLoadMore sets urlAdd before it sends the request. Pull-down refresh re-requests the list after
 * a one-second delay. Pull-up asks for a page number derived from the current item count, and
 * tapping a row opens its detail screen or its images.
 */
package com.example.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.base.GridviewAdapter;
import com.example.entity.NeightListCategory;
import com.example.entity.ZenmeVanUrl;
import com.example.message.MessageActivity;
import com.example.utils.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.example.utils.Simpleutils;
import com.zenmevan.view.RoundImageView;
import com.zenmevan.view.XListView;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.activity.ImagePagerActivity;

import java.util.List;

import org.zenmevan.R;

/**
 * 邻里列表页面
 */
public class NeightActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * mList and mAdapter each keep their own copy of the items, so load-more adds the new items
	 * to both.
	 */
	private XListView xListView;
	/**
	 * Holds the most recent load-more URL, and onSuccess compares replies against it. A reply is
	 * appended only if its URL equals this latest value.
	 */
	private String urlAdd;
	/**
	 * This is the base list URL, built once in onCreate. Refresh and load-more URLs are made by
	 * appending query parameters to it.
	 */
	private String urlList;
	/**
	 * Stays null until the first list reply is parsed, which is why onRefresh checks it. The
	 * comment button reads from it by the row's position.
	 */
	private List<NeightListCategory.NeighItem> mList;
	private BasicsAdapter<NeightListCategory.NeighItem> mAdapter;
	private Handler handler = new Handler();
	LinearLayout linear_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_neightdetai);
		xListView = (XListView) findViewById(R.id.listview);
		// Load-more stays off until setAdapter sees more than five items.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		urlList = ZenmeVanUrl.getNeightList("2");
		initData(urlList);
		xListView.setXListViewListener(this);
		linear_return = (LinearLayout) findViewById(R.id.returns);
		linear_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences xmls = getSharedPreferences("user_info",
						MODE_PRIVATE);
				// A missing key reads as the empty string, which takes the message() branch.
				if (xmls.getString("annount", "").equals("ann")) {
					application();
				} else {
					message();
				}
				// Both branches end here: they open MessageActivity and finish this screen.
				Intent intent = new Intent();
				intent.setClass(NeightActivity.this, MessageActivity.class);
				startActivity(intent);
				finish();
			}
			
		});
	}

	/**
	 * 获取邻里列表数据
	 */
	private void initData(final String url) {
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String bean) {
						Toast.makeText(NeightActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
						// Only the load-more footer is stopped on failure, because onRefresh has
						// already stopped the refresh header.
						xListView.stopLoadMore();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// The URL string decides which handler runs, so a load-more URL that
						// happened to equal urlList would be treated as a fresh list.
						// The refresh asks for urlList plus "&ps=", and its reply is a fresh list too.
						if (url.equals(urlList) || url.startsWith(urlList + "&ps=")) {
							getResult(result.result);
						} else if (url.equals(urlAdd)) {
							addDataResult(result.result);
						}
					}
				});
	}

	private void getResult(String str) {
		// Replies shorter than 50 characters are skipped, which leaves the current list and
		// adapter untouched.
		if (str.length() >= 50) {
			final NeightListCategory nlc = JackSonUtil.jsonToBean(str,
					NeightListCategory.class);
			setAdapter(nlc);
			// Every full load installs a new adapter, so a refresh rebuilds the list instead of
			// merging into it.
			xListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 主界面邻里列表adapter
	 */
	private void setAdapter(final NeightListCategory nlc) {
		mList = nlc.pagelist;
		// For example, 6 items turn load-more on, and 5 or fewer turn it off.
		if (mList.size() > 5) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}

		mAdapter = new BasicsAdapter<NeightListCategory.NeighItem>(this, R.layout.item_neight,
				mList) {

			@Override
			protected void convert(final BasicsHolder holper, NeightListCategory.NeighItem item) {
				holper.setText(R.id.neigh_name, item.u_nickname);
				holper.setText(R.id.neigh_content, item.n_title);
				holper.setText(R.id.neigh_location, item.xq_name);
				holper.setText(R.id.neght_type, item.classname);
				holper.setText(R.id.tv_time,
						Simpleutils.getTimediff(item.n_pubtime));
				holper.setOnClickListener(R.id.comment_btn, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The id comes from mList at the holder's current position, not from the
						// bound item. mList must therefore stay in step with the adapter's rows.
						intent.putExtra("nid", mList.get(holper.getPosition()).nid);
						intent.setClass(NeightActivity.this,
								NeightDetailActivity.class);
						startActivity(intent);
					}
				});
				// An imglist of 10 characters or fewer hides the grid. Otherwise it is split on
				// commas, and the parts feed both the grid and the image pager.
				if (item.imglist.length() > 10) {
					final String[] temp = item.imglist.split(",");
					holper.setVisible(R.id.neigh_gv, true);
					holper.setAdapter(R.id.neigh_gv, new GridviewAdapter(
							mContext, temp));
					holper.setOnItemClickListener(R.id.neigh_gv,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									imageBrower(position, temp);
								}

							});
				} else {
					holper.setVisible(R.id.neigh_gv, false);
				}
				ImageLoader.getInstance().displayImage(item.u_logo,
						(RoundImageView) (holper.getView(R.id.neigh_user_head)));
			}
		};
	}

	/**
	 * gv.图片浏览
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// After 1000 ms the list is requested again. With 12 items loaded, the URL is urlList +
		// "&ps=12", and onSuccess routes that reply to getResult.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mList != null) {
					initData(urlList + "&ps=" + mList.size());
				} else {
					initData(urlList);
				}
				xListView.setRefreshTime(Simpleutils.getNewTime());
				// The header is stopped right after the request is sent, not when its reply
				// arrives.
				xListView.stopRefresh();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Worked values: 6 items give 5/6+1 = 1, 7 items give 6/6+1 = 2, and 12 items give 11/6+1
		// = 2.
		int pn = (mList.size() - 1) / 6 + 1;
		// This is stored before sending so that onSuccess can match the reply's URL against it.
		urlAdd = urlList + "&pn=" + pn;
		System.out.println(urlAdd);
		initData(urlAdd);
	}

	/**
	 * 上拉加载获取的数据
	 */
	private void addDataResult(String result) {
		// A short reply turns load-more off. In either case the footer is stopped at the end.
		if (result.length() < 50) {
			xListView.setPullLoadEnable(false);
		} else {
			final NeightListCategory nlc = JackSonUtil.jsonToBean(result,
					NeightListCategory.class);
			final List<NeightListCategory.NeighItem> listAdd = nlc.pagelist;
			// New items go into both mList and the adapter, so the positions the comment button
			// reads match the rows on screen.
			mList.addAll(listAdd);
			mAdapter.addAll(listAdd);
		}
		xListView.stopLoadMore();
	}
}
