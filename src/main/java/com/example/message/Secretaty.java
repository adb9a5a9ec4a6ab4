/*
 * Shows the current user's secretary messages as a pull-to-refresh list, with a search box and
 * page-by-page loading. The activity reads the user id from the "user_info" preferences and builds
 * the list URL from it. Each GET response is routed by comparing the requested URL with urlList or
 * urlAdd: a match on urlList replaces the list and its adapter, and a match on urlAdd appends a
 * page. Responses shorter than 50 characters are treated as empty. Tapping a row opens the detail
 * screen for its nid, and the back control picks its target from a stored preference flag.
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
import android.widget.Toast;

import com.example.set.AboutZenmevan;
import com.example.util.SecretatyCategory;
import com.example.util.SecretatyCategory.SecretatyC;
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
import com.zenmevan.view.FilletImageView;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.IconCenterEditText.OnSearchClickListener;
import com.zenmevan.view.XListView;
import com.zenmevan.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.zenmevan.R;

public class Secretaty extends BaseActivity implements OnItemClickListener, IXListViewListener {
		private Handler handler = new Handler();
		private XListView xListView;
		private BasicsAdapter<SecretatyC> mAdapter;
		/**
		 * Rows currently shown; null until the first successful load, which onRefresh checks to
		 * pick its URL.
		 */
		List<SecretatyC>mList;
		LinearLayout return_annount;
		String uid_ment,titles;
		/**
		 * urlList and urlAdd are compared with equals in initData's callback to decide how a
		 * response is used, so each must be assigned before initData is called with it.
		 */
		private String urlList;
		/**
		 * One Intent is reused for every navigation; only its target class and extras are changed.
		 */
		Intent intent;
		private IconCenterEditText icet_search;// 搜索
		private String urlAdd;
		LinearLayout secretaty_noData;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setFullScreen();
			setContentView(R.layout.secretaty);
			idView();
		}

		/**
		 * The user id is read before urlList is built from it, and the listeners are attached
		 * before the first initData request starts.
		 */
		private void idView() {
			intent = new Intent(); 
			SharedPreferences sp = getSharedPreferences("user_info",
					Context.MODE_PRIVATE);
			uid_ment = sp.getString("user", "");
			return_annount=(LinearLayout) findViewById(R.id.returns);
			return_annount.setOnClickListener(this);
			secretaty_noData=(LinearLayout) findViewById(R.id.secretaty_noData);
			xListView = (XListView) findViewById(R.id.listview_secretaty);
			// Load-more starts disabled; getResult enables it once more than 8 rows arrive.
			xListView.setPullLoadEnable(false);// 设置不可以上拉，是否启用加载更多
			xListView.setPullRefreshEnable(true);// 启用下拉

			urlList = ZenmeVanUrl.getSecretaty(uid_ment);
			xListView.setXListViewListener(this);
			xListView.setOnItemClickListener(this);
			icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
			initData(urlList);
			icet_search.setOnSearchClickListener(new OnSearchClickListener() {

				@Override
				public void onSearchClick(View view) {
					String key = icet_search.getText().toString().trim();
					// 解决中文字符传输
					try {
						// Encoding keeps Chinese search text intact in the query string; if it
						// throws, the unencoded key is appended instead.
						key = URLEncoder.encode(key, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String keyUrl = urlList + "&k=" + key;
					// 搜索
					SearchHttp(keyUrl);
				}
			});
		}

		// 搜索

		private void SearchHttp(String url) {
			mLoading.show();
			// When httpFlag is false, no request is sent: the list is hidden and a network-error
			// toast is shown.
			if (ZenmeVanUrl.httpFlag) {
				HttpUtil.getInstance().getHttpClient()
						.send(HttpMethod.GET, url + "&ps=12", new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								mLoading.dismiss();
								xListView.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								mLoading.dismiss();
								int eq=arg0.result.length();
								// A result under 50 characters counts as no matches; the search
								// box is cleared in both branches.
								if(eq<50){
									secretaty_noData.setVisibility(View.VISIBLE);
									icet_search.setText("");
								}else {
									getResult(arg0.result);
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

		private void initData(String url) {
			mLoading.show();
			HttpUtil.getHttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					Toast.makeText(Secretaty.this, "访问网络异常", Toast.LENGTH_SHORT).show();
					mLoading.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mLoading.dismiss();
					// A response whose URL matches neither field is dropped, for example when a
					// refresh reassigned urlList before an earlier response arrived.
					if (url.equals(urlList)) {
						getResult(responseInfo.result);
					} else if (url.equals(urlAdd)) {
						addDataResult(responseInfo.result);
					}
				}

			});

		}

		private void getResult(String result) {
			int eq=result.length();
			if (eq < 50) {
				secretaty_noData.setVisibility(View.VISIBLE);
			} else {
				SecretatyCategory data = JackSonUtil.jsonToBean(result, SecretatyCategory.class);
				mList = data.pagelist;
				System.out.println("mList.size()....小秘书......"+mList.size());
				// With 10 rows, load-more is enabled; with 5 rows, it stays disabled.
				if (mList.size()>8) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
				// 适配器
				setAdpter();
			}
			

		}

		private void setAdpter() {
			mAdapter = new BasicsAdapter<SecretatyCategory.SecretatyC>(this, R.layout.secretaty_item, mList) {

				@Override
				protected void convert(BasicsHolder holper, SecretatyC recBean) {
					holper.setText(R.id.name_annount, recBean.n_title);
					holper.setText(R.id.date_annount, recBean.n_pubtime);
					holper.setText(R.id.time_annount, recBean.n_readnum+"  浏览");
					// An empty image URL falls back to the bundled drawable; any other value is
					// loaded through ImageLoader.
					if(recBean.n_img.equals("")){
						holper.setImageDrawable(R.id.image_annount, getResources().getDrawable(R.drawable.annount));
					}else {
						ImageLoader.getInstance().displayImage(recBean.n_img,
								(FilletImageView) holper.getView(R.id.image_annount));
						
					}
					
				}
			};
			// Hides the no-data view and shows the list again, since an earlier empty result or
			// failure may have changed their visibility.
			secretaty_noData.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			xListView.setAdapter(mAdapter);
		}

		private void addDataResult(String result) {
			int eq=result.length();
			// A short response means no further page, so load-more is turned off; stopLoadMore
			// runs in both branches to end the footer's loading state.
			if (eq < 50) {
				xListView.setPullLoadEnable(false);
			} else {
				SecretatyCategory data = JackSonUtil.jsonToBean(result, SecretatyCategory.class);
				List<SecretatyC> list = data.pagelist;
				// The new page goes into mList, which onLoadMore uses for page counting, and into
				// the adapter for display.
				mList.addAll(list);
				mAdapter.addAll(list);
			}
			xListView.stopLoadMore();

		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.returns:
					 SharedPreferences sp = getSharedPreferences("user_info",
							 Context.MODE_PRIVATE);
					 String ann=sp.getString("annount","");
					 System.out.println("ann1............"+ann);
					 // The "ann1" flag sends the user to MessageActivity after calling message();
					 // any other value goes to AboutZenmevan. Both paths finish this activity.
					 if(ann.equals("ann1")){
					 message();
					 intent.setClass(Secretaty.this,MessageActivity.class);
					 startActivity(intent);
					 finish();
					 }else {
						 intent.setClass(Secretaty.this,AboutZenmevan.class);
						 startActivity(intent);
						 finish();
					}
				 break;

			default:
				break;
			}

		}

		@Override
		public void onRefresh() {
			// Runs after 1500 ms. With 20 rows loaded, the request adds "&ps=20", so it reloads as
			// many rows as are shown. stopRefresh runs as soon as the request starts, not when it
			// completes.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != mList) {
						urlList=ZenmeVanUrl.getSecretaty(uid_ment)+"&ps="+mList.size();
						initData(urlList);
					} else {
						urlList = ZenmeVanUrl.getSecretaty(uid_ment);
						initData(urlList);
					}
					xListView.setRefreshTime(Simpleutils.getNewTime());
					xListView.stopRefresh();
				}
			}, 1500);
		}

		@Override
		public void onLoadMore() {
			// Page number from the loaded row count: 10 rows give (9)/10+1 = 1, and 11 rows give
			// 10/10+1 = 2.
			int pn = (mList.size() - 1) / 10 + 1;
			urlAdd = ZenmeVanUrl.getSecretaty(uid_ment) + "&pn=" + pn;
			initData(urlAdd);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			intent.setClass(Secretaty.this, SecretatyDetial.class);
			// The adapter item is read at position - 1, and its nid is passed as the "nid" extra
			// before this activity finishes.
			intent.putExtra("nid", mAdapter.getItem(position - 1).nid);
			System.out.println("mAdapter.getItem(position-1).n_classid..."+mAdapter.getItem(position-1).n_classid);
			startActivity(intent);
			finish();
		}

}
