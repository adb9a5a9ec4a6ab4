/*
 * Previews a property bill passed in through the intent, totals it, and submits it to the server.
 * idView reads the address, start and end times, hn, ny, getUid and the dataList items, sums price
 * times quantity into ssmoney, and binds the items to BillDetailPreAdapter. Tapping a row title
 * expands or collapses its detail area: initView gathers each attached row's title, detail layout
 * and icon into viewList, setAnimation wires the clicks, and executeAnimation keeps lastView and
 * lastIcon on the row marked expanded while animState blocks taps during an animation.
 * btn_propertyPre runs chuan, which encodes the fields and the item JSON into a GET URL; getResult
 * shows the server message and returns to PropertyMainList when code is "1".
 */
package com.example.addPay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.PropertyType;
import com.example.util.PropertyUtil;
import com.example.util.PropertyUtilEntity;
import com.example.util.ViewBean;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.BillDetailPreAdapter;
import com.zenmevan.util.ExpandAnimation;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PropertyMainDetail extends BaseActivity {
	/**
	 * Layout and icon of the row currently marked as expanded, or null when none is.
	 */
	private View lastView;
	private TextView lastIcon;
	private Handler mHandler = new Handler();
	/**
	 * True while no expand animation is running; the listener clears it on start and sets it on
	 * end, so taps during an animation are ignored.
	 */
	private boolean animState = true;
	private ListView listView;
	private Drawable right, down;
	private String desc;
	TextView tv_payDetail,detailTime,tv_paySum;
	private String uid,startTime,endTime,getuid,hn,ny;
	Button btn_propertyPre;
	private List<ViewBean> viewList;
	private List<PropertyType> listType;
	private ViewBean bean;
	private BillDetailPreAdapter adapter;
	private String ssmoney;
	TextView tv_detail;
	LinearLayout returns_payDetail;
	String urlList,xmstring,msg_info,code,numbersd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.paybill_detail);
		idView();
	}
	


	
	private void idView() {
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_detail.setText("账单详情预览");
		tv_payDetail = (TextView) findViewById(R.id.tv_payDetail);
		
		Intent intent = getIntent();
		String address = intent.getStringExtra("addressPre");
		tv_payDetail.setText(address);
		
		tv_paySum = (TextView) findViewById(R.id.tv_paySum);
		returns_payDetail =  (LinearLayout) findViewById(R.id.returns_payDetail);
		returns_payDetail.setOnClickListener(this);
		
		btn_propertyPre = (Button) findViewById(R.id.btn_propertyPre);
		btn_propertyPre.setOnClickListener(this);
		btn_propertyPre.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.bill_detail_listview);
		// The delayed call runs after the first layout pass, when the ListView has created its row
		// views; the direct call at the end of this method runs before any layout, when
		// getChildCount still returns 0.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		}, 300);
		detailTime = (TextView) findViewById(R.id.bill_detail_time);
		detailTime.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		Intent categoryInit = getIntent();
		startTime = categoryInit.getStringExtra("startPre");
		endTime = categoryInit.getStringExtra("endPre");
		hn = categoryInit.getStringExtra("hn");
		ny = categoryInit.getStringExtra("ny");
		getuid = categoryInit.getStringExtra("getUid");
		desc = "账单时间为：" + startTime + "至" + endTime;
		detailTime.setText(desc);
		// dataList must be an array of PropertyType, and each price and quantity must parse as a
		// double; for price 12.5 and quantity 2 the item adds 25.0.
		Object[] cObjects = (Object[]) getIntent().getSerializableExtra("dataList");
		listType = new ArrayList<PropertyType>();
		Double sum = 0.0;
		for (int i = 0; i < cObjects.length; i++) {
			PropertyType type = (PropertyType) cObjects[i];
			
			Double price = Double.valueOf(type.getPropertyPrice());
			Double quantity = Double.valueOf(type.getPropertyNum());
			
			
			sum = sum + (price*quantity);
			
			listType.add(type);
		}
		// The pattern keeps two decimals and at least one integer digit, so 25.0 shows as 25.00
		// and 0.5 as 0.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		ssmoney = df.format(sum);
		tv_paySum.setText(ssmoney);
		
		right = getResources().getDrawable(R.drawable.right);
		down = getResources().getDrawable(R.drawable.down);
		// setCompoundDrawables draws a drawable only within its bounds
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		viewList = new ArrayList<ViewBean>();
		adapter = new BillDetailPreAdapter(PropertyMainDetail.this,listType);
		listView.setAdapter(adapter);
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.returns_payDetail:
			// Back opens PropertyMainList explicitly and closes this screen.
			Intent intent = new Intent(PropertyMainDetail.this, PropertyMainList.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.btn_propertyPre:
			chuan();
			
			break;
		}
	}

	private void chuan() {
		PropertyUtil propertyUtil = new PropertyUtil();
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		// Every text value except the two user ids is URL-encoded so it can sit inside the query
		// string.
		try {
			
			propertyUtil.getdates = URLEncoder.encode(startTime,"UTF-8");
			propertyUtil.getdatee = URLEncoder.encode(endTime,"UTF-8");
			propertyUtil.getuid = getuid ;
			propertyUtil.hn = URLEncoder.encode(hn,"UTF-8");
			propertyUtil.pt = "3";
			propertyUtil.ssmoney = URLEncoder.encode(ssmoney,"UTF-8");
			
			propertyUtil.uid = uid ;
			propertyUtil.ym = URLEncoder.encode(ny,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		propertyUtil.xmstring = new ArrayList<PropertyUtilEntity>();
		for(int i=0; i<listType.size();i++){
			
			DecimalFormat df = new DecimalFormat("######0.00");
			
			// Each line total is quantity times price, formatted like the sum: 3 and 4.2 give
			// 12.600000000000001, sent as 12.60.
			double d = (Double.valueOf(listType.get(i).getPropertyNum()))*(Double.valueOf(listType.get(i).getPropertyPrice()));
			
			String stringSum = df.format(d);

			propertyUtil.xmstring.add(new PropertyUtilEntity
					(listType.get(i).getPropertyType(), listType.get(i).getPropertyUnit(), 
							listType.get(i).getPropertyNum(), listType.get(i).getPropertyPrice(), 
							listType.get(i).getPropertyId(), stringSum));
			
		}
		try {
			// The item list is serialized to JSON and then URL-encoded so it travels as a single
			// query value.
			xmstring = URLEncoder.encode(JackSonUtil.beanToJson(propertyUtil.xmstring),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		urlList = ZenmeVanUrl.getPropertyPay(propertyUtil.uid, propertyUtil.hn, propertyUtil.ym, propertyUtil.getuid, 
				propertyUtil.getdates, propertyUtil.getdatee, propertyUtil.ssmoney, xmstring);
		System.out.println("urlList................"+urlList);
		initData(urlList);
	}
	
	
	/**
	 * Only a response whose URL equals the latest submit URL is handled; a failure just closes the
	 * loading dialog.
	 */
	private void initData(final String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mLoading.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoading.dismiss();
				if(url.equals(urlList)){
					System.out.println("添加物业费列表");
					getResult(responseInfo.result);
				}
			}
		});
	}

	private void getResult(String result) {
		try {
			// If parsing throws, code and msg_info keep their earlier values, so the toast shows
			// whatever was last stored and the screen returns to PropertyMainList only when code
			// is "1".
			JSONObject jsonObject = new JSONObject(result);
			code = jsonObject.getString("code");
			msg_info = jsonObject.getString("msg_info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(PropertyMainDetail.this, msg_info, Toast.LENGTH_SHORT).show();
		if("1".equals(code)){
			Intent intent = new Intent(PropertyMainDetail.this, PropertyMainList.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 初始化视图并添加事件
	 */
	private void initView() {
		// Only rows currently attached as children are collected, and each call appends to
		// viewList without clearing it.
		for (int i = 0; i < listView.getChildCount(); i++) {
			RelativeLayout managerTitle = (RelativeLayout) listView
					.getChildAt(i).findViewById(R.id.main_bill);
			View managerLayout = listView.getChildAt(i).findViewById(
					R.id.ll_fee_desc);
			TextView icon = (TextView) listView.getChildAt(i).findViewById(
					R.id.bill_detail_money);
			// 封装对象，往集合中添加对象
			bean = new ViewBean();
			bean.setViewTitle(managerTitle);
			bean.setViewLayout(managerLayout);
			bean.setViewIcon(icon);
			viewList.add(bean);
		}
		// 为每个标题添加事件监听
		setAnimation(viewList);
	}

	/**
	 * 为标题设置动画事件
	 * 
	 * @param viewlist
	 */
	private void setAnimation(List<ViewBean> viewlist) {
		for (ViewBean bean : viewlist) {
			final View viewTitle = bean.getViewTitle();
			final View viewLayout = bean.getViewLayout();
			final TextView viewIcon = bean.getViewIcon();
			viewTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executeAnimation(viewTitle, viewLayout, viewIcon);
				}
			});
		}
	}

	/**
	 * 执行动画
	 * 
	 * @param viewTitle
	 * @param view
	 * @param icon
	 */
	private void executeAnimation(View viewTitle, View view, TextView icon) {
		// A tap while an animation runs is dropped. toggle on the new ExpandAnimation picks the
		// branch: true marks the title pressed with the down arrow, false resets the remembered
		// row to the normal background and right arrow.
		if (animState) { // 为true表示上一次动画已结束，才执行下一次动画
			ExpandAnimation anim = new ExpandAnimation(view, 300);
			boolean toggle = anim.toggle();
			if (toggle) {
				viewTitle.setBackgroundResource(R.drawable.item_pressed);
				icon.setCompoundDrawables(null, null, down, null);
				if (lastView == null) {
					lastView = view;
					lastIcon = icon;
				} else if (lastView == view) {
					lastView = null;
					lastIcon = null;
				} else {
					// Another row was remembered, so it is toggled through a recursive call before
					// this row becomes the remembered one; for example, with A remembered, tapping
					// B runs the call on A, whose other branch resets A's title and clears
					// lastView, and then lastView becomes B. animState is still true here because
					// neither animation has started yet.
					executeAnimation(viewTitle, lastView, lastIcon);
					lastView = view;
					lastIcon = icon;
				}
			} else {
				for (ViewBean bean : viewList) {
					if (lastView == bean.getViewLayout()) {
						RelativeLayout myTitle = (RelativeLayout) bean
								.getViewTitle();
						TextView myIcon = bean.getViewIcon();
						myTitle.setBackgroundResource(R.drawable.item_normal);
						myIcon.setCompoundDrawables(null, null, right, null);
						if (lastView == bean.getViewLayout()) {
							lastView = null;
							lastIcon = null;
						}
					}
				}
			}
			view.startAnimation(anim);
			// Attaching the listener after startAnimation still catches onAnimationStart, since
			// the animation only begins on the next drawn frame.
			anim.setAnimationListener(animationListener);
		}
	}

	// 动画监听器
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			animState = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animState = true;
		}
	};
	

	/**
	 * Only delegates to the base class; the extras read in idView are not refreshed from a new
	 * intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
