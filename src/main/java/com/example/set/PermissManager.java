/*
 * Lists the area managers of the logged-in account below that account's nickname, phone number and
 * logo. idView reads the profile from the "user_info" preferences, fills the header, and starts
 * PermissManagerTask. That task fetches the "pagelist" array, turns each entry into an
 * AreaManagerMember and shows the list through MyAdapter. Tapping a row writes that member's
 * fields into the same preferences and opens PermissManagerSet, so the selection is passed through
 * preferences rather than Intent extras. The header rows open MessageActivity, CreateManager or
 * PersonalMessage, and every navigation finishes this activity.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.MessageActivity;
import com.example.util.AreaManagerMember;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/****
 * 权限管理页面
 *
 */
public class PermissManager extends BaseActivity implements View.OnClickListener {

	Intent intent;
	LinearLayout linear_returns;
	LinearLayout linear_create_manager;
	LinearLayout linear_personal;
	TextView tv_nickname, tv_username;
	ImageView img_logo;
	ListView list_manager;
	/**
	 * Null until the first non-empty reply; row clicks index into this list.
	 */
	List<AreaManagerMember> managerLists;
	MyAdapter adapter;
	/**
	 * Only rank_add gets an initial value (""); the other strings are null until idView reads
	 * them.
	 */
	String uid, logo, telephone, name, rank_add = "";

	/**
	 * 页面的加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.management);
		idView();
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// Each value falls back to "" when the key is missing.
		uid = preferences.getString("user", "");
		logo = preferences.getString("a_logo", "");
		System.out.println("");
		telephone = preferences.getString("username", "");
		name = preferences.getString("nickname", "");
		img_logo = (ImageView) findViewById(R.id.img_logo);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		list_manager = (ListView) findViewById(R.id.lv_manage);
		linear_create_manager = (LinearLayout) findViewById(R.id.create_areaMag);
		linear_returns = (LinearLayout) findViewById(R.id.returns_areaMag);
		linear_personal = (LinearLayout) findViewById(R.id.personal_message);
		linear_personal.setOnClickListener(this);
		linear_create_manager.setOnClickListener(this);
		linear_returns.setOnClickListener(this);
		tv_nickname.setText(name);
		tv_username.setText("注册帐号  " + telephone);

		// An empty stored logo shows the bundled default head image; otherwise ImageLoader loads
		// the stored value as the image URI.
		if (logo.equals("")) {
			img_logo.setBackgroundResource(R.drawable.logohead);
		} else {
			ImageLoader.getInstance().displayImage(logo, img_logo);
		}
		new PermissManagerTask().execute();
		list_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches the managerLists index because the adapter wraps this same
				// list.
				String createTime = managerLists.get(position).getReighttime();
				String phone = managerLists.get(position).getMobilephone();
				String rank = managerLists.get(position).getRank();
				String name = managerLists.get(position).getRealname();
				String aid = managerLists.get(position).getAid();
				SharedPreferences preferences = getSharedPreferences(
						"user_info", Context.MODE_PRIVATE);
				// Each value is written with its own edit and commit under the keys createTimes,
				// phones, ranks, names and aids.
				preferences.edit().putString("createTimes", createTime)
						.commit();
				preferences.edit().putString("phones", phone).commit();
				preferences.edit().putString("ranks", rank).commit();
				preferences.edit().putString("names", name).commit();
				preferences.edit().putString("aids", aid).commit();
				intent.setClass(PermissManager.this, PermissManagerSet.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_areaMag:
			set();
			intent.setClass(PermissManager.this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.create_areaMag:
			intent.setClass(PermissManager.this, CreateManager.class);
			startActivity(intent);
			finish();
			break;
		case R.id.personal_message:
			intent.setClass(PermissManager.this, PersonalMessage.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	// 适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list reference itself, so entries added to managerLists later are
		 * visible through this adapter.
		 */
		List<AreaManagerMember> members;

		public MyAdapter(List<AreaManagerMember> memberses) {
			members = memberses;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AreaManagerMember member = members.get(position);
			// A new row view is inflated on every call; it shows the member's real name and rank.
			View view = getLayoutInflater().inflate(
					R.layout.area_manager_item, null);
			TextView nicknames = (TextView) view
					.findViewById(R.id.tv_addressName);
			TextView manager = (TextView) view.findViewById(R.id.tv_tele);
			nicknames.setText(member.getRealname());
			manager.setText(member.getRank());
			return view;
		}

	}

	// 线程
	class PermissManagerTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Same URL builder as PaySet's PayTask, called with "2" and the stored uid.
			return GetUtils.getAsynResult(UrlPath.getCompanyNameq(
					"2", uid));

		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result != null && !result.equals("")) {
				// Each non-empty reply replaces the list with a new one.
				managerLists = new ArrayList<AreaManagerMember>();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					// A missing key throws a JSONException, which is only printed; entries parsed
					// before it remain. For example, if the third entry lacks a_rank, two rows are
					// shown.
					JSONArray jsonArray = jsonObject.getJSONArray("pagelist");
					for (int i = 0; i < jsonArray.length(); i++) {
						AreaManagerMember member = new AreaManagerMember();
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						member.setAid(jsonObject1.getString("aid"));
						member.setLogo(jsonObject1.getString("a_logo"));
						member.setMobilephone(jsonObject1
								.getString("a_mobilephone"));
						member.setNickname(jsonObject1.getString("a_nickname"));
						member.setRank(jsonObject1.getString("a_rank"));
						member.setRealname(jsonObject1.getString("a_realname"));
						member.setReighttime(jsonObject1
								.getString("a_reighttime"));
						managerLists.add(member);
						// The adapter is set after each added member, so an empty pagelist sets no
						// adapter at all.
						adapter = new MyAdapter(managerLists);
						list_manager.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null or empty reply only shows the network error toast.
				Toast.makeText(PermissManager.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}
}
