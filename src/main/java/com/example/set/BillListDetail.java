/*
 * Shows the details of one bill entry: it reads the user id from the "user_info" preferences and
 * the bill id from the launching intent, then builds the detail URL. It fetches that URL with a
 * GET request behind the loading dialog. On success it parses the JSON into a BillDetailCategory
 * and fills the text views. The bill's from_type picks the outgoing or incoming labels and colour.
 * The back button reopens BillListActivity.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.BillDetailCategory;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;

import org.zenmevan.R;

//摊派的详情
public class BillListDetail extends BaseActivity {

	/**
	 * The field names don't match what getData writes: name holds the amount, phone the house
	 * number, master the order number, address the payment type name and car the payment time.
	 */
	TextView name, phone, master, car, address, invitetime, types, tv_payDeail;
	private TextView remark, type;
	LinearLayout linear_returns, linear_goneNumber;
	private String urlDetail;
	private String gid;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.bill_list_detail);
		// A missing "user" entry gives an empty uid, which still goes into the request URL.
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		tv_payDeail = (TextView) findViewById(R.id.tv_payDeail);
		types = (TextView) findViewById(R.id.types);
		name = (TextView) findViewById(R.id.vistor_detail_vistor);
		type = (TextView) findViewById(R.id.vistor_detail_vistor1);
		phone = (TextView) findViewById(R.id.vistor_detail_vistorphone);
		car = (TextView) findViewById(R.id.vistor_detail_car);
		master = (TextView) findViewById(R.id.vistor_detail_user);
		address = (TextView) findViewById(R.id.vistor_detail_useraddress);

		remark = (TextView) findViewById(R.id.vistor_detail_vistortime);
		linear_goneNumber = (LinearLayout) findViewById(R.id.linear_goneNumber);

		linear_returns = (LinearLayout) findViewById(R.id.returns);
		// Going back starts a fresh BillListActivity and finishes this one, rather than only
		// popping the stack.
		linear_returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillListDetail.this, BillListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// The caller must pass the bill id as the "gid" extra; without it gid is null when the URL
		// is built.
		gid = getIntent().getStringExtra("gid");
		urlDetail = ZenmeVanUrl.getBillListDetail(uid, gid);

		initData();
	}

	private void initData() {
		mLoading.show();
		// The callback runs after onCreate returns, and both the failure and success paths dismiss
		// the loading dialog.
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, urlDetail, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mLoading.dismiss();
				Toast.makeText(BillListDetail.this, "访问网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mLoading.dismiss();
				// Responses shorter than 20 characters are dropped with no message, so the views
				// keep their layout defaults.
				if (arg0.result.length() >= 20) {
					getData(arg0.result);
				}
			}
		});
	}

	private void getData(String str) {
		// The parsed bean and its idinfo are used directly, and from_type and pay_remarks must be
		// non-null for the equals calls below.
		BillDetailCategory bills = JackSonUtil.jsonToBean(str, BillDetailCategory.class);
		BillDetailCategory.BillDetail bill = bills.idinfo;
		System.out.println("from_type....////" + bill.from_type);
		// A from_type of "2" or "3" counts as outgoing (black amount, "支出明细"), and "1" counts as
		// incoming (red amount, "余额明细", extra row shown). Any other value leaves these views
		// unchanged.
		if (bill.from_type.equals("3") || bill.from_type.equals("2")) {

			types.setText("出账金额");
			name.setText(bill.pay_money);
			name.setTextColor(getResources().getColor(R.color.black));
			tv_payDeail.setText("支出明细");
		}
		if (bill.from_type.equals("1") || bill.from_type == "1") {
			types.setText("入账金额");
			name.setText(bill.pay_money);
			name.setTextColor(getResources().getColor(R.color.red));
			tv_payDeail.setText("余额明细");
			linear_goneNumber.setVisibility(View.VISIBLE);
		}
		// These fields are filled whatever the from_type.
		phone.setText(bill.house_num);
		// An empty remark is shown as "无" so the row is never blank.
		if (bill.pay_remarks.equals("")) {
			remark.setText("无");
		} else {
			remark.setText(bill.pay_remarks);
		}
		master.setText(bill.order_sn);
		address.setText(bill.pay_typename);
		car.setText(bill.pay_time);
		type.setText(bill.from_typename);
	}

}
