/*
 * Lists the areas passed in by the launching intent and lets the user pick one, add one or go
 * back. Picking an area saves its name, then sends uid and area id to the server on a background
 * task. On a "1" state it runs application() or message(), chosen by the stored annount flag, and
 * moves to MessageActivity. Adding is blocked when the stored rank_add is "n". Otherwise it marks
 * AuditArea "create1" and opens CreateAreaActivity. Back calls set() and returns to
 * MessageActivity.
 */
package com.example.weizhu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.MessageActivity;
import com.example.util.AreaList;
import com.example.util.GetUtils;
import com.example.util.UrlPath;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class ChooseAreaActivity extends BaseActivity implements
		View.OnClickListener {
	LinearLayout returns_beforActivity, linear_add;
	Intent intent;
	Intent intent2;
	Serializable areaLists;
	/**
	 * uid and rank_add come from user_info, and areaId and areaName from the tapped row.
	 * tmp_userstate and msg_info hold the last server response and persist across taps.
	 */
	String uid, areaId, areaName, tmp_userstate, msg_info,rank_add="";
	ListView listView;
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.choose_area);
		idView();
		classValue();
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		uid = preferences.getString("user", "");
		rank_add = preferences.getString("rank_add", "");
		System.out.println("rank_add............."+rank_add);
		listView = (ListView) findViewById(R.id.list);
		linear_add = (LinearLayout) findViewById(R.id.add);
		linear_add.setOnClickListener(this);
		returns_beforActivity = (LinearLayout) findViewById(R.id.returns_beforActivity);
		returns_beforActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				set();
				intent.setClass(ChooseAreaActivity.this, MessageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The launching intent must carry "areaList" as a List of AreaList. This cast and
				// the adapter's size and get calls depend on it.
				List<AreaList> Classes = (List<AreaList>) areaLists;
				areaId = Classes.get(position).getAreaId();
				areaName = Classes.get(position).getArea();
				SharedPreferences preferences = getSharedPreferences(
						"user_info", MODE_PRIVATE);
				preferences.edit().putString("areaName", areaName).commit();
				System.out.println("areaId................." + areaId);

				// areaId is assigned before execute, so doInBackground reads the id of the row
				// just tapped.
				new ChangeAreaStateTask().execute();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// Only the exact value "n" blocks adding. An empty or missing rank_add allows it.
			if (rank_add.equals("n")) {
				alert("提示！", "暂无权限添加小区");
			} else {
				SharedPreferences preferences = getSharedPreferences(
						"user_info", MODE_PRIVATE);
				String ca = "create1";
				preferences.edit().putString("AuditArea", ca).commit();
				intent.setClass(ChooseAreaActivity.this,
						CreateAreaActivity.class);
				startActivity(intent);
				finish();
			}

			break;

		default:
			break;
		}

	}

	private void classValue() {
		intent2 = getIntent();
		areaLists = intent2.getSerializableExtra("areaList");
		System.out.println("areaLists..." + areaLists);
		AreaList areaList = new AreaList();
		areaList.getArea();
		areaList.getAreaId();
		areaList.getAreaImg();
		areaList.getXq_isdef();
		adapter = new MyAdapter(areaLists);
		listView.setAdapter(adapter);
	}

	class ChangeAreaStateTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			// The request runs off the main thread, and its raw string result goes to
			// onPostExecute on the UI thread.
			String result = GetUtils.getAsynResult(UrlPath.getArea(uid, areaId));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
		
			// A null or empty result is treated as a network failure and shows a toast. The user
			// stays on this screen.
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If the JSON lacks either key, getString throws and the exception is only
					// printed. tmp_userstate then keeps whatever an earlier response set, or null
					// on the first attempt.
					tmp_userstate = jsonObject.getString("tmp_userstate");
					msg_info = jsonObject.getString("msg_info");
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Any state other than "1" leaves the user here with no message. msg_info is read
				// but not displayed in this class.
				if ("1".equals(tmp_userstate)) {
					SharedPreferences preferences = ChooseAreaActivity.this
							.getSharedPreferences("user_info", MODE_PRIVATE);
					String isAnnount = preferences.getString("annount", "");
					if (isAnnount.equals("ann")) {
						application();
					} else {
						message();
					}
					intent.setClass(ChooseAreaActivity.this,
							MessageActivity.class);
					startActivity(intent);
					finish();
				}
			} else {

				Toast.makeText(ChooseAreaActivity.this, "访问网络异常", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	class MyAdapter extends BaseAdapter {
		List<AreaList> nClasses;

		public MyAdapter(Serializable areaLists) {

			nClasses = (List<AreaList>) areaLists;
		}

		@Override
		public int getCount() {
			return nClasses.size();
		}

		@Override
		public Object getItem(int position) {
			return nClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AreaList areaList = nClasses.get(position);
			View view = getLayoutInflater().inflate(R.layout.choose_area_item,
					null);
			TextView tv_address = (TextView) view.findViewById(R.id.tv_area);
			tv_address.setText(areaList.getArea());
			// An area whose isdef flag is "y" gets the zc_2 icon on the right of its label.
			// setCompoundDrawables draws with the bounds it is given, so they are set first from
			// the drawable's minimum width and intrinsic height.
			if (areaList.getXq_isdef().equals("y")) {
				Drawable drawable = getResources().getDrawable(R.drawable.zc_2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getIntrinsicHeight());
				tv_address.setCompoundDrawables(null, null, drawable, null);
			}
			return view;
		}

	}
}
