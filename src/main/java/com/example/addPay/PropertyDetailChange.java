/*
 * Screen for viewing and editing an existing fee item, using the same layout as the add screen.
 * The item id and the edit right come from the intent extras "Propertypay" and "rank_add".
 * PropertyTask loads the item and fills the three fields. When rank_add is "n", the fields become
 * read-only and the button stays unclickable. Otherwise MyTextWatcher enables the button once all
 * fields are filled, and PropertyChangeTask sends the encoded values with the id. A reply
 * tmp_userstate of "1" returns to PropertyList.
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

public class PropertyDetailChange extends BaseActivity {
	Intent intent;
	LinearLayout linear_beforeActivity;
	TextView tv_nextActivity, tv_maintopTitle;
	EditText edt_className, edt_unit, edt_unitPrice;
	Button btn_change;
	MyTextWatcher watcher;
	/**
	 * class_name, class_unit and class_unit_price hold the values loaded from the server; cname,
	 * cu and cp hold the URL-encoded edits that are sent back.
	 */
	String uid, cname, cu, cp, classId, tmp_userstate, rank_add, class_name,
			class_unit, class_unit_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.property_detail);
		idView();
	}

	private void idView() {
		intent = new Intent();
		linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
		linear_beforeActivity.setOnClickListener(this);
		tv_nextActivity = (TextView) findViewById(R.id.tv_nextActivity);
		tv_nextActivity.setText("");
		tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
		tv_maintopTitle.setText("费用項目详情");
		edt_className = (EditText) findViewById(R.id.project_name);
		edt_unit = (EditText) findViewById(R.id.unit);
		edt_unitPrice = (EditText) findViewById(R.id.unit_price);

		btn_change = (Button) findViewById(R.id.btn_payDetail);
		// The button gets no click listener here; in the editable case the watcher adds it.
		btn_change.setText("修改");

		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		uid = preferences.getString("user", "");

		// classId is used both to load the item and to name it in the change request.
		classId = getIntent().getStringExtra("Propertypay");
		rank_add = getIntent().getStringExtra("rank_add");
		// The task is started before the watcher is added, but its onPostExecute runs on the UI
		// thread only after idView returns. So in the editable branch, its setText calls reach the
		// watcher, and the watcher enables the button once all three fields are filled.
		new PropertyTask().execute();
		// Only the exact value "n" blocks editing; with a null key listener the fields take no
		// keyboard input, but setText still fills them.
		if (rank_add.equals("n")) {
			alert("提示！", "暂无权限修改");
			edt_className.setKeyListener(null);
			edt_unit.setKeyListener(null);
			edt_unitPrice.setKeyListener(null);
			btn_change.setAlpha(0.5f);
			btn_change.setClickable(false);
		} else {
			watcher = new MyTextWatcher();
			edt_className.addTextChangedListener(watcher);
			edt_unit.addTextChangedListener(watcher);
			edt_unitPrice.addTextChangedListener(watcher);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_beforeActivity:
			// The back area always goes to PropertyList on this screen.
			intent.setClass(this, PropertyList.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_payDetail:
			try {
				// The values are encoded as UTF-8 for the URL in the same way as on the add
				// screen; for example, a space becomes "+".
				cname = URLEncoder.encode(edt_className.getText().toString(),
						"UTF-8");
				cu = URLEncoder.encode(edt_unit.getText().toString(), "UTF-8");
				cp = URLEncoder
						.encode(edt_unitPrice.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("cname.........." + cname);
			System.out.println("cu.........." + cu);
			System.out.println("cp.........." + cp);

			new PropertyChangeTask().execute();
			break;
		default:
			break;
		}
	}

	class PropertyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String urlPath = UrlPath.getProperty(uid, classId);
			String result = GetUtils.getAsynResult(urlPath);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			super.onPostExecute(result);
			// A null or empty reply is shown as a network error, and the fields stay empty.
			if (result == null || result.equals("")) {
				Toast.makeText(PropertyDetailChange.this, "访问网络异常",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The reply must hold an "idinfo" object with three string keys; if a key is
					// missing, parsing stops there, and the fields are filled with whatever was
					// read before the failure.
					JSONObject idinfo = jsonObject.getJSONObject("idinfo");
					class_name = idinfo.getString("class_name");
					class_unit = idinfo.getString("class_unit");
					class_unit_price = idinfo.getString("class_unit_price");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The fields are filled and their text color is set to black1 even when parsing
				// failed part way.
				edt_className.setText(class_name);
				edt_className.setTextColor(getResources().getColor(R.color.black1));
				edt_unit.setText(class_unit);
				edt_unit.setTextColor(getResources().getColor(R.color.black1));
				edt_unitPrice.setText(class_unit_price);
				edt_unitPrice.setTextColor(getResources().getColor(R.color.black1));
			}
		}

	}

	class PropertyChangeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Logs the change URL, then builds the same URL again for the request.
			System.out.println("物业费的修改。。。。。。。。。。。。。"
					+ UrlPath.getPropertyChange(uid, cname, cu, cp, classId));
			String urlPath = UrlPath.getPropertyChange(uid, cname, cu, cp,
					classId);
			String result = GetUtils.getAsynResult(urlPath);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			super.onPostExecute(result);
			if (result == null || result.equals("")) {
				Toast.makeText(PropertyDetailChange.this, "访问网络异常",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_userstate = jsonObject.getString("tmp_userstate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only the exact state "1" counts as success; the constant comes first so that a
				// null state does not throw.
				if ("1".equals(tmp_userstate)) {
					Toast.makeText(PropertyDetailChange.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					intent.setClass(PropertyDetailChange.this,
							PropertyList.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(PropertyDetailChange.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Recomputes all three flags on any change, because one watcher instance serves every
			// field.
			boolean nameFlag = false;
			boolean hyNmaeFlag = false;
			boolean numberFlag = false;
			if (edt_className.getText().length() > 0) {
				nameFlag = true;
			}
			if (edt_unit.getText().length() > 0) {
				hyNmaeFlag = true;
			}
			if (edt_unitPrice.getText().length() > 0) {
				numberFlag = true;
			}
			if (nameFlag && hyNmaeFlag && numberFlag) {
				btn_change.setAlpha(1.0f);
				btn_change.setClickable(true);
				// The click listener is set each time the fields become complete; setting the same
				// listener again just replaces it.
				btn_change.setOnClickListener(PropertyDetailChange.this);
			} else {
				btn_change.setAlpha(0.5f);
				btn_change.setClickable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}
}
