/*
 * Shows the signed-in user's bill history as a pull-to-refresh list and opens one bill's detail on
 * tap. The user id and house number come from the "user_info" preferences. PayHistoryTask fetches
 * the history off the main thread, parses each "pagelist" entry into a PayUtil and binds the rows
 * through MyAdapter. Tapping a row writes that bill's house number, id and date back into the same
 * preferences under the keys PayHistoryDetail reads, then starts that screen and finishes this
 * one. The paged-loading path through onLoadMore, initData, getResult and addDataResult works on a
 * separate adapter, mAdapter.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.PayUtils;
import com.example.util.PayUtils.PayUtil;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.XListView;
import com.zenmevan.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PayHistoryBill extends BaseActivity implements OnClickListener,IXListViewListener{
	LinearLayout linear_return;
	/**
	 * Rows from the latest parsed history. They are replaced, not appended to, on each
	 * PayHistoryTask run, and the field is null until the first non-empty reply.
	 */
	List<PayUtil> listpayHistory;
	MyAdapter adapter;
	Button btn_payHistory;//缴费状态按钮
	Intent intent;
	String uid;
	String address;
	private BasicsAdapter<PayUtil> mAdapter;// 列表适配器
	private XListView xListView;
	private Handler handler = new Handler();
	private Object urlList;
	private String urlAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.pay_history);
		idView();
	}
	private void idView() {
		intent=new Intent();
		SharedPreferences sp=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uid=sp.getString("user", "");
		address = sp.getString("houseNums", "");
		System.out.println("address............"+address);
		linear_return=(LinearLayout)findViewById(R.id.returns_pay_history);
		linear_return.setOnClickListener(this);
		xListView=(XListView)findViewById(R.id.listview_payHistory);
		// Only pull-down refresh starts enabled. Load-more is never switched on here, and
		// addDataResult only turns it off.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		new PayHistoryTask().execute();
		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one so that the first data row, at list position 1, maps to item 0 of
				// the adapter.
				PayUtil payUtil = adapter.getItem(position-1);
				String hounseNum=payUtil.getHousenumber();
				String ids=payUtil.getId();
				String date1=payUtil.getDate();
				SharedPreferences sp=getSharedPreferences("user_info", Context.MODE_PRIVATE);
				// PayHistoryDetail reads these three keys to choose which bill to fetch, so the
				// key names must match there. Each put is committed separately.
				sp.edit().putString("hounseNums", hounseNum).commit();
				sp.edit().putString("ids", ids).commit();
				sp.edit().putString("dates", date1).commit();
				System.out.println(hounseNum);
				intent.setClass(PayHistoryBill.this, PayHistoryDetail.class);
				startActivity(intent);
				finish();
			}
		});
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_pay_history:
			intent.setClass(PayHistoryBill.this, PayActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	/** 下拉刷新,默认每页6条数据。 */
	public void onRefresh() {
		// The reload is posted one second later. stopRefresh runs right after the task is started,
		// so the indicator closes before the new rows arrive; the rows replace the list when the
		// task finishes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new PayHistoryTask().execute();
				xListView.setRefreshTime(Simpleutils.getNewTime());
				xListView.stopRefresh();
			}
		}, 1000);
	}

	@Override
	/** 上拉加载更多 */
	public void onLoadMore() {
		// Derives the page number from the rows held so far, at six per page with integer
		// division. For example, 7 rows give 6/6+1 = 2, 12 rows give 11/6+1 = 2, and 6 rows give
		// 5/6+1 = 1.
		int pn = (listpayHistory.size() - 1) / 6 + 1;
		urlAdd = urlList + "&pn=" + pn;
		System.out.println(urlAdd);
		initData(urlAdd);
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param url
	 */
	private void initData(final String url) {
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					
					private Object urlAdd;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Neither urlList nor this urlAdd is ever assigned, so no reply matches and
						// every reply is dropped.
						if (url.equals(urlList)) {
							getResult(responseInfo.result);
						} else if (url.equals(urlAdd)) {
							addDataResult(responseInfo.result);
						}

					}

				});
	}
	
	/**
	 * 绑定数据
	 * 
	 * @param result
	 */
	private void getResult(String result) {
		// Replies shorter than 50 characters leave the list's adapter as it was.
		if (result.length() >= 50) {
			xListView.setAdapter(mAdapter);
		}

	}
	
	/** 上拉加载更多数据 */
	private void addDataResult(String result) {

		// A short reply ends paging by disabling pull-up loading. Otherwise the page's rows are
		// appended both to listpayHistory, which drives the next page number, and to mAdapter.
		if (result.length() < 50) {
			xListView.setPullLoadEnable(false);
		} else {
			PayUtils category = JackSonUtil.jsonToBean(result,
					PayUtils.class);
			List<PayUtil> items = category.pagelist;
			listpayHistory.addAll(items);
			mAdapter.addAll(items);

		}
		xListView.stopLoadMore();
	}
	
	class MyAdapter extends BaseAdapter


	{
		List<com.example.util.PayUtils.PayUtil> nClasses;
		public MyAdapter(List<PayUtil> nClasses)
		{
			this.nClasses = nClasses;
		}

		@Override
		public int getCount()
		{
			return nClasses.size();
		}

		@Override
		public PayUtil getItem(int position)
		{
			return nClasses.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PayUtil noticeClass = getItem(position);
			View view = getLayoutInflater().inflate(R.layout.pay_table_item,null);
			TextView tv_address= (TextView)view.findViewById(R.id.tv_address);
			// Takes the second '-'-separated field of the date and parses it, so a value shaped
			// like yyyy-07 shows as 7月账单 with the leading zero dropped. A date with no '-' or with
			// a non-numeric field throws.
			String month=noticeClass.getDate().split("-")[1];
			int months=Integer.parseInt(month);
			System.out.println("months................."+months);
			tv_address.setText(months+"月账单");
			// This activity-level field is reassigned for every row, so after layout it refers to
			// whichever row was drawn last.
			btn_payHistory=(Button)view.findViewById(R.id.btn_pay);
			// Only is_state "1" counts as paid; any other value gets the red unpaid badge. Because
			// every row is freshly inflated, the unpaid branch needs no text colour reset.
			if(noticeClass.getIs_state().equals("1")){
				btn_payHistory.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
				btn_payHistory.setText("已缴");
				btn_payHistory.setTextColor(getResources().getColor(R.color.black3));
			}else{
				btn_payHistory.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));
				btn_payHistory.setText("未缴");
			}
			return view;
		}

	}
	
	class PayHistoryTask extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			System.out.println("wuyefei....................."+UrlPath.getPayHistory(uid,address));
			return GetUtils.getAsynResult(UrlPath.getPayHistory(uid,address));
		}
		@Override
		protected void onPostExecute(String result) {
			System.out.println("re---历史账单----"+result);
			// A null or empty reply is reported as a network error and leaves the current list
			// untouched.
			if (result==null||result.equals("")) {
				Toast.makeText(PayHistoryBill.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				listpayHistory = new ArrayList<PayUtil>();
				try {
					JSONObject js=new JSONObject(result);
					JSONArray jsonArray=js.getJSONArray("pagelist");
					for(int i=0;i<jsonArray.length();i++){
						PayUtil payUtil=new PayUtil();
						JSONObject json=jsonArray.getJSONObject(i);
						// Each entry must carry wy_ym, is_state, wy_housenumber and id. A missing
						// key throws JSONException, which stops parsing but keeps the rows already
						// added.
						payUtil.setDate(json.getString("wy_ym"));
						payUtil.setIs_state(json.getString("is_state"));
						payUtil.setHousenumber(json.getString("wy_housenumber"));
						payUtil.setId(json.getString("id"));
						listpayHistory.add(payUtil);
						// The adapter is rebuilt and rebound after every row, so a failure partway
						// through still shows the rows parsed so far. An empty pagelist binds
						// nothing, and the previous adapter stays in place.
						adapter = new MyAdapter(listpayHistory);
						xListView.setAdapter(adapter);  
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}
	
	}
	
	
}
