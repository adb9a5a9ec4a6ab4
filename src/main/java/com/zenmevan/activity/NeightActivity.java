/*
 * Shows a pull-to-refresh list of neighbourhood posts fetched from the server and lets the user
 * search them, page through them and open a post or its images. Every load goes through initData,
 * which sends a GET and routes the reply by comparing the requested address with the fields
 * urlList, urlList1 and urlAdd. getResult replaces the whole list with a new adapter, and
 * addDataResult appends a page to it. Search replies go through SearchHttp instead, and the shared
 * key suffix carries the current search into later load-more requests. Any reply shorter than 50
 * characters is treated as having no data.
 */
package com.zenmevan.activity;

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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.base.GridviewAdapter;
import com.zenmevan.entity.NeightListCategory;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.RoundImageView;
import com.zenmevan.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.zenmevan.R;

/**
 * The activity is its own XListView listener, so pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class NeightActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView xListView;
	private IconCenterEditText icet_search;
	private List<NeightListCategory.NeighItem> mList;
	private BasicsAdapter<NeightListCategory.NeighItem> mAdapter;
	private Handler handler = new Handler();
	private LinearLayout linear_beforeActivity;
	TextView tv_maintopTitle;
	LinearLayout neight_noData;
	Intent  intent;

	String uid;
	/**
	 * urlList is the base list address, urlList1 the refresh address with a page size and urlAdd
	 * the last load-more address; initData's routing depends on these values staying equal to what
	 * was requested.
	 */
	private String urlList,urlAdd,urlList1;
	/**
	 * Holds either "" or "&k=<encoded keyword>"; onLoadMore appends it, so more pages stay within
	 * the current search until a refresh clears it.
	 */
	String key = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_neight);
		intent = new Intent();
		xListView = (XListView) findViewById(R.id.listview);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		
		linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
		linear_beforeActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The stored "annount" preference chooses between application() and message();
				// either way the shared intent is then pointed at MessageActivity and this screen
				// finishes.
				SharedPreferences sharedPres = getSharedPreferences("user_info", MODE_PRIVATE); 
				String  annount=sharedPres.getString("annount", "");
				if (annount.equals("ann")) {
					application();
				}else {
					message();
				}
				intent.setClass(NeightActivity.this, MessageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("邻里圈");
		neight_noData = (LinearLayout) findViewById(R.id.neight_noData);
		// uid falls back to "" when no user is stored, and urlList is built from it once for the
		// lifetime of the activity.
		uid = getSharedPreferences("user_info", MODE_PRIVATE).getString("user", "");
		urlList = ZenmeVanUrl.getNeightList(uid);
		

		xListView.setXListViewListener(this);
		icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
		// The first page is requested before the search listener is attached, using the plain list
		// address.
		initData(urlList);
		icet_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {

			@Override
			public void onSearchClick(View view) {
				key = icet_search.getText().toString().trim();
				try {
					key = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 始终可用
				}
				// The trimmed keyword is appended encoded, so an empty keyword sends "&k=" with
				// no value; it is kept so load-more asks for the same search.
				key = "&k=" + key;
				// Search builds on urlList and is sent through SearchHttp, so its reply is not
				// subject to initData's address routing.
				String keyUrl = urlList + key;
				SearchHttp(keyUrl);
			}
		});

	}

	// 查找的网络请求数据
	private void SearchHttp(String url) {
		mLoading.show();
		if (ZenmeVanUrl.httpFlag) {
			HttpUtil.getInstance().getHttpClient()
					.send(HttpRequest.HttpMethod.GET,
							url+"&ps=12",
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									mLoading.dismiss();
									xListView.setVisibility(View.GONE);
								}

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									mLoading.dismiss();
									// A short reply shows the no-data view but leaves the list
									// itself untouched; a longer one replaces the list through
									// getResult.
									if(info.result.length()<50){
										neight_noData.setVisibility(View.VISIBLE);
										icet_search.setText("");
									}else{
										getResult(info.result);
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

	/**
	 * Routes the response by comparing the requested address with urlList (or the refresh address
	 * urlList1) or urlAdd. Any other address matches neither and its response is dropped.
	 */
	private void initData(String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(NeightActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
						mLoading.dismiss();
						// stopLoadMore is called on failure so a pending load-more footer is reset
						// even though no page arrived.
						xListView.stopLoadMore();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mLoading.dismiss();
						if (url.equals(urlList) || url.equals(urlList1)) {
							getResult(responseInfo.result);
						} else if (url.equals(urlAdd)) {
							addDataResult(responseInfo.result);
						}
						System.out.println("getResult............." + urlList);
						System.out.println("getResult............." + urlList1);
					}
				});
	}

	// 获取网络请求后的数据
	private void getResult(String result) {
		// A reply shorter than 50 characters is taken as empty; the current list stays and only
		// the no-data view is shown.
		if(result.length()<50){
			icet_search.setText("");
			neight_noData.setVisibility(View.VISIBLE);
		}else{
			NeightListCategory category = JackSonUtil.jsonToBean(result,
					NeightListCategory.class);
			setAdapter(category);
			xListView.setVisibility(View.VISIBLE);
			// A fresh adapter is set on each successful load, so earlier pages are replaced, not
			// merged.
			xListView.setAdapter(mAdapter);
			icet_search.setText("");
		}
	}

	private void setAdapter(NeightListCategory category) {
		mList = category.pagelist;
		// Pull-to-load is enabled only when more than 5 items came back, e.g. 6 items enable it
		// and 5 do not.
		if (mList.size() > 5) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}
		mAdapter = new BasicsAdapter<NeightListCategory.NeighItem>(this, R.layout.item_neight, mList) {
			
			@Override
			protected void convert(final BasicsHolder holper, NeightListCategory.NeighItem item) {
				
				holper.setText(R.id.neigh_name, item.u_nickname);
				holper.setText(R.id.neigh_content, item.n_title);
				holper.setText(R.id.neigh_location, item.xq_name);
				holper.setText(R.id.neght_type, item.classname);
				holper.setText(R.id.tv_time, Simpleutils.getTimediff(item.n_pubtime));
				holper.setOnClickListener(R.id.comment_btn, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("nid",
								mList.get(holper.getPosition()).nid);
						intent.setClass(NeightActivity.this,
								NeightDetailActivity.class);
						startActivity(intent);

					}
				});
				// An imglist longer than 10 characters is treated as a comma-separated list of
				// image addresses, e.g. "a.jpg,b.jpg" gives two grid cells; a shorter value hides
				// the grid.
				if (item.imglist.length() > 10) {
					final String [] temp=item.imglist.split(",");
					holper.setVisible(R.id.neigh_gv, true);
					
					holper.setAdapter(R.id.neigh_gv, new GridviewAdapter(mContext, temp));
					holper.setOnItemClickListener(R.id.neigh_gv, new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							imageBrower(position, temp);
						}
					});
				
				} else {
					holper.setVisible(R.id.neigh_gv, false);
				}
				ImageLoader.getInstance().displayImage(item.u_logo,(RoundImageView) holper.getView(R.id.neigh_user_head));
			}

		};
		// Hides the no-data view once a non-empty result has been bound.
		neight_noData.setVisibility(View.GONE);
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(NeightActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// The refresh runs 1000 ms later on the main thread through the handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新取全部帖子, 之后的加载更多也不再带搜索词
				key = "";
				// mList is null until the first list reply arrives, so a refresh before that
				// simply repeats the base request.
				if (mList != null) {
					// The refresh asks for as many items as are currently shown, for example
					// "&ps=18" after one extra page.
					urlList1 = urlList + "&ps="+ mList.size();
					initData(urlList1);
				} else {
					initData(urlList);
				}
				// The refresh indicator is stopped right after the request is issued, not when its
				// reply arrives.
				xListView.setRefreshTime(Simpleutils.getNewTime());
				xListView.stopRefresh();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// The pn value is derived from the items already held, e.g. 12 items give (11 / 10) + 1 =
		// 2 and 25 items give 3.
		int pn = ((mList.size() - 1) / 10 + 1);
		urlAdd = urlList + key + "&pn=" + pn;
		System.out.println(urlAdd);
		initData(urlAdd);
	}

	private void addDataResult(String result) {
		// A short reply means no further page, so pull-to-load is switched off.
		if(result.length()<50){
			xListView.setPullLoadEnable(false);
		}else{
			NeightListCategory category = JackSonUtil.jsonToBean(result,
					NeightListCategory.class);
			List<NeightListCategory.NeighItem> items = category.pagelist;
			// mList is extended so later pn calculations and click lookups see the new items; the
			// adapter receives the same items for display.
			mList.addAll(items);
			mAdapter.addAll(items);
		}
		xListView.stopLoadMore();
	}
}
