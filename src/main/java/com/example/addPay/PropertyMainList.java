/*
 * Screen for drafting a property bill. On start it requests the house-number list and the fee-item
 * list; picking a house requests that house's residents. Each reply is routed by comparing its
 * request URL with the three saved URL fields, and then fills a spinner or builds one usage input
 * per fee item. Preview checks the dates, the selections and the usages, then passes the bill to
 * PropertyMainDetail as intent extras. Every navigation away from this screen finishes it.
 */
package com.example.addPay;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.application.AddUser;
import com.example.message.PayActivity;
import com.example.util.PropertyListCategory;
import com.example.util.PropertyListCategory.PropertyListC;
import com.example.util.PropertyNameCategory;
import com.example.util.PropertyNameCategory.PropertyNameC;
import com.example.util.PropertyType;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * 创建账单: 选房号(楼号接口) -> 业主(门牌接口), 账单起止日期, 各收费项目的用量, 预览进入 PropertyMainDetail
 */
public class PropertyMainList extends BaseActivity {
	LinearLayout linear_returnButton, linear_nextActivityBtn, linear_addUser, linear_addPay, linear_property;
	Spinner sp_house, sp_user;
	TextView tv_ny, tv_startDate, tv_endDate;
	Button btn_property;
	Intent intent;
	/**
	 * The request URLs are kept so onSuccess can tell which reply arrived; urlName is rebuilt each
	 * time a house is picked.
	 */
	String uid, areaName, urlNumber, urlName, urlList;
	/**
	 * houses and users match sp_house and sp_user positions. Index i of numList is the usage input
	 * for classlist.get(i).
	 */
	List<String> houses = new ArrayList<String>();
	List<PropertyNameC> users = new ArrayList<PropertyNameC>();
	List<PropertyListC> classlist = new ArrayList<PropertyListC>();
	List<EditText> numList = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.property_mainlist);
		idView();
	}

	private void idView() {
		intent = new Intent();
		// uid is the logged-in user's key from user_info and goes into every request URL; areaName
		// only prefixes the preview address.
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		areaName = preferences.getString("areaName", "");
		linear_returnButton = (LinearLayout) findViewById(R.id.linear_returnButton);
		linear_nextActivityBtn = (LinearLayout) findViewById(R.id.linear_nextActivityBtn);
		linear_addUser = (LinearLayout) findViewById(R.id.linear_addUser);
		linear_addPay = (LinearLayout) findViewById(R.id.linear_addPay);
		linear_property = (LinearLayout) findViewById(R.id.linear_property);
		sp_house = (Spinner) findViewById(R.id.sp_house);
		sp_user = (Spinner) findViewById(R.id.sp_user);
		tv_ny = (TextView) findViewById(R.id.tv_ny);
		tv_startDate = (TextView) findViewById(R.id.tv_startDate);
		tv_endDate = (TextView) findViewById(R.id.tv_endDate);
		btn_property = (Button) findViewById(R.id.btn_property);
		linear_returnButton.setOnClickListener(this);
		linear_nextActivityBtn.setOnClickListener(this);
		linear_addUser.setOnClickListener(this);
		linear_addPay.setOnClickListener(this);
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		btn_property.setOnClickListener(this);
		// 选中房号后取该房号的住户
		sp_house.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The house number enters the query UTF-8 URL-encoded. UTF-8 is always
					// supported, so the catch is not expected to run.
					urlName = ZenmeVanUrl.getName(uid, URLEncoder.encode(houses.get(position), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				initData(urlName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		urlNumber = ZenmeVanUrl.getNumber(uid);
		urlList = ZenmeVanUrl.getPropertyList(uid);
		// The two requests run concurrently. Arrival order does not matter, since each reply fills
		// its own view.
		initData(urlNumber);
		initData(urlList);
	}

	/**
	 * Shows the loading dialog and sends a GET. The callback picks the parser by which saved URL
	 * equals this one, and a URL matching none is ignored.
	 */
	private void initData(final String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				mLoading.dismiss();
				Toast.makeText(PropertyMainList.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				try {
					// Each URL is compared with the field's current value. A residents reply for a
					// house that is no longer selected no longer equals urlName and is dropped, so
					// a late reply cannot overwrite the spinner.
					if (url.equals(urlNumber)) {
						getNumber(responseInfo.result);
					} else if (url.equals(urlName)) {
						PropertyNameCategory data = JackSonUtil.jsonToBean(responseInfo.result, PropertyNameCategory.class);
						// users is replaced wholesale, so sp_user positions index it directly in
						// preview.
						users = data.userlist;
						List<String> names = new ArrayList<String>();
						for (PropertyNameC user : users) {
							names.add(user.u_realname);
						}
						sp_user.setAdapter(new ArrayAdapter<String>(PropertyMainList.this,
								android.R.layout.simple_spinner_dropdown_item, names));
					} else if (url.equals(urlList)) {
						PropertyListCategory data = JackSonUtil.jsonToBean(responseInfo.result, PropertyListCategory.class);
						classlist = data.classlist;
						setProperty();
					}
				} catch (Exception e) {
					// Any parse error, including a missing key, is only logged, and the view it
					// would fill keeps its old content.
					e.printStackTrace();
				}
			}
		});
	}

	// 楼号 -> 单元 -> 房号, 展开成一列房号
	private void getNumber(String result) throws Exception {
		// Expected shape is {dslist:[{dsarray:[{housenum:[...]}]}]}. For example, entries with
		// rooms [101,102] and [201] flatten to 101, 102, 201 in that order.
		JSONArray dslist = new JSONObject(result).getJSONArray("dslist");
		for (int i = 0; i < dslist.length(); i++) {
			JSONArray dsarray = dslist.getJSONObject(i).getJSONArray("dsarray");
			for (int j = 0; j < dsarray.length(); j++) {
				JSONArray housenum = dsarray.getJSONObject(j).getJSONArray("housenum");
				for (int k = 0; k < housenum.length(); k++) {
					houses.add(housenum.getString(k));
				}
			}
		}
		// Once this adapter is set, the spinner reports its first selection, which loads the
		// residents of the first house.
		sp_house.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, houses));
	}

	// 每个收费项目一行, 填写用量
	private void setProperty() {
		// Clearing numList together with the rows keeps its indexes aligned with classlist, which
		// preview relies on.
		linear_property.removeAllViews();
		numList.clear();
		// One row per fee item. For example, unit price 2.5 and unit m3 show as 2.5元/m3.
		for (PropertyListC c : classlist) {
			// Inflated with the container as parent but not attached, so the row gets layout
			// params and is added explicitly below.
			View view = getLayoutInflater().inflate(R.layout.property_maini_tem, linear_property, false);
			((TextView) view.findViewById(R.id.tv_payType)).setText(c.class_name);
			((TextView) view.findViewById(R.id.tv_unitPrice)).setText(c.class_unit_price + "元/" + c.class_unit);
			numList.add((EditText) view.findViewById(R.id.edt_num));
			linear_property.addView(view);
		}
	}

	/**
	 * Opens a date picker preset to today and writes the chosen date back into the tapped text
	 * view.
	 */
	private void chooseDate(final TextView textView) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months start at 0, hence month + 1. For example, year Y, month 0, day
				// 5 becomes Y-01-05.
				String date = String.format("%d-%02d-%02d", year, month + 1, day);
				textView.setText(date);
				if (textView == tv_startDate) {
					// Only the start date sets the billing month, using its first seven characters
					// in yyyy-MM form.
					tv_ny.setText(date.substring(0, 7));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch then covers this screen's views.
		super.onClick(v);
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		switch (v.getId()) {
		case R.id.linear_returnButton:
			intent.setClass(this, PayActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_nextActivityBtn:
			intent.setClass(this, PropertyList.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_addUser:
			// AddUser 返回时回到本页
			preferences.edit().putString("propertyMains", "propertyMain").commit();
			intent.setClass(this, AddUser.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_addPay:
			// PropertyDetailAdd 返回时回到本页
			preferences.edit().putString("propertyTYPE", "propertys").commit();
			intent.setClass(this, PropertyDetailAdd.class);
			startActivity(intent);
			finish();
			break;
		// Both date fields share chooseDate, which writes into whichever view was tapped.
		case R.id.tv_startDate:
		case R.id.tv_endDate:
			chooseDate((TextView) v);
			break;
		case R.id.btn_property:
			preview();
			break;
		}
	}

	/**
	 * Collects the bill, validates it and, if it is complete, hands it to PropertyMainDetail as
	 * extras.
	 */
	private void preview() {
		String startTime = tv_startDate.getText().toString();
		String endTime = tv_endDate.getText().toString();
		int house = sp_house.getSelectedItemPosition();
		int user = sp_user.getSelectedItemPosition();
		List<PropertyType> dataList = new ArrayList<PropertyType>();
		try {
			// Only rows with non-blank usage become bill items. Double.valueOf only rejects
			// non-numbers; the trimmed text, not the parsed value, is stored.
			for (int i = 0; i < numList.size(); i++) {
				String num = numList.get(i).getText().toString().trim();
				if (!num.equals("")) {
					Double.valueOf(num);
					PropertyListC c = classlist.get(i);
					PropertyType type = new PropertyType(c.class_name, c.class_unit_price, c.class_unit, c.classid);
					type.setPropertyNum(num);
					dataList.add(type);
				}
			}
		} catch (NumberFormatException e) {
			// One bad usage aborts the whole preview before the completeness check.
			alert("提示！", "请输入正确的用量");
			return;
		}
		// A spinner with no items reports position -1. An empty house or resident list therefore
		// fails here, as does an unset date or a bill with no filled usage.
		if (house < 0 || user < 0 || user >= users.size() || startTime.equals("") || endTime.equals("") || dataList.size() == 0) {
			alert("提示！", "请填写完整的账单信息");
			return;
		}
		String hn = houses.get(house);
		PropertyNameC owner = users.get(user);
		intent.setClass(this, PropertyMainDetail.class);
		// Area name, house number and owner's real name, separated by single spaces.
		intent.putExtra("addressPre", areaName + " " + hn + " " + owner.u_realname);
		intent.putExtra("startPre", startTime);
		intent.putExtra("endPre", endTime);
		intent.putExtra("hn", hn);
		// The start date was required above, so ny holds its yyyy-MM prefix here.
		intent.putExtra("ny", tv_ny.getText().toString());
		intent.putExtra("getUid", owner.uid);
		// The items are sent as the Object[] returned by toArray, not as the List.
		intent.putExtra("dataList", (Serializable) dataList.toArray());
		startActivity(intent);
		finish();
	}
}
