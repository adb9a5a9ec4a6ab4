/*
 * Shows an existing role's name and its function entries, lets the user rename it and tick or
 * untick entries, and submits the change. idView reads uid and rankId from the "user_info"
 * preferences, builds the detail URL and loads it through initData. The reply fills the name box
 * and the row list, and the nav ids of ticked entries go into the shared list. The "修改" button
 * encodes the name, joins list into buffers through getListString and sends the change URL through
 * the same initData. Its callback tells the two replies apart by comparing the request URL with
 * urlList and urlSubmit, and a tmp_userstate of "1" returns to ManagersPermiss.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.RankDetailCategory;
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
import com.zenmevan.view.MySwipeMenuListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/** 
 * @description 角色详情
 */
public class RankDetail extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * One Intent instance is reused both for the back button and for the return after a successful
	 * submit.
	 */
	Intent intent;
	TextView tv_nextActivity,tv_maintopTitle;
	EditText edt_nameRank;
	LinearLayout linear_beforeActivity,linear_nextActivity;
	String uid,rankId;
	String tmp_userstate,name;
	private String urlList,urlSubmit;
	private MySwipeMenuListView listView;
	private List<RankDetailCategory.RankDetailC> comList;
	private BasicsAdapter<RankDetailCategory.RankDetailC> adapter;
	boolean isChecked;
	/**
	 * Nav ids of ticked entries, kept free of duplicates because every add is guarded by
	 * getNavFlag; getListString reads only this list.
	 */
	List<String> list = new ArrayList<String>();
	StringBuffer buffers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.rankdetail);
		// idView also starts the detail request, so the network load begins from onCreate.
		idView();
	}
	
	private void idView() {
		intent = new Intent();
		tv_nextActivity = (TextView)findViewById(R.id.tv_nextActivity);
		tv_nextActivity.setText("修改");
		tv_nextActivity.setTextColor(getResources().getColor(R.color.red));
		tv_maintopTitle = (TextView)findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("角色详情");
		tv_maintopTitle.setTextColor(getResources().getColor(R.color.black1));
		edt_nameRank = (EditText)findViewById(R.id.edt_nameRank);
		linear_beforeActivity =(LinearLayout)findViewById(R.id.linear_beforeActivity);
		linear_nextActivity =(LinearLayout)findViewById(R.id.linear_nextActivity);
		linear_beforeActivity.setOnClickListener(this);
		linear_nextActivity.setOnClickListener(this);
		listView = (MySwipeMenuListView) findViewById(R.id.rankList);
		listView.setOnItemClickListener(this);

        // Missing keys give "", and that value is passed to getRankDetail unchanged.
        SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);        
		uid = preferences.getString("user","");
		rankId = preferences.getString("rankId","");
		System.out.println("rankId............."+rankId);
		urlList = ZenmeVanUrl.getRankDetail(uid,rankId);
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
				// Encoded so the name can sit in a query string; an empty box encodes to "" and
				// reaches the alert below.
				name = URLEncoder.encode(edt_nameRank.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (name.equals("") || name.equals(null)) {
				alert("提示！", "名称不能为空");
				return;
			}
			System.out.println("buffers..........."+buffers);
			// This rebuilds buffers from the current selection; nothing selected gives an empty one.
			getListString();
			// getListString must run before this line, because the URL is built from buffers.
			urlSubmit = ZenmeVanUrl.getRankDetailChange(uid,name,buffers,rankId);
			System.out.println("urlSubmit..角色............."+urlSubmit);
			// urlSubmit is assigned before the request is sent, so the callback's equality check
			// can route this reply to submitResult.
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
				Toast.makeText(RankDetail.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				// A reply whose URL matches neither field is dropped without any message.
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
    	// Replies shorter than 50 characters are treated as carrying no data, and the list stays
    	// empty.
    	if (result.length() >= 50) {
			RankDetailCategory category = JackSonUtil.jsonToBean(result, RankDetailCategory.class);
			System.out.println("category.idinfo.rank_name.........."+category.idinfo.rank_name);
			edt_nameRank.setText(category.idinfo.rank_name);
			// The adapter works on this same list, and row clicks change item.is_check in place,
			// so later binds show the current ticks.
			comList = category.nav_list;
			// 已勾选的功能先记下, 没滚到的行也要随提交带上
			for (RankDetailCategory.RankDetailC item : comList) {
				// Any is_check value other than "n", for example "y", counts as ticked.
				if (!item.is_check.equals("n") && getNavFlag(item.nav_id)) {
					list.add(item.nav_id);
				}
			}
			setAdapter();
    	}
	}
    
    private void submitResult(String result) {
    	// Replies under 10 characters are ignored and show no toast.
    	if (result.length() >= 10) {
    		try {
				JSONObject object = new JSONObject(result);
				// If parsing fails or the key is absent, tmp_userstate keeps its earlier value;
				// with no earlier value, the failure toast shows.
				tmp_userstate = object.getString("tmp_userstate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		if ("1".equals(tmp_userstate)) {
    			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
    			intent.setClass(this, ManagersPermiss.class);
    			startActivity(intent);
    			finish();
			}else {
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
    	}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void setAdapter() {
		adapter = new BasicsAdapter<RankDetailCategory.RankDetailC>(this, R.layout.rankdetail_item, comList) {

			@Override
			protected void convert(final BasicsHolder holper, final RankDetailCategory.RankDetailC item) {
				holper.setText(R.id.tv_nameRankDetail, item.nav_name);
				// convert runs every time a row is bound, so a ticked entry may reach this add
				// several times; getNavFlag keeps its id from going in twice.
				if (item.is_check.equals("n")) {
					holper.setImageDrawable(R.id.press_state, getResources().getDrawable(R.drawable.unpress));
				}else {
					holper.setImageDrawable(R.id.press_state, getResources().getDrawable(R.drawable.press));
					if (getNavFlag(item.nav_id)) {
						list.add(item.nav_id);
					}
				}
				System.out.println("list.is_check..."+list.size());
				holper.setOnClickListener(R.id.linear_state, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("item.is_check.........."+item.nav_id);
						// Flips item.is_check and list together, so the icon on later binds and
						// the submitted ids stay in step. For example, entry "7" unticked: a click
						// adds "7" and sets "y", and a second click removes "7" and sets "n".
						if (item.is_check.equals("n")) {
							if (getNavFlag(item.nav_id)) {
								list.add(item.nav_id);
							}
							holper.setImageDrawable(R.id.press_state, getResources().getDrawable(R.drawable.press));
							item.is_check ="y";
						}else {
							if (!getNavFlag(item.nav_id)) {
								// List.remove(Object) removes the first string equal to the id.
								list.remove(item.nav_id);
							}
							holper.setImageDrawable(R.id.press_state, getResources().getDrawable(R.drawable.unpress));
							item.is_check = "n";
						}
						System.out.println("list............."+list);
					}
					
				});
			}
		};
		listView.setAdapter(adapter);
	}
	
	// true when nav_id is not yet in the selected list
	private boolean getNavFlag(String nav_id) {
		// Linear scan, so each call costs one comparison per selected id.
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
	 * Example: the selection ["3","7"] gives "3,7," with a trailing comma, and no selection gives "".
	 * The result is stored in buffers, which is what the submit reads.
	 */
	private StringBuffer getListString() {
		if (list.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (String item : list) {
				buffer.append(item).append(",");
			}
			buffers = buffer;
			return buffers;
		}
		buffers = new StringBuffer();
		return buffers;
	}
}
