/*
 * Lists announcements for the stored uid in an XListView that supports pull-to-refresh, paged
 * load-more and keyword search, and opens the detail screen for a tapped item. Every fetch goes
 * through initData. It sends the response to getResult when its URL equals urlList, which rebuilds
 * the list, or to addDataResult when it equals urlAdd, which appends to it. For that reason
 * urlList and urlAdd must be set before the call. Both parsers fill the shared classes list and
 * rank_add, the server's "y"/"n" flag that decides whether the add button opens CreateAnnount. A
 * response shorter than 40 characters is treated as having no items.
 */
package com.example.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.ListViewAdapter;
import com.example.message.MessageActivity;
import com.example.util.NoticeClass;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zenmevan.R;

public class Announcement extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	protected static final String TAG = "MainActivity";
	Intent intent;
	LinearLayout  linear_returnButton,linear_nextActivityBtn,linear_annNoData;
	
	String uid_ment;
	
	TextView tv_maintopTitleBtn; 
	
	private Handler handler = new Handler();
	
	private ListViewAdapter mAdapter;
	
	private IconCenterEditText icet_search;
	
	private String urlList,urlAdd;
	
	/**
	 * Starts empty and is reset to empty when a request fails. While it is empty, the add button
	 * shows a network alert instead of checking permission.
	 */
	String rank_add="";
	
	private XListView listView;
	/**
	 * Stays null until the first list loads successfully. onRefresh checks for null. onLoadMore
	 * does not, but load-more is only enabled after getResult has assigned this list.
	 */
	List<NoticeClass.NeighItem> classes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();	//主程序构造方法中请全屏
		setContentView(R.layout.announcement_manager);
		intent=new Intent();
		idView();
	}
	
	/**
	 * @explain 获得控件
	 */
	private void idView(){
		SharedPreferences user = getSharedPreferences("user_info", getApplicationContext().MODE_PRIVATE);		
		uid_ment=user.getString("user","");

		linear_nextActivityBtn=(LinearLayout) findViewById(R.id.linear_nextActivityBtn);
		linear_nextActivityBtn.setOnClickListener(this);
		linear_returnButton=(LinearLayout) findViewById(R.id.linear_returnButton);
		linear_returnButton.setOnClickListener(this);
		linear_annNoData=(LinearLayout)findViewById(R.id.linear_annNoData);
		tv_maintopTitleBtn=(TextView) findViewById(R.id.tv_maintopTitleBtn);
		tv_maintopTitleBtn.setText("公告管理");
		icet_search=(IconCenterEditText) findViewById(R.id.icetsearch);
		listView = (XListView) findViewById(R.id.listview_annount);
		// Load-more stays off until getResult sees more than 8 items.
		listView.setPullRefreshEnable(true);
	    //设置是否允许加载更多
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(Simpleutils.getNewTime());
		urlList=ZenmeVanUrl.getAnnount(uid_ment);
		initData(urlList);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		icet_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
			@Override
			public void onSearchClick(View view) { // 单击事件
				String key = icet_search.getText().toString().trim();
				try {
					key = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The keyword is added to the current list URL, so the search uses whatever page
				// size the last refresh put into urlList.
				String keyUrl=urlList+"&k="+key;
				SearchHttp(keyUrl);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_returnButton:
			SharedPreferences shares=getSharedPreferences("user_info", Context.MODE_PRIVATE);
			if(shares.getString("annount", "").equals("ann")){
				application();
			}else{
				message();
			}
			// Whichever of the two calls runs, the user is then sent to MessageActivity and this
			// screen finishes.
			intent.setClass(Announcement.this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_nextActivityBtn:
			System.out.println("rank_add..........."+rank_add);
			// "n" means the server refused permission and "y" allows adding. Any other value,
			// including empty before the first reply, is reported as a network failure.
			if(rank_add.equals("n")){
				alert("提示！", "你暂无权限添加公告");
			}else if(rank_add.equals("y")){
				intent.putExtra("uid_creat", uid_ment);				
				intent.setClass(Announcement.this, CreateAnnount.class);
				startActivity(intent);
				finish();
			}else{
				alert("提示！", "访问网络失败");
			}
			
			break;
		default:
			break;
		}
	}
	
	/*
	 * @explain 搜索事件
	 */
	private void  SearchHttp(String url){
		mLoading.show();
		// When the global network flag is off, no request is sent and the list is hidden with an
		// error alert.
		if(ZenmeVanUrl.httpFlag){
			HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.GET,url+"&ps=12",new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mLoading.dismiss();
					rank_add="";
					listView.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					mLoading.dismiss();
					// A body shorter than 50 characters is treated as no results. The search box
					// is cleared in both branches.
					if(result.result.length()<50){
						linear_annNoData.setVisibility(View.VISIBLE);
						icet_search.setText("");
					}else{
						getResult(result.result);
						icet_search.setText("");
					}	
				}
			});
		}else{
			mLoading.dismiss();
			listView.setVisibility(View.GONE);
			String title ="提示！";
			String content ="访问网络异常";
			alert(title, content);
		}
	}
	
	
	private void initData(final String ul) {
		mLoading.show();
		HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.GET, ul,new RequestCallBack<String>() {		
			@Override
			public void onFailure(HttpException error, String msg) {
				alert("提示！", "访问网络异常");
				mLoading.dismiss();
				rank_add="";
				listView.stopLoadMore();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// The URL is compared by string value, so a response is sent to getResult or
				// addDataResult depending on which field held this URL when the request was made.
				// A URL equal to neither is dropped.
				if(ul.equals(urlList)){
					getResult(responseInfo.result);
					System.out.println("初始部分.........");
				}else if(ul.equals(urlAdd)){
					System.out.println("添加部分.........");						
					addDataResult(responseInfo.result);
				}
			}
		});
	}
	/**
	 * 解析
	 */
	private void getResult(String result){
		System.out.println("result.length()........." + result.length());
		// A short reply has no items but may still carry rank_add. It is read here so the add
		// button still works on an empty list.
		if(result.length()<40){
			linear_annNoData.setVisibility(View.VISIBLE);
			try {
				rank_add=new JSONObject(result).getString("rank_add");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// The Jackson pass is used only to count the items and decide whether load-more is on.
			// The list itself is rebuilt below from org.json.
			NoticeClass category = JackSonUtil.jsonToBean(result,NoticeClass.class);
			    classes = category.pagelist;
				System.out.println("item的数量"+classes);
				System.out.println("classes.size()。。。。。。。"+classes.size());
				if(classes.size()>8){
	
					listView.setPullLoadEnable(true);
					
				}else{
					
					listView.setPullLoadEnable(false);
					
				}
			classes = new ArrayList<NoticeClass.NeighItem>();
			try {
				JSONObject jsonObject=new JSONObject(result);
				rank_add=jsonObject.getString("rank_add");
				JSONArray jsonArray=jsonObject.getJSONArray("pagelist");
				for(int i=0;i<jsonArray.length();i++){
					NoticeClass.NeighItem noticeclass=new NoticeClass.NeighItem();
					JSONObject json=jsonArray.getJSONObject(i);
					System.out.println("json.getString;;;;;;;;;;;"+json.getString("n_title"));
					noticeclass.setTitle(json.getString("n_title"));
					noticeclass.setData(json.getString("n_pubtime"));
					noticeclass.setTimes(json.getString("n_readnum"));
					String string=json.getString("n_img");
					noticeclass.setIconaddress(string);
					String nidd=json.getString("nid");
					noticeclass.setAnnount_nid(nidd);
					getSharedPreferences("user_info", getApplicationContext().MODE_PRIVATE);
					SharedPreferences share=getSharedPreferences("user_info", Context.MODE_PRIVATE);
					System.out.println("title//////////////////////"+json.getString("n_title"));
					System.out.println("content//////////////////////"+json.getString("n_pubtime"));
					// Title and date are written to preferences for every item, so the values left
					// stored are those of the last item in the reply.
					share.edit().putString("title", json.getString("n_title")).commit();
					share.edit().putString("date", json.getString("n_pubtime")).commit();
					linear_annNoData.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					classes.add(noticeclass);
					// The adapter is rebuilt after each item, so once the loop ends it shows the
					// full list.
					mAdapter = new ListViewAdapter(Announcement.this, classes);
					listView.setAdapter(mAdapter);						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	//加载返回结果
	private void addDataResult(String result){
		System.out.println("result.length()...添加......." + result.length());
		// A short reply means no further page exists, so load-more is switched off.
		if(result.length()<40){
			listView.setPullLoadEnable(false);
		}else{
			NoticeClass category = JackSonUtil.jsonToBean(result,NoticeClass.class);
			List<NoticeClass.NeighItem> pagelist = category.pagelist;
			System.out.println("classes.....添加后结果...."+classes);	
			System.out.println("classes.....添加后结果...."+classes.size());	
			try {
				JSONObject jsonObject=new JSONObject(result);
				rank_add=jsonObject.getString("rank_add");
				JSONArray jsonArray=jsonObject.getJSONArray("pagelist");
				for(int i=0;i<jsonArray.length();i++){
					NoticeClass.NeighItem noticeclass=new NoticeClass.NeighItem();
					JSONObject json=jsonArray.getJSONObject(i);
					System.out.println("json.getString;;;;;;;;;;;"+json.getString("n_title"));
					noticeclass.setTitle(json.getString("n_title"));
					noticeclass.setData(json.getString("n_pubtime"));
					noticeclass.setTimes(json.getString("n_readnum"));
					String string=json.getString("n_img");
					noticeclass.setIconaddress(string);
					String nidd=json.getString("nid");
					noticeclass.setAnnount_nid(nidd);
					getSharedPreferences("user_info", getApplicationContext().MODE_PRIVATE);
					SharedPreferences share=getSharedPreferences("user_info", Context.MODE_PRIVATE);
					System.out.println("title//////////////////////"+json.getString("n_title"));
					System.out.println("content//////////////////////"+json.getString("n_pubtime"));
					share.edit().putString("title", json.getString("n_title")).commit();
					share.edit().putString("date", json.getString("n_pubtime")).commit();
					// New items are appended to the existing list, so earlier pages stay in order
					// ahead of the new ones.
					classes.add(noticeclass);
					System.out.println("classes.....添加后结果.gggg..."+classes);	
					System.out.println("classes.....添加后结果..gggg.."+classes.size());
					mAdapter = new ListViewAdapter(Announcement.this, classes);
					listView.setAdapter(mAdapter);						
				}
				System.out.println("classes............"+classes);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    // This runs on both branches, so the load-more footer always stops after a successful
	    // reply. On failure, initData stops it instead.
	    listView.stopLoadMore();
	}
	


	@Override
	public void onRefresh() {
		// The reload runs after 1.5 seconds. stopRefresh is called inside the delayed task, so the
		// refresh indicator stays up until the new request has been sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("下拉刷新。。。。。。。。。"+classes);
				if(classes!=null){
					// The request asks for as many items as are already shown, so a refresh keeps
					// the loaded length. For example, 20 loaded items give &ps=20.
					urlList=ZenmeVanUrl.getAnnount(uid_ment)+"&ps="+classes.size();
					initData(urlList);
				}else{
					urlList=ZenmeVanUrl.getAnnount(uid_ment);
					initData(urlList);
				}
				listView.setRefreshTime(Simpleutils.getNewTime());
				listView.stopRefresh();
			}
		}, 1500);

	}


	@Override
	public void onLoadMore() {
		System.out.println("上拉加载。。。。。。。。。。"+classes.size());
		// Integer division turns the current count into a page number. For example, 12 items give
		// (11)/10+1 = 2, and 21 items give 20/10+1 = 3.
		int pn=(classes.size()-1)/10+1;
		urlAdd =ZenmeVanUrl.getAnnount(uid_ment)+"&pn="+pn;
		System.out.println("添加网址。。。。。。。"+urlAdd);
		initData(urlAdd);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences share=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The position is shifted by one, so position 1 maps to the first entry in classes.
		System.out.println("mmmmm/////////"+classes.get(position-1).getAnnount_nid());
		// The selected nid is passed through preferences under "annountNid", not through the
		// intent.
		share.edit().putString("annountNid", classes.get(position-1).getAnnount_nid()).commit();	
		intent.setClass(this, AnnountDetial.class);
		startActivity(intent);
		finish();
	}
}
