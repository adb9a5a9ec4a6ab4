/*
 * Shows the signed-in user's bank cards in a swipe list and lets a button revealed by swiping
 * delete one. Setup reads the uid from the user_info preferences, builds the list URL and sends it
 * through initData. One callback serves both list and delete requests and picks its handler by
 * comparing the requested URL with urlList and urlDel. A list reply builds the adapter and only
 * then installs the swipe menu, so deleting is possible only once cards are shown. A delete
 * remembers the tapped row in delComPosition, and the reply removes that row if the server reports
 * success.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.util.BankCardCategory;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.entity.DelCommet;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.view.MySwipeMenuListView;

import java.util.List;

import org.zenmevan.R;

public class BankCardActivity1 extends BaseActivity {

	LinearLayout linear_returns, linear_gonePayList1, linear_addBankCard;
	Intent intent;
	MySwipeMenuListView listview;
	/**
	 * urlList and urlDel double as routing keys, because initData's callback compares the
	 * requested URL against them; each must be assigned before its request is sent.
	 */
	String uid, urlList, urlDel;
	private List<BankCardCategory.BankCard> mList;
	/**
	 * Row whose delete request is in flight; a second swipe-delete before the reply arrives
	 * overwrites it.
	 */
	private int delComPosition;
	private BasicsAdapter<BankCardCategory.BankCard> mAdapter;
	TextView tv_neighbor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.bankcard);
		idView();
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		// An absent uid yields an empty string, which is still placed into the list URL.
		uid = preferences.getString("user", "");
		System.out.println("uid.............." + uid);

		linear_gonePayList1 = (LinearLayout) findViewById(R.id.linear_gonePayList1);
		listview = (MySwipeMenuListView) findViewById(R.id.list_property1);

		linear_addBankCard = (LinearLayout) findViewById(R.id.linear_addBankCard);
		linear_addBankCard.setOnClickListener(this);
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);

		urlList = ZenmeVanUrl.getBillList("7", uid);
		initData(urlList);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			// Both branches finish this activity after starting the next screen, so it is not kept
			// on the back stack.
			intent.setClass(BankCardActivity1.this, My_wallet.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_addBankCard:
			intent.setClass(BankCardActivity1.this, AddBankCard.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void initData(final String url) {
		// The loading dialog is shown for list and delete requests alike and is dismissed in both
		// callbacks before any result handling.
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoading.dismiss();
						Toast.makeText(BankCardActivity1.this, "访问网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mLoading.dismiss();

						// Exact equality picks the handler; a reply whose URL matches neither
						// field only dismisses the dialog.
						if (url.equals(urlList)) {
							System.out.println("urlList............." + urlList);
							getResult(responseInfo.result);

						} else if (url.equals(urlDel)) {
							System.out.println("urlDel............." + urlDel);
							getDelComResilt(responseInfo.result);
						}
					}
				});
	}

	private void getResult(String result) {
		System.out.println("银行卡result.length()。。。。" + result.length());
		// Replies shorter than 40 characters leave the list hidden, and an empty or missing
		// pagelist also skips building the adapter.
		if (result.length() >= 40) {
			BankCardCategory category = JackSonUtil.jsonToBean(result,BankCardCategory.class);
			mList = category.pagelist;
			System.out.println("mList.size().........."+(mList == null ? 0 : mList.size()));
			if (mList != null && mList.size() != 0) {
				setAdapter();

			}
		}
	}

	private void getDelComResilt(String result) {
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		// Only the exact success text in msg_info counts; any other reply leaves the row in place.
		// On success the row at delComPosition is taken out of both mList and the adapter.
		if (delcom.msg_info.equals("删除成功")) {
			mList.remove(delComPosition);
			mAdapter.remove(delComPosition);
		}

	}

	private void setAdapter() {
		mAdapter = new BasicsAdapter<BankCardCategory.BankCard>(BankCardActivity1.this,
				R.layout.bankcard_item1, mList) {

			@Override
			protected void convert(BasicsHolder holper, BankCardCategory.BankCard item) {
				holper.setText(R.id.tv_bankType, item.getKa_yhname());
				holper.setText(R.id.tv_bankUserName, item.getKa_khr());
				holper.setText(R.id.tv_bankNumber, item.getKa_num());
			}
		};
		// The list container is revealed only here, once at least one card has arrived.
		linear_gonePayList1.setVisibility(View.VISIBLE);
		listview.setAdapter(mAdapter);
		initMenuListView();
	}

	private void initMenuListView() {
		SwipeMenuCreator reator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 删除按钮
				SwipeMenuItem delItem = new SwipeMenuItem(
						BankCardActivity1.this.getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				delItem.setWidth(ZenmeVanUrl.dip2px(BankCardActivity1.this, 90.0F));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl
						.dip2px(BankCardActivity1.this, 8.0F));
				menu.addMenuItem(delItem);
			}
		};
		listview.setMenuCreator(reator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// position indexes mList directly, so mList must stay in the adapter's order; the
				// delete handler removes the same index from both.
				delComPosition = position;
				urlDel = ZenmeVanUrl.getDelBankCard(uid, mList.get(position).id);
				initData(urlDel);
				// Returning false lets the swipe list close the menu after the tap.
				return false;
			}
		});
	}

}
