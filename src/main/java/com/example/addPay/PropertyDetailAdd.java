/*
 * Screen for adding a fee item, with name, unit and unit-price fields. A shared MyTextWatcher
 * enables the add button only while all three fields are non-empty. A click URL-encodes the three
 * values as UTF-8, and PropertyAddTask sends them with the saved user id. The task reads the
 * reply's tmp_userstate: "1" shows a success toast and opens PropertyList, and any other value
 * shows a failure toast. The back area opens PropertyMainList or PropertyList, depending on the
 * saved propertyTYPE.
 */
package com.example.addPay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PropertyDetailAdd extends BaseActivity {
	Intent intent;
	LinearLayout linear_beforeActivity;
	TextView tv_nextActivity,tv_maintopTitle;
	EditText edt_className,edt_unit,edt_unitPrice;
	Button btn_change;
	MyTextWatcher watcher;
	/**
	 * uid is read once in idView; cname, cu and cp are set in onClick right before the task
	 * starts, and the task reads them on its background thread.
	 */
	String uid,cname,cu,cp,tmp_userstate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.property_detail);
		idView();
	}
	/**
	 * Must run after setContentView, since every lookup below uses the inflated layout.
	 */
	private void idView() {
		intent = new Intent();
		linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
		linear_beforeActivity.setOnClickListener(this);
		tv_nextActivity = (TextView) findViewById(R.id.tv_nextActivity);
		tv_nextActivity.setText("");
		tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("添加费用項目");
		edt_className = (EditText) findViewById(R.id.project_name);
		edt_unit  = (EditText) findViewById(R.id.unit);
		edt_unitPrice = (EditText) findViewById(R.id.unit_price);
		
		btn_change = (Button) findViewById(R.id.btn_payDetail);
		// The button starts half transparent and has no click listener until the watcher finds all
		// three fields filled.
		btn_change.setAlpha(0.5f);
		btn_change.setText("添加");
		watcher = new MyTextWatcher();
		edt_className.addTextChangedListener(watcher);
		edt_unit.addTextChangedListener(watcher);
		edt_unitPrice.addTextChangedListener(watcher);
		
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		uid = preferences.getString("user", "");

	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch handles this screen's two views.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.linear_beforeActivity:
			SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
			String propertyTYPE =  sharedPreferences.getString("propertyTYPE", "");
			// Only the exact value "propertys" leads to PropertyMainList; anything else, including
			// the empty default, leads to PropertyList.
			if (propertyTYPE.equals("propertys")) {
				intent.setClass(this, PropertyMainList.class);
				startActivity(intent);
				finish();
			}else {
				intent.setClass(this, PropertyList.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_payDetail:
			try {
				// The values go into a URL, so they are encoded; for example "per month" becomes
				// "per+month", and non-ASCII text becomes percent-escaped UTF-8 bytes.
				cname = URLEncoder.encode(edt_className.getText().toString(),"UTF-8");
				cu = URLEncoder.encode(edt_unit.getText().toString(),"UTF-8");
				cp = URLEncoder.encode(edt_unitPrice.getText().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("cname.........."+cname);
			System.out.println("cu.........."+cu);
			System.out.println("cp.........."+cp);
			// A new task is made on each click, because an AsyncTask instance can be executed only
			// once.
			new PropertyAddTask().execute();
			break;
		default:
			break;
		}
	}
	
	class PropertyAddTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String urlPath = UrlPath.getPropertyAdd(uid, cname, cu, cp);
			String result = GetUtils.getAsynResult(urlPath);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			super.onPostExecute(result);
			// A null or empty reply is reported as a network error, and the screen stays open.
			if (result ==null || result.equals("")) {
				Toast.makeText(PropertyDetailAdd.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_userstate = jsonObject.getString("tmp_userstate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Putting the constant first keeps the check from throwing when tmp_userstate was
				// never set.
				if ("1".equals(tmp_userstate)) {
					Toast.makeText(PropertyDetailAdd.this, "添加成功", Toast.LENGTH_SHORT).show();
					// The same Intent is reused; after success it always goes to PropertyList,
					// whatever propertyTYPE holds.
					intent.setClass(PropertyDetailAdd.this, PropertyList.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(PropertyDetailAdd.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// One watcher is shared by all three fields, so it checks all three each time instead
			// of only the changed text s.
			boolean nameFlag = false;
			boolean hyNmaeFlag = false;
			boolean numberFlag = false;
			if(edt_className.getText().length()>0){
				nameFlag = true;
			}
			if(edt_unit.getText().length()>0){
				hyNmaeFlag = true;
			}
			if(edt_unitPrice.getText().length()>0){
				numberFlag = true;
			}
			if(nameFlag && hyNmaeFlag && numberFlag){
				btn_change.setAlpha(1.0f);
				btn_change.setClickable(true);
				btn_change.setOnClickListener(PropertyDetailAdd.this);
			}else{
				btn_change.setAlpha(0.5f);
				// The button is made unclickable, but the listener set earlier stays attached.
				btn_change.setClickable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
}
