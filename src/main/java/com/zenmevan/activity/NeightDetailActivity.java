/*
 * Displays one neighbourhood post, chosen by the "nid" extra, together with its images and
 * comments. initData sends a GET and routes the reply by matching the address against urlDetail
 * (fill the screen) or urlDelCom (confirm a comment deletion), so both fields must be set before
 * their request is sent. Swiping a comment offers a delete item that records the row in
 * delComPosition and asks the server to remove it. When the loaded rank is "y", the top-right
 * button opens a bottom dialog that runs an AsyncTask to change the post's state, then reloads the
 * detail so the label is updated.
 */
package com.zenmevan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.base.GridviewAdapter;
import com.zenmevan.entity.CommentCategory;
import com.zenmevan.entity.DelCommet;
import com.zenmevan.entity.NeightDetailCategory;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.MySwipeMenuListView;
import com.zenmevan.view.NoScrollGridView;
import com.zenmevan.view.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class NeightDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView name, time, content,state,location,classtype,comment;
	private RoundImageView icon;
	private NoScrollGridView  gridView;
	LinearLayout linear_return, linear_state;
	Intent intent;

	private BasicsAdapter<CommentCategory> adapter;

	private LinearLayout comlinear;
	private MySwipeMenuListView listView;
	
	private List<CommentCategory> comList;
	
	String uid;
	/**
	 * Post id passed in by the list screen; it is used for the detail address and for both
	 * state-change requests.
	 */
	private String fromNid;
	String stateStr;
	private String urlDetail, urlDelCom;
	/**
	 * Row index recorded at swipe time and read when the deletion reply arrives, so a second swipe
	 * before that reply changes which row is removed.
	 */
	private int delComPosition;
	
	/**
	 * Stays "" until a detail reply is parsed; onClick treats that value like a network error.
	 */
	String rank = "";
	String msg_info,msg_info1;
	/**
	 * Written by the two state tasks and checked right after parsing to decide whether to reload.
	 */
	String tmp_userstate;
	String tmp_userstate1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_neightdetail);
		intent = new Intent();
		fromNid = getIntent().getStringExtra("nid");
		icon = (RoundImageView) findViewById(R.id.neighdetail_user_head);
		name = (TextView) findViewById(R.id.neighdetail_name);
		time = (TextView) findViewById(R.id.neighdetail_time);
		content = (TextView) findViewById(R.id.neighdetail_content);
		gridView = (NoScrollGridView) findViewById(R.id.neighdetail_gv);
		location = (TextView) findViewById(R.id.neighdetail_location);
		classtype = (TextView) findViewById(R.id.neighdetail_type);
		state = (TextView) findViewById(R.id.neighdetail_state);
		listView = (MySwipeMenuListView) findViewById(R.id.neght_listv);
		comment = (TextView) findViewById(R.id.neght_comment_count);
		comlinear = (LinearLayout) findViewById(R.id.comment_line);
		linear_return = (LinearLayout) findViewById(R.id.returns_2_1);
		linear_state = (LinearLayout) findViewById(R.id.appl_complaint_2_1);
		linear_return.setOnClickListener(this);
		linear_state.setOnClickListener(this);
		uid = getSharedPreferences("user_info", MODE_PRIVATE).getString("user", "");
		urlDetail = ZenmeVanUrl.getNeightDetail(uid, fromNid);
		System.out.println(urlDetail);
		
		initData(urlDetail);
		// The location label is made visible here, regardless of the content later loaded into it.
		location.setVisibility(View.VISIBLE);
	}
	
	private void initData(String url) {
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mLoading.dismiss();
						Toast.makeText(NeightDetailActivity.this, "访问网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mLoading.dismiss();
						// Only replies whose address equals urlDetail or urlDelCom are handled;
						// anything else is ignored after the loading dialog closes.
						if (url.equals(urlDetail)) {
							getResult(responseInfo.result);
						} else if (url.equals(urlDelCom)) {
							getDelComResilt(responseInfo.result);
						}
					}
				});
	}

	private void getDelComResilt(String result) {
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		// The local row is removed only when the server replies with this exact message; it is
		// removed from both comList and the adapter at the stored position.
		if (delcom.msg_info.equals("撒消一条评论")) {
			comList.remove(delComPosition);
			adapter.remove(delComPosition);
			// With no comments left the section is hidden; otherwise its header count is
			// rewritten, e.g. "用户评论  3".
			if (comList.size() == 0) {
				comlinear.setVisibility(View.GONE);
			} else {
				comment.setText("用户评论  " + comList.size());
				comlinear.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getResult(String result) {
		// A reply shorter than 50 characters is ignored completely, leaving the views and rank as
		// they were.
		if(result.length()>=50){
		NeightDetailCategory category = JackSonUtil.jsonToBean(result,
				NeightDetailCategory.class);
		
		// Stored for onClick, which uses it to decide whether the state dialog may be shown.
		rank=category.rank;

		NeightDetailCategory.NeightDetail item = category.nidinfo;
		ImageLoader.getInstance().displayImage(item.u_logo, icon);
		name.setText(item.u_nickname);
		name.setTextColor(getResources().getColor(R.color.blue));
		time.setText(Simpleutils.getTimediff(item.n_pubtime));
		content.setText(item.n_title);
		location.setText(item.xq_name);
		classtype.setText(item.classname);
		classtype.setTextColor(getResources().getColor(R.color.blue));
		// n_isshow "1" shows 公开 in red and "2" shows 禁止; any other value leaves the label's
		// previous text.
		stateStr=item.n_isshow;
		if(stateStr.equals("1")){
			state.setText("公开");
			state.setTextColor(getResources().getColor(R.color.red));
		}
		if(stateStr.equals("2")){
			state.setText("禁止");
			state.setTextColor(getResources().getColor(R.color.black1));
		}
		
		// As in the list screen, an imglist longer than 10 characters is split on commas into
		// image addresses; otherwise the grid is hidden.
		if(category.imglist.length()>10){
			final String[] temp=category.imglist.split(",");
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new GridviewAdapter(this, temp));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, temp);
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
		
		comList = category.newscomment;
		// The adapter and swipe menu are created only when at least one comment exists, so comList
		// may be null or empty here and the section keeps its layout default.
		if (comList != null && comList.size() != 0) {
			comment.setText("用户评论  " + comList.size());
			setAdapter();
		}
		}
	}
	
	/**
	 * Builds the comment adapter over comList, shows the comment section and attaches the
	 * swipe-to-delete menu; it expects comList to be non-null.
	 */
	public void setAdapter() {
		adapter = new BasicsAdapter<CommentCategory>(this, R.layout.item_comment, comList) {
			@Override
			protected void convert(BasicsHolder holper, CommentCategory item) {
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time, Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				ImageLoader.getInstance().displayImage(item.u_logo,
						(RoundImageView) holper.getView(R.id.comment_icon));
			}
		};
		comlinear.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		initMenuListView();

	}
	
	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(NeightDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	private void initMenuListView() {
		// Each row gets one red delete item 90 dp wide, with its text size also converted from dp
		// by dip2px.
		SwipeMenuCreator reator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delItem.setWidth(ZenmeVanUrl.dip2px(NeightDetailActivity.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl.dip2px(NeightDetailActivity.this, 8));
				menu.addMenuItem(delItem);
			}
		};
		listView.setMenuCreator(reator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is saved before the request so getDelComResilt knows which row to
				// drop, and urlDelCom is set before initData so the reply is routed correctly.
				delComPosition = position;
				urlDelCom = ZenmeVanUrl.getDelComment(uid, comList.get(position).id);
				initData(urlDelCom);
				// Returning false lets the swipe list close the opened menu after the tap.
				return false;
			}
		});
	}
	
	/**
	 * Offered while the post is in state "1"; confirming sends state "2" through
	 * NeightDetailStateTask.
	 */
	private void showMoredialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.neight_dialog,
				null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();

		// 更改邻里圈状态
		view.findViewById(R.id.reg_user).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							moreDialog.cancel();
							new NeightDetailStateTask().execute();
					}
				});
		// 取消
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moreDialog.cancel();
					}
				});
		// The window is adjusted after show() to span the full width, without decor padding,
		// anchored to the bottom.
		Window window = moreDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}
	/**
	 * Offered while the post is in state "2"; confirming sends state "1" through
	 * NeightDetailState1Task.
	 */
	private void showMoredialog1() {
		View view = LayoutInflater.from(this).inflate(R.layout.neight_dialog1,
				null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();

		// 更改邻里圈状态
		view.findViewById(R.id.reg_user).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							moreDialog.cancel();
							new NeightDetailState1Task().execute();
					}
				});
		// 取消
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moreDialog.cancel();
					}
				});
		Window window = moreDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.returns_2_1:
			// Going back starts a new list screen with the shared intent and finishes this one.
			intent.setClass(NeightDetailActivity.this, NeightActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.appl_complaint_2_1:
			// rank "n" shows a no-permission alert, "y" opens the dialog that matches the current
			// state, and any other value, including the "" held before loading, shows a
			// network-error alert.
			if (rank.equals("n")) {
				super.alert("提示", "暂无权限处理");
			} else if (rank.equals("y")) {
				if (stateStr.equals("1")) {
					showMoredialog();
				}
				if (stateStr.equals("2")) {
					showMoredialog1();
				}

			} else {
				super.alert("提示", "访问网络异常");
			}
			break;
		}
	}

	/**
	 * Sends the change to state "1" off the main thread; onPostExecute runs on the main thread and
	 * may call initData there.
	 */
	class NeightDetailState1Task extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			String re = GetUtils.getAsynResult(
					UrlPath.getNeightStrate(uid, fromNid,"1"));
			return re;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			// A null or empty reply is reported as a network error and the screen is left as it
			// is.
			if (result == null || result.equals("")) {
				Toast.makeText(NeightDetailActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A JSON failure is only printed, so tmp_userstate keeps whatever value it had
					// before this reply.
					tmp_userstate = jsonObject.getString("tmp_userstate");
					msg_info = jsonObject.getString("tmp_userstate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On "1" the detail is requested again with urlDetail, so getResult repaints the
				// state label.
				if("1".equals(tmp_userstate)){
					initData(urlDetail);
				}
			}
		}
	}
	
	/**
	 * Same flow as NeightDetailState1Task but sends state "2" and uses its own pair of fields, so
	 * the two tasks do not share results.
	 */
	class NeightDetailStateTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground1");
			String re = GetUtils.getAsynResult(
					UrlPath.getNeightStrate(uid, fromNid,"2"));
			return re;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re--公开-----" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(NeightDetailActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_userstate1 = jsonObject.getString("tmp_userstate");
					msg_info1 = jsonObject.getString("tmp_userstate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("1".equals(tmp_userstate1)){
					initData(urlDetail);
				}
			}
		}
	}
	
}
