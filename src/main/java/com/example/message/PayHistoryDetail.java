/*
 * Shows one bill's details, chosen by the uid, date, house number and id keys that the history
 * screen leaves in the "user_info" preferences. idView reads those keys and prepares the arrow
 * drawables, initDatas builds the detail URL, and toHttp fetches it. disPose then fills in the
 * total, billing period and house number, shows the reminder row only for unpaid bills, and lists
 * the fee items. About 300 ms later, initView gathers each laid-out row's title, body and amount
 * views into ViewBeans so that setAnimation can make the titles expand or collapse their bodies.
 * The reminder row sends a text-message request through GetBalanceMessTask.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.HttpUtil;
import com.example.util.UrlPath;
import com.example.util.ViewBean;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.BillDetailAdapter;
import com.zenmevan.util.BillDetailCategory;
import com.zenmevan.util.ExpandAnimation;
import com.zenmevan.util.JackSonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PayHistoryDetail extends BaseActivity implements OnClickListener{
	LinearLayout linear_return,linear_letter;
	Intent intent,intent1;
	TextView textView2,tv_paySum,tv_payDetail;
	private List<BillDetailCategory.Bill> list;
	private ListView listView;
	private Handler mHandler = new Handler();
	/**
	 * Cleared while an expand or collapse animation runs, so clicks during it are ignored.
	 */
	private boolean animState =true;
	private BillDetailAdapter adapter;
	private String shishoumoney;
	private TextView lastIcon;
	/**
	 * Body view of the currently expanded section; lastIcon holds its amount label. Both are null
	 * when no section is open.
	 */
	private View lastView;
	/**
	 * Title, body and amount views of each list row, gathered by initView.
	 */
	private List<ViewBean> viewList;
	private ViewBean bean;
	private Drawable down,right;
	private String  orderid ;
	String date,uid,hounseNum,paySum,danwei,is_mobile;
	private String desc;
	int count;
	TextView detailTime;
	private String wy_ordersn;
	private String house_number;
	String sum;
	String urlDetail;
	String price,idItem,ids,hounseNumber,user_mobile,code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.paybill_detail);
		
		idView(); 
	}
	
	public void idView(){
		// The bill shown is chosen by the preference keys read below, not by extras on this
		// intent.
		intent1 =getIntent();
		intent=new Intent();
		SharedPreferences sp=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uid=sp.getString("user", "");
		hounseNumber = sp.getString("hounseNums", "");
		ids = sp.getString("ids", "");
		date = sp.getString("dates", "");


		linear_return=(LinearLayout)findViewById(R.id.returns_payDetail);
		linear_return.setOnClickListener(this);
		linear_letter=(LinearLayout)findViewById(R.id.linear_letter);
		linear_letter.setOnClickListener(this);
		tv_payDetail=(TextView)findViewById(R.id.tv_payDetail);
		tv_paySum=(TextView)findViewById(R.id.tv_paySum);
		listView=(ListView)findViewById(R.id.bill_detail_listview);
		detailTime=(TextView)findViewById(R.id.bill_detail_time);

		right = PayHistoryDetail.this.getResources().getDrawable(R.drawable.right);
		down = PayHistoryDetail.this.getResources().getDrawable(
				R.drawable.down);
		// setCompoundDrawables draws a drawable only within its bounds
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		viewList = new ArrayList<ViewBean>();
		System.out.println("账单详情。。。。。。。。。。。"+uid);
		System.out.println("账单详情。。。。。。。。。。。"+hounseNumber);
		System.out.println("账单详情。。。。。。。。。。。"+ids);
		System.out.println("账单详情。。。。。。。。。。。"+date);
		initDatas();
		
		
	}
	public void initDatas(){
		urlDetail =ZenmeVanUrl.getPayDetail(uid, date, hounseNumber,ids);	
		toHttp(urlDetail);
	}
	
	
	private void toHttp(String urlString){
		// No request is sent unless ZenmeVanUrl.httpFlag is set, and a failed request does
		// nothing.
		if (ZenmeVanUrl.httpFlag) {      
			HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.GET,urlString, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException arg0,
						String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Replies of 15 characters or fewer are treated as carrying no bill and change
					// nothing.
					if (responseInfo.result.length()<=15) {
					}else {
						System.out.println("成功..................");
						BillDetailCategory category=JackSonUtil.jsonToBean(responseInfo.result, BillDetailCategory.class);
						disPose(category);
					}
				}
			});
		}
	}
	
	private void disPose(final BillDetailCategory category) {
		// Both parts are read below, so the bill is shown only when both are present.
		if (category.idinfo!=null&&category.tmp_string!=null) {

			System.out.println("category.tmp_string................."+category.tmp_string);
			System.out.println("category.idinfo................."+category.idinfo);
			shishoumoney=category.idinfo.wy_shishoumoney;
			orderid = category.idinfo.id;

			tv_paySum.setText(shishoumoney);
			desc="账单时间为："+category.idinfo.wy_sdate+"至"+category.idinfo.wy_edate;
			detailTime.setText(desc);
			wy_ordersn=category.idinfo.wy_ordersn;
			house_number=category.idinfo.house_num;
			System.out.println("house_number......................"+house_number);
			tv_payDetail.setText(house_number);
			is_mobile=category.idinfo.is_mobile;
			user_mobile=category.idinfo.user_mobile;
			System.out.println("idinfo.is_state................"+category.idinfo.is_state);
			// A bill with is_state "1" is paid, so the reminder row is hidden; any other state
			// shows it.
			if(category.idinfo.is_state.equals("1")){
				linear_letter.setVisibility(View.GONE);
			}else{
				linear_letter.setVisibility(View.VISIBLE);
			}
			
			list=category.tmp_string;
			adapter=new BillDetailAdapter(PayHistoryDetail.this, list);
			listView.setAdapter(adapter);
			// Delayed so that the ListView has laid out its rows from the new adapter before
			// initView looks them up.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initView();
				}
			}, 300);
			detailTime.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}


	/** 初始化动画所需的一些参数 */
	private void initView() {
		// Counts only the rows attached to the ListView at this moment. Each row must contain
		// main_bill, which is cast to RelativeLayout, plus ll_fee_desc and bill_detail_money.
		for (int index = 0 ; index<listView .getChildCount(); index++) {
			RelativeLayout managerTitle = (RelativeLayout) (listView .getChildAt(index).findViewById(R.id.main_bill));
			View managerLayout = listView .getChildAt(index).findViewById(R.id.ll_fee_desc);
			TextView icon = (TextView) (listView .getChildAt(index).findViewById(R.id.bill_detail_money));
			bean = new ViewBean();
			bean.setViewTitle(managerTitle);
			bean.setViewLayout(managerLayout);
			bean.setViewIcon(icon);
			viewList.add(bean);

		}
		setAnimation(viewList);
	}

	/** 为每个动画中每个模块设置点击事件 */
	private void setAnimation(List<ViewBean> viewlist) {

		for (ViewBean bean : viewlist) {

			final View viewTitle=bean.getViewTitle();
			final View viewLayout=bean.getViewLayout();
			final TextView viewIcon=bean.getViewIcon();
			viewTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					executeAnimation(viewTitle,viewLayout,viewIcon);
				}
			});
		}

	}

	/** 执行动画方法 */
	private void executeAnimation(View viewTitle,View viewLayout,TextView viewIcon) {
		// anim.toggle() decides the direction, and a true result is handled as expanding: the
		// title gets the pressed background and the down arrow. If another section is already
		// recorded in lastView, this method first runs on that section to toggle it back, then
		// records the new one. If the same body is already recorded, the record is cleared
		// instead.
		if (animState) {
			//动画展开的view是layout
			ExpandAnimation anim = new ExpandAnimation(viewLayout, 300);          //三百毫秒的动画
			boolean toggle = anim.toggle();
			if (toggle) {
				//动画展开模块标题的背景逻辑
				viewTitle.setBackgroundResource(
						R.drawable.item_pressed);
				//动画展开模块标题的drawableRight图片
				viewIcon.setCompoundDrawables(null, null, down,null);
				if (lastView==null) {

					lastView=viewLayout;
					lastIcon=viewIcon;
				}else {
					if (lastView==viewLayout) {
						lastView=null;
						lastIcon=null;
					}else {
						executeAnimation(viewTitle,lastView,lastIcon);
						lastView=viewLayout;
						lastIcon=viewIcon;
					}
				}
			}else {
				// On collapse, the row whose body is recorded in lastView gets its normal
				// background and right arrow back, and the record is cleared.
				for (ViewBean bean : viewList) {
					if (lastView==bean.getViewLayout()) {
						RelativeLayout  myTitle= (RelativeLayout) bean.getViewTitle();
						TextView icon=bean.getViewIcon();
						myTitle.setBackgroundResource(
								R.drawable.item_normal);
						//动画收起模块标题的drawableRight图片
						icon.setCompoundDrawables(null, null, right,null);
						if (lastView==bean.getViewLayout()) {
							lastView=null;
							lastIcon=null;
						}
					}
				}

			}
			viewLayout .startAnimation(anim);
			anim.setAnimationListener(animationListener);
		}
	}


	//动画进行期间禁止再次触发动画
	AnimationListener animationListener = new AnimationListener() {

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
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_payDetail:
			// Starts the history screen anew, which reloads the list in its own onCreate.
			intent.setClass(this, PayHistoryBill.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_letter:
			// is_mobile "y" allows a reminder now. Any other value shows a notice that another
			// reminder is possible only after 30 minutes.
			if(is_mobile.equals("y")){
				new GetBalanceMessTask().execute();
			}else{
				String title="提示!";
				String content="需30分钟后才可再次提醒";
				alert(title, content);
			}
			break;

		default:
			break;
		}
	
		}

	/**
	 * Sends the reminder request for the bill's mobile number and date in the background, and the
	 * reply's code decides which toast is shown.
	 */
	class GetBalanceMessTask extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("user_mobile................."+user_mobile);
			System.out.println("date................."+date);
			return GetUtils.getAsynResult(UrlPath.getMessagePay(user_mobile,
						date));
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("...............///"+result);
			// Reset before parsing so that a code left from an earlier press cannot count as
			// success when this reply fails to parse.
			code=null;
			try {
				JSONObject jsonObject=new JSONObject(result);
				code=jsonObject.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 只有 code 为 "1" 才是发送成功; 解析失败或其他 code 都算失败
			Toast.makeText(PayHistoryDetail.this, "1".equals(code) ? "短信发送成功" : "短信发送失败", Toast.LENGTH_LONG).show();
			

		}

	}

}
