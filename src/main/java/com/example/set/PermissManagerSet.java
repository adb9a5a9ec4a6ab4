/*
 * Shows the stored details of one administrator and lets the user change that administrator's rank
 * or delete them. idView reads the administrator's fields from the "user_info" preferences, fills
 * the text views and starts the rank-list request through initData. getResult turns the reply into
 * two parallel lists of rank names and ids. Picking a name in the options popup stores the
 * matching id in getUid and runs PermissChangeTask, while the delete button asks for confirmation
 * before deleteManagerTask runs. Both tasks parse tmp_state and msg_info from the JSON reply into
 * shared fields, and a successful delete returns to PermissManager.
 */
package com.example.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.example.util.GetUtils;
import com.example.util.RankCategory;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PermissManagerSet extends BaseActivity implements
		View.OnClickListener {

	LinearLayout linear_permiss;
	LinearLayout linear_returns;
	Button btn_delete;
	LinearLayout layout_permissSet;

	TextView tv_name;
	TextView tv_permiss;
	TextView tv_phone;
	TextView tv_time;
	/**
	 * Rank id sent by PermissChangeTask; it stays empty until a picker choice sets it.
	 */
	String getUid = "";
	Intent intent;
	Intent intent2;
	String uid;
	String aid;
	String nameManager;
	String phone;
	String rank;
	String createTime;
	/**
	 * Set from the "id" extra in onActivityResult.
	 */
	String rk;
	String name = "";
	OptionsPopupWindow nameOptions;

	/**
	 * mList, nameItems and nameUidItems are filled together in the same order, so index i of the
	 * name list matches index i of the id list; the name and id lists stay null until a long
	 * enough rank-list reply arrives.
	 */
	private List<RankCategory.RankC> mList;
	private ArrayList<String> nameItems;
	private ArrayList<String> nameUidItems;

	/**
	 * onSuccess compares the requested URL with this one to decide whether the reply is the rank
	 * list.
	 */
	private String urlList;
	/**
	 * Written by whichever task finishes last; if a later reply cannot be parsed, they keep the
	 * values from an earlier reply.
	 */
	String msg_info;
	String tmp_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.permiss_manager_set);
		idView();

	}

	/**
	 * Must run after setContentView, since it looks up views in permiss_manager_set; it ends by
	 * starting the rank-list request.
	 */
	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		// Missing preference keys fall back to empty strings, so the views show blank text rather
		// than failing.
		uid = preferences.getString("user", "");
		nameManager = preferences.getString("names", "");
		phone = preferences.getString("phones", "");
		rank = preferences.getString("ranks", "");
		aid = preferences.getString("aids", "");
		createTime=preferences.getString("createTimes", "");
		
			// Created once and reused each time the rank picker is opened.
			nameOptions = new OptionsPopupWindow(this);
	
		tv_name = (TextView) findViewById(R.id.tv_nickname);
		tv_permiss = (TextView) findViewById(R.id.tv_permiss);
		tv_phone = (TextView) findViewById(R.id.tv_username);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		linear_permiss = (LinearLayout) findViewById(R.id.layout_permissSet);
		linear_returns = (LinearLayout) findViewById(R.id.returns_permissSet);
		btn_delete = (Button) findViewById(R.id.btn_deleteManager);

		// Uses the same id as linear_permiss, so both fields hold the same view and the listener
		// is set on it twice.
		layout_permissSet = (LinearLayout) findViewById(R.id.layout_permissSet);

		layout_permissSet.setOnClickListener(this);
		linear_permiss.setOnClickListener(this);
		linear_returns.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		tv_name.setText(nameManager);
		tv_permiss.setText(rank);
		tv_phone.setText(phone);
		tv_time.setText(createTime);
		
		urlList=ZenmeVanUrl.getRankManager(uid);
		initData(urlList);
	}
	/**
	 * Shows the loading dialog, sends a GET through the shared HttpUtil client and dismisses the
	 * dialog on both failure and success; only a reply to urlList is passed on to getResult.
	 */
	private void initData(final String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mLoading.dismiss();
						Toast.makeText(PermissManagerSet.this,"访问网络异常",Toast.LENGTH_SHORT).show();						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mLoading.dismiss();
						if(url.equals(urlList)){
							getResult(arg0.result);
						}
					}
				});
	}
	

	/**
	 * Responses shorter than 50 characters are treated as holding no rank list, so nameItems stays
	 * null and tapping the rank row shows the failure toast instead of the picker.
	 */
	private void getResult(String result) {
		if(result.length()>=50){
			// Jackson maps the reply onto RankCategory, and entry i of ranklist supplies item i of
			// both the name list and the id list.
			RankCategory category = JackSonUtil.jsonToBean(result, RankCategory.class);
			mList = category.ranklist;
			System.out.println("mList.size()............." + mList.size());
			nameItems = new ArrayList<String>();
			nameUidItems = new ArrayList<String>();
			for (int i = 0; i < mList.size(); i++) {
				nameItems.add(mList.get(i).rank_name);
				nameUidItems.add(mList.get(i).id);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Runs on any result code of 2 that carries data, whatever the requestCode: the returned
		// "type1" text is shown as the rank and a rank-change request is sent.
		if (resultCode == 2 && data != null) {
			tv_permiss.setText(data.getStringExtra("type1"));
			rk = data.getStringExtra("id");

			new PermissChangeTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_permissSet:
			if (nameItems == null) { // 职位列表没有取到
				Toast.makeText(PermissManagerSet.this,"访问网络异常",Toast.LENGTH_SHORT).show();
				break;
			}
			nameOptions.setPicker(nameItems);
			// The picker opens on the first entry each time, not on the current rank.
			nameOptions.setSelectOptions(0);
			nameOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					// options1 indexes both parallel lists, so the name and the id come from the
					// same rank.
					name = nameItems.get(options1);
					getUid = nameUidItems.get(options1);

					tv_permiss.setText(name);
					tv_permiss.setTextColor(getResources().getColor(R.color.black1));
					// The change request is sent as soon as a rank is picked, with no confirmation
					// step.
					new PermissChangeTask().execute();
				}
			});
			nameOptions.showAtLocation(tv_permiss,          
	                Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.btn_deleteManager:
			show();
			break;
		case R.id.returns_permissSet:
			// Reuses the activity's single intent object, so the target class set here replaces
			// any earlier one.
			intent.setClass(PermissManagerSet.this, PermissManager.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the positive button starts deleteManagerTask; both buttons close the dialog.
	 */
	private void show() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否删除该管理员")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new deleteManagerTask().execute();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	class deleteManagerTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("...............doInBackground");
			// Sends the stored uid and aid, with the literal "2" as the third argument of the
			// delete URL.
			return GetUtils.getAsynResult(UrlPath.getDeletePermiss(uid,
					aid, "2"));
		}

		@Override
		protected void onPostExecute(String re) {
			System.out.println("re-------" + re);
			// A null or empty reply is treated as a network failure; otherwise msg_info is shown,
			// and only a tmp_state of "1" leaves for PermissManager.
			if (re != null && !re.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(re);
					tmp_state = jsonObject.getString("tmp_state");
					msg_info = jsonObject.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(PermissManagerSet.this, msg_info,
						Toast.LENGTH_SHORT).show();
				if ("1".equals(tmp_state)) {
					intent.setClass(PermissManagerSet.this,
							PermissManager.class);
					startActivity(intent);
					finish();
				}
			} else {
				Toast toast = Toast.makeText(PermissManagerSet.this,
						"访问网络异常", Toast.LENGTH_LONG);
				toast.show();
			}
		}

	}

	class PermissChangeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("...............doInBackground");
			// Sends the stored uid and aid together with getUid, the rank id chosen in the picker.
			return GetUtils.getAsynResult(UrlPath.getPermissChange(uid,
					aid, getUid));
		}

		@Override
		protected void onPostExecute(String re) {
			System.out.println("re-------" + re);
			if (re != null && !re.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(re);
					tmp_state = jsonObject.getString("tmp_state");
					msg_info = jsonObject.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unlike deletion, a change reply only shows msg_info and stays on this screen.
				Toast.makeText(PermissManagerSet.this, msg_info,
						Toast.LENGTH_SHORT).show();

			} else {
				Toast toast = Toast.makeText(PermissManagerSet.this,
						"访问网络异常", Toast.LENGTH_LONG);
				toast.show();
			}
		}

	}
}
