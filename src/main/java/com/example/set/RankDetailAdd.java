/*
 * Lets the user name a new role and pick its function entries, then submits it. idView reads uid
 * from "user_info", loads the full entry list through getRankDetail1 into comList and shows every
 * row unticked. Ticks are kept only as nav ids in list and are never written to the entries. The
 * "添加" button encodes the name, joins list into the buffers string through getListString and sends
 * getRankDetailAdd. The shared callback routes each reply by comparing its URL with urlList and
 * urlSubmit, and a tmp_userstate of "1" returns to ManagersPermiss.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenmevan.util.RankDetailAddCategory;
import com.zenmevan.view.MySwipeMenuListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/** 
 * @description 配置角色
 */
public class RankDetailAdd extends BaseActivity{
	Intent intent;
	TextView tv_nextActivity,tv_maintopTitle;
	EditText edt_nameRank;
	LinearLayout linear_beforeActivity,linear_nextActivity;
	String uid;
	String tmp_userstate,name;
	private String urlList,urlSubmit;
	private MySwipeMenuListView listView;
	private List<RankDetailAddCategory.RankDetailAddC> comList;
	private BasicsAdapter<RankDetailAddCategory.RankDetailAddC> adapter;
	boolean isChecked;
	/**
	 * Comma-joined selected ids, rebuilt by getListString just before each submit.
	 */
	String buffers;
	/**
	 * Selected nav ids; membership here alone decides both the row icon and the submitted ids.
	 */
	List<String> list = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.rankdetail);
		idView();
	}
	
	private void idView() {
		intent = new Intent();
		tv_nextActivity = (TextView)findViewById(R.id.tv_nextActivity);
		tv_nextActivity.setText("添加");
		tv_nextActivity.setTextColor(getResources().getColor(R.color.red));
		tv_maintopTitle = (TextView)findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("配置角色");
		tv_maintopTitle.setTextColor(getResources().getColor(R.color.black1));
		edt_nameRank = (EditText)findViewById(R.id.edt_nameRank);
		linear_beforeActivity =(LinearLayout)findViewById(R.id.linear_beforeActivity);
		linear_nextActivity =(LinearLayout)findViewById(R.id.linear_nextActivity);
		linear_beforeActivity.setOnClickListener(this);
		linear_nextActivity.setOnClickListener(this);
		// No item click listener is set, because each row toggles through its own linear_state
		// listener.
		listView = (MySwipeMenuListView) findViewById(R.id.rankList);
		SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);        
		uid = preferences.getString("user","");
		// A missing "user" key gives "", which is passed to getRankDetail1 unchanged.
		urlList = ZenmeVanUrl.getRankDetail1(uid);
		System.out.println("urlList..配置角色。。。。。。。。。"+urlList);
		initData(urlList);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_beforeActivity:
			intent.setClass(this, ManagersPermiss.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_nextActivity:
			try {
				// An empty box encodes to "", which triggers the alert below.
				name = URLEncoder.encode(edt_nameRank.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (name.equals("") || name.equals(null)) {
				alert("提示！", "名称不能为空");
				return;
			}
			System.out.println("buffers..........."+buffers);
			// When nothing is selected, buffers becomes "".
			getListString();
			// getListString must run first, because this URL reads buffers.
			urlSubmit = ZenmeVanUrl.getRankDetailAdd(uid,name,buffers);
			System.out.println("urlSubmit..配置角色。。。。。。。。。"+urlSubmit);
			initData(urlSubmit);
			break;
		default:
			break;
		}
	}

    private void initData(final String url) {
    	mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoading.dismiss();
				Toast.makeText(RankDetailAdd.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// A reply whose URL matches neither field is ignored.
				if(url.equals(urlList)){
					getResult(responseInfo.result);
				}else if(url.equals(urlSubmit)){
					System.out.println("添加部分.........");
					submitResult(responseInfo.result);
				}
			}
		});
	}
    
    private void getResult(String result) {
    	// Replies shorter than 50 characters leave the list unset and empty.
    	if (result.length() >= 50) {
			RankDetailAddCategory category = JackSonUtil.jsonToBean(result, RankDetailAddCategory.class);
			comList = category.rankvalue;
			setAdapter();
    	}
	}
    
    private void submitResult(String result) {
    	// Replies under 10 characters produce no toast at all.
    	if (result.length() >= 10) {
    		try {
				JSONObject object = new JSONObject(result);
				// A parse failure or a missing key leaves tmp_userstate as it was; with no earlier
				// value, the failure toast shows.
				tmp_userstate = object.getString("tmp_userstate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		if ("1".equals(tmp_userstate)) {
    			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
    			intent.setClass(this, ManagersPermiss.class);
    			startActivity(intent);
    			finish();
			}else {
				Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
			}
    	}
    }
    
	public void setAdapter() {
		adapter = new BasicsAdapter<RankDetailAddCategory.RankDetailAddC>(this, R.layout.rankdetail_item, comList) {

			@Override
			protected void convert(final BasicsHolder holper, final RankDetailAddCategory.RankDetailAddC item) {
				holper.setText(R.id.tv_nameRankDetail, item.nav_name);
				// Every bind shows the icon from the list, so a rebound row keeps showing its selection.
				holper.setImageDrawable(R.id.press_state, getResources().getDrawable(getNavFlag(item.nav_id) ? R.drawable.unpress : R.drawable.press));
				holper.setOnClickListener(R.id.linear_state, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("item.is_check.........."+item.nav_id);
						// Toggles on membership in list alone. For example, entry "5" not in list:
						// a click adds "5" and shows press, and the next click removes "5" and
						// shows unpress.
						if (getNavFlag(item.nav_id)) {
							list.add(item.nav_id);
							holper.setImageDrawable(R.id.press_state, getResources().getDrawable(R.drawable.press));
						}else {
							// List.remove(Object) drops the first string equal to the id.
							list.remove(item.nav_id);
							holper.setImageDrawable(R.id.press_state, getResources().getDrawable(R.drawable.unpress));
						}
					}
					
				});
			}
		};
		listView.setAdapter(adapter);
	}
	
	// true when nav_id is not yet in the selected list
	private boolean getNavFlag(String nav_id) {
		// Linear scan over the current selection, one comparison per id.
		if (list.size() > 0) {
			for (String string : list) {
				if (string.equals(nav_id)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Example: ["2","5"] becomes "2,5,", no selection "", and the result is stored in buffers for the
	 * submit.
	 */
	private String getListString() {
		if (list.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (String item : list) {
				buffer.append(item).append(",");
			}
			buffers = buffer.toString();
			return buffers;
		}
		buffers = "";
		return buffers;
	}
}
