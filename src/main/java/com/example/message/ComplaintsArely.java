/*
 * Shows a pull-to-refresh list of complaint entries fetched as JSON from the ZenmeVanUrl complaint
 * endpoint for the stored user id, with keyword search and paged loading. idView builds the list
 * URL and calls initData. Its success callback sends the body to getResult, which replaces the
 * list and rebuilds the adapter, or to addDataResult, which appends rows. It picks by comparing
 * the requested URL with the urlList and urlAdd fields, so the matching field must be set before
 * initData runs. Any response body shorter than 50 characters counts as empty.
 */
package com.example.message;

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

public class ComplaintsArely extends BaseActivity implements OnItemClickListener,IXListViewListener{
	private XListView xListView;
	LinearLayout linear_beforeActivity,linear_noData;
	TextView tv_maintopTitle;
	private BasicsAdapter<ComUtil> mAdapter;
	/**
	 * Rows currently shown, null until the first non-empty response; its size sets both the
	 * refresh page size and the load-more page number.
	 */
	List<ComUtil> mList;
	private IconCenterEditText icet_search;//搜索
	String key;//查找关键字
	/**
	 * initData's callback tests these by equality to choose between replacing and appending. A
	 * refresh rewrites urlList, and a search appends to whatever urlList holds at that moment.
	 */
	private String urlList,urlAdd;
	private Handler handler=new Handler();
	Intent intent;
	String uid;//用户id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.complaints);
		idView();
	}
	private void idView() {
		intent=new Intent();
		SharedPreferences sp=this.getSharedPreferences("user_info", MODE_PRIVATE);
	    // The user id comes from the "user_info" preferences under "user", or an empty string if
	    // none is stored.
	    uid=sp.getString("user","");
		linear_beforeActivity=(LinearLayout)findViewById(R.id.linear_beforeActivity);
		linear_noData=(LinearLayout)findViewById(R.id.linear_noData);
		linear_noData.setVisibility(View.GONE);
		linear_beforeActivity.setOnClickListener(this);
		tv_maintopTitle=(TextView)findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("已处理");
		xListView=(XListView)findViewById(R.id.listview_complaint);
		// Load-more stays off until getResult finds at least 8 rows on a page.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		urlList=ZenmeVanUrl.getComplaint("1", uid,"1");
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		icet_search=(IconCenterEditText)findViewById(R.id.icetsearch);
		initData(urlList);
	    icet_search.setOnSearchClickListener(new OnSearchClickListener(){
	    	@Override
	    	public void onSearchClick(View v) {
	    		String key=icet_search.getText().toString().trim();
	    		// The trimmed search text is URL-encoded (raw text if UTF-8 were unavailable), and an
	    		// empty key still sends "&k=".
	    		String keyUrl;
	    		try {
	    			keyUrl=urlList+"&k="+URLEncoder.encode(key, "UTF-8");
	    		} catch (UnsupportedEncodingException e) {
	    			keyUrl=urlList+"&k="+key;
	    		}
	    		SearchHttp(keyUrl);
	    	}
	    });
	}

	private void SearchHttp(String url) {
		mLoading.show();
	  if(ZenmeVanUrl.httpFlag){
		  // A search asks for 12 rows and is sent only when ZenmeVanUrl.httpFlag is set.
		  HttpUtil.getInstance().getHttpClient() .send(HttpMethod.GET, url+"&ps=12", new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mLoading.dismiss();
					xListView.setVisibility(View.GONE);
				}
	 			@Override
	 			public void onSuccess(ResponseInfo<String> arg0) {
	 				mLoading.dismiss();
					// A short body shows the no-data view but keeps the previous adapter; the
					// search box is cleared in both branches.
					if(arg0.result.length()<50){
						linear_noData.setVisibility(View.VISIBLE);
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
		  Toast.makeText(this, "访问网络异常", Toast.LENGTH_SHORT).show();
	  }
	}
	private void initData(String url) {
		 mLoading.show();
		HttpUtil.getHttpUtils().send(HttpMethod.GET,
				url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						Toast.makeText(ComplaintsArely.this, "访问网络异常", Toast.LENGTH_SHORT).show();
						mLoading.dismiss();
					}
					@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							  mLoading.dismiss();
							  // A URL matching neither field only dismisses the loading dialog and
							  // discards the body.
							  if(url.equals(urlList)){
							   getResult(responseInfo.result);
							   }else if(url.equals(urlAdd)){
							   System.out.println("加载更多访问网络。。。。。。。。。。。。。");
							   addDataResult(responseInfo.result);
							   }
						
				
					}
				});
	}
	private void getResult(String result) {
		System.out.println("result.length()...................."+result.length());
		// For example, a 49-character body shows the no-data view and leaves the list unchanged.
		if(result.length()<50){
			linear_noData.setVisibility(View.VISIBLE);
		}else{
		ComUtilCategory mComUtilCategory=	JackSonUtil.jsonToBean(result,ComUtilCategory.class);
		mList=mComUtilCategory.pagelist;
		System.out.println("mList.size()........"+mList.size());
		// With 8 or more rows another page may exist, so pull-to-load is enabled; fewer rows
		// disable it.
		if(mList.size()>=8){
			xListView.setPullLoadEnable(true);
		}else{
			xListView.setPullLoadEnable(false);
		}
		setAdpter();
		}
		
	}
	private void setAdpter() {
		mAdapter=new BasicsAdapter<ComUtil>(this, R.layout.complaints_item, mList) {
			@Override
			protected void convert(BasicsHolder holper, ComUtil item) {
				holper.setText(R.id.name_complins, item.n_title);
				holper.setText(R.id.name_complaints, item.n_pubtime);
			 	// An empty logo URL shows the bundled drawable; otherwise ImageLoader loads the
			 	// URL into the RoundImageView.
			 	if(item.u_logo.equals("")){
					holper.setImageDrawable(R.id.head_complaints, getResources().getDrawable(R.drawable.annount));
		            }else{
		            ImageLoader.getInstance().displayImage(item.u_logo,(RoundImageView)holper.getView(R.id.head_complaints));
		            }
			}
		};
		// The list is made visible again because a failed search hides it.
		linear_noData.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		xListView.setAdapter(mAdapter);
	}
	
	private void addDataResult(String result) {
		System.out.println("result.length()......添加.............."+result.length());
		if(result.length()<50){
			xListView.setPullLoadEnable(false);
		}else{
		ComUtilCategory mHelpCategory=JackSonUtil.jsonToBean(result,ComUtilCategory.class);
		List<ComUtil> mList2=mHelpCategory.pagelist;
		// mList is extended so that later refresh and load-more sizes count the appended rows, and
		// the adapter receives the same rows separately.
		mList.addAll(mList2);
		mAdapter.addAll(mList2);
		}
		// Runs in both branches, so the load-more footer resets even when nothing was added.
		xListView.stopLoadMore();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_beforeActivity:
			intent.setClass(this, Complaints.class);
			startActivity(intent);
			finish();
			break;
		}
		
	}
	@Override
	public void onRefresh() {
		// The reload starts after 1500 ms, and stopRefresh is called as soon as the request is
		// sent, not when its answer arrives.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
			if(mList!=null){
				// With 23 rows loaded this asks for ps=23, refetching as many rows as are already
				// shown in a single page.
				urlList=ZenmeVanUrl.getComplaint("1", uid, "1")+"&ps="+mList.size();
				initData(urlList);
			}else{
				urlList=ZenmeVanUrl.getComplaint("1", uid, "1");
				initData(urlList);
			}
			 xListView.setRefreshTime(Simpleutils.getNewTime());
			 xListView.stopRefresh();
			}}, 1500);
		
	}
	@Override
	public void onLoadMore() {
		// With 8 rows, (8-1)/10+1 gives page 1, and with 25 rows, 24/10+1 gives page 3. The URL is
		// rebuilt from the base, without ps or k.
		int pn=(mList.size()-1)/10+1;
		urlAdd=ZenmeVanUrl.getComplaint("1", uid, "1")+"&pn="+pn;
		initData(urlAdd);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent.setClass(ComplaintsArely.this, ComplaintsDetilArealy.class);
		// The tapped position is reduced by one before the adapter is read, and the row's nid goes
		// out as "nid_complain".
		intent.putExtra("nid_complain", mAdapter.getItem(position-1).nid);
		System.out.println("mAdapter.getItem(position-1).n_classid..."+mAdapter.getItem(position-1).nid);
		startActivity(intent);
		finish();
	}
}
