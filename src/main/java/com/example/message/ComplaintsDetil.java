/*
 * Shows one property complaint with its photos, its user comments and its property replies, loaded
 * by a GET request built from the "nid_complain" intent extra and the stored user id. Every
 * request goes through initData, whose single callback picks a parser by comparing the request URL
 * with urlDetail, urlDelCom or urlDelCom1, so the matching field must be set before the request is
 * sent. Swiping a row in either list sends a delete request, and the reply handler removes that
 * row. A user whose detail reply carried rank "y" can open a bottom dialog to mark the complaint
 * handled or post a reply. Both background tasks reload the detail after the server returns "1" in
 * tmp_userstate.
 */
package com.example.message;

import android.app.Dialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.zenmevan.activity.ImagePagerActivity;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * 物业投诉详情
 * */
public class ComplaintsDetil extends BaseActivity implements
		View.OnClickListener {
	LinearLayout linear_return, linear_state;
	String uid;
	private String urlDetail;
	private RoundImageView icon;
	private TextView name;
	private TextView time;
	private TextView content;
	private TextView location;
	private TextView classtype;
	private TextView state;
	String stateStr;
	private MySwipeMenuListView listView;
	private MySwipeMenuListView listView1;

	private BasicsAdapter<CommentCategory> adapter;
	private BasicsAdapter<CommentCategory> adapter1;

	private List<CommentCategory> comList;
	private List<CommentCategory> comList1;

	/**
	 * Row index of the latest swipe-delete in either list, shared by both lists; the delete reply
	 * handlers remove the row at whatever index this holds when the reply arrives.
	 */
	private int delComPosition;
	Intent intent;
	private TextView comment, comment1;
	private LinearLayout comlinear, comlinear1;
	private NoScrollGridView gridView;
	private String fromNid, state1;
	private String clinfo;
	private String content_state;
	/**
	 * Starts empty so the action button reports a network error until a detail load sets it to "y"
	 * or "n".
	 */
	String rank = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setFullScreen();
		setContentView(R.layout.activity_neightdetail);
		// Reused by onClick to return to the complaint list.
		intent = new Intent();

		fromNid = getIntent().getStringExtra("nid_complain");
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
		listView1 = (MySwipeMenuListView) findViewById(R.id.neght_listv1);
		comment1 = (TextView) findViewById(R.id.neght_comment_count1);
		comlinear1 = (LinearLayout) findViewById(R.id.comment_line1);
		linear_return = (LinearLayout) findViewById(R.id.returns_2_1);
		linear_state = (LinearLayout) findViewById(R.id.appl_complaint_2_1);
		linear_return.setOnClickListener(this);
		linear_state.setOnClickListener(this);

		uid = getSharedPreferences("user_info", MODE_PRIVATE).getString("user",
				"");
		// Kept in a field because onSuccess recognises the detail reply by string equality with
		// it, and both background tasks reload the screen by passing it again.
		urlDetail = ZenmeVanUrl.getComplainDetail("3", uid, fromNid);
		System.out.println(urlDetail);
		initData(urlDetail);
		location.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends a GET request through the shared HttpUtil client. onSuccess compares url with the
	 * current values of the three URL fields to choose the parser; a URL matching none of them is
	 * ignored, and onFailure leaves the screen unchanged.
	 */
	private void initData(final String url) {
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (url.equals(urlDetail)) {
							getResult(responseInfo.result);
						} else if (url.equals(urlDelCom)) {
							getDelComResilt(responseInfo.result);
						} else if (url.equals(urlDelCom1)) {
							getDelComResilt1(responseInfo.result);
						}
					}
				});
	}

	// 返回用户评论删除请求结果
	private void getDelComResilt(String result) {
		// Removes the swiped user comment only when msg_info equals the fixed reply text the
		// server sends for a deleted comment. The row at delComPosition is dropped from comList
		// and from the adapter, then the section hides when empty or shows the new count, e.g. 3
		// comments become "用户评论  2".
		System.out.println("result.length()" + result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result,
				DelCommet.class);
		if (delcom.msg_info.equals("撒消一条评论")) {
			comList.remove(delComPosition);
			adapter.remove(delComPosition);
			if (comList.size() == 0) {
				comlinear.setVisibility(View.GONE);
			} else {
				comment.setText("用户评论  " + comList.size());
				comlinear.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same flow as getDelComResilt, but for the property reply list, its adapter and its "物业回复"
	 * count.
	 */
	private void getDelComResilt1(String result) {
		System.out.println("result.length()" + result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result,
				DelCommet.class);
		if (delcom.msg_info.equals("撒消一条评论")) {
			comList1.remove(delComPosition);
			adapter1.remove(delComPosition);
			if (comList1.size() == 0) {
				comlinear1.setVisibility(View.GONE);
			} else {
				comment1.setText("物业回复  " + comList1.size());
				comlinear1.setVisibility(View.VISIBLE);
			}
		}
	}

	// 返回详情请求结果
	private void getResult(String result) {
		// Replies shorter than 50 characters are ignored, so the screen keeps its previous
		// contents and rank keeps its last value.
		if (result.length() < 50) {

		} else {
			NeightDetailCategory category = JackSonUtil
					.jsonToBean(result, NeightDetailCategory.class);
			// Decides what the action button does in onClick.
			rank = category.rank;

			System.out.println("rank_add..........." + rank);
			NeightDetailCategory.NeightDetail item = category.nidinfo;
			ImageLoader.getInstance().displayImage(item.u_logo, icon);
			name.setText(item.u_nickname);
			time.setText(Simpleutils.getTimediff(item.n_pubtime));
			content.setText(item.n_title);
			location.setText(item.xq_name);
			classtype.setText(item.classname);
			state.setText(item.cl_state);
			state.setTextColor(getResources().getColor(R.color.red));
			// n_cl_state is the state code checked by the dialog, while cl_state above is only the
			// text shown in the label.
			stateStr = item.n_cl_state;
			// imglist holds comma-separated image URLs and is shown only when longer than 10
			// characters; e.g. "a.jpg,b.jpg" (11 characters) gives two grid cells, and shorter
			// strings hide the grid. The click listener captures temp, so the tapped position maps
			// directly to an index in that array.
			if (category.imglist.length() > 10) {
				final String[] temp = category.imglist.split(",");
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(new GridviewAdapter(this, temp));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrower(position, temp);
					}
				});
			} else {
				gridView.setVisibility(View.GONE);
			}

			// Replies are handled first: a non-null empty reply list shows only user comments and
			// returns early, and a non-empty one gets its adapter before user comments are set. A
			// null reply list skips replies. The user comment section is built only when
			// non-empty.
			comList = category.newscomment;
			comList1 = category.wy_hf_comment;
			if (comList1 != null && comList1.size() == 0) {
				if (comList != null && comList.size() != 0) {
					comment.setText("用户评论  " + comList.size());
					setAdapter();
				}
				return;
			} else if (comList1 != null) {
				System.out.println("comList1,,,,,,,,,,,,,,,," + comList1);
				comment1.setText("物业回复  " + comList1.size());
				setAdapter1();
			}
			if (comList != null && comList.size() != 0) {
				comment.setText("用户评论  " + comList.size());
				setAdapter();
			}

		}
	}

	/**
	 * Builds a new adapter on every call, so each detail reload replaces the previous one and
	 * registers the swipe menu again. Rows whose u_logo is empty get the default head drawable as
	 * background instead of a loaded image.
	 */
	public void setAdapter() {
		adapter = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment, comList) {
			@Override
			protected void convert(BasicsHolder holper, CommentCategory item) {
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time,
						Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				if (item.u_logo.equals("")) {
					holper.getView(R.id.comment_icon).setBackgroundResource(
							R.drawable.logohead);
				} else {
					ImageLoader.getInstance().displayImage(item.u_logo,
							(RoundImageView) holper.getView(R.id.comment_icon));
				}
			}
		};
		comlinear.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		initMenuListView();
	}

	/**
	 * Same as setAdapter, but for the property reply list and initMenuListView1.
	 */
	public void setAdapter1() {
		adapter1 = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment, comList1) {
			@Override
			protected void convert(BasicsHolder holper, CommentCategory item) {
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time,
						Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				if (item.u_logo.equals("")) {
					holper.getView(R.id.comment_icon).setBackgroundResource(
							R.drawable.logohead);
				} else {
					ImageLoader.getInstance().displayImage(item.u_logo,
							(RoundImageView) holper.getView(R.id.comment_icon));
				}
			}
		};
		comlinear1.setVisibility(View.VISIBLE);
		adapter1.notifyDataSetChanged();
		listView1.setAdapter(adapter1);
		initMenuListView1();
	}

	/**
	 * Opens the image pager with every image URL of the complaint and starts it at the tapped
	 * index.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Gives each user comment row one red delete item 90dp wide. A click stores the row index and
	 * assigns urlDelCom before calling initData, because onSuccess can only route the reply by
	 * matching that field.
	 */
	private void initMenuListView() {
		SwipeMenuCreator reator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delItem.setWidth(ZenmeVanUrl.dip2px(ComplaintsDetil.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl
						.dip2px(ComplaintsDetil.this, 8));
				menu.addMenuItem(delItem);
			}
		};
		listView.setMenuCreator(reator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				delComPosition = position;
				urlDelCom = ZenmeVanUrl.getComplaintTakeDete(uid,
						comList.get(position).id);
				initData(urlDelCom);
				return false;
			}

		});
	}

	/**
	 * Same as initMenuListView, but for property replies; it assigns urlDelCom1, which onSuccess
	 * routes to getDelComResilt1.
	 */
	private void initMenuListView1() {

		SwipeMenuCreator reator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delItem.setWidth(ZenmeVanUrl.dip2px(ComplaintsDetil.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl
						.dip2px(ComplaintsDetil.this, 8));
				menu.addMenuItem(delItem);
			}
		};
		listView1.setMenuCreator(reator);
		listView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				delComPosition = position;
				urlDelCom1 = ZenmeVanUrl.getFeekbackComp(uid,
						comList1.get(position).id);
				initData(urlDelCom1);
				return false;
			}

		});
	}

	/**
	 * Null until the first swipe-delete; initData compares with them through equals, so a null
	 * value never matches a reply.
	 */
	private String urlDelCom;
	private String urlDelCom1;

	@Override
	public void onClick(View v) {
		// The return button opens the complaint list and finishes this screen. The action button
		// acts only on rank "y", answers "n" with a no-permission alert, and treats any other
		// value as a network error.
		switch (v.getId()) {
		case R.id.returns_2_1:
			intent.setClass(this, Complaints.class);
			startActivity(intent);
			finish();
			break;
		case R.id.appl_complaint_2_1:

			System.out.println("rank_add..........." + rank);
			if (rank.equals("n")) {
				alert("提示！", "暂无权限处理");
				break;
			} else if (rank.equals("y")) {
				showMoredialog();
			} else {
				alert("提示！", "访问网络异常");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a full-width dialog at the bottom of the screen with three buttons: mark handled,
	 * reply, and cancel. Each button cancels the dialog first.
	 */
	private void showMoredialog() {
		// 创建视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.complaint_dialog, null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();
		// 标记投诉为已处理
		view.findViewById(R.id.reg_user).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moreDialog.cancel();
						System.out.println("stateStr..........." + stateStr);
						// stateStr comes from the last finished load; it is null until a detail
						// has loaded. The detail is reloaded once the state change succeeds.
						// "1" in n_cl_state means the complaint is already handled, so no request
						// is sent.
						if (stateStr.equals("1")) {
							String title = "提示！";
							String content = "该投诉您已经完成处理";
							alert(title, content);
						} else {

							new ChangeStateTask1().execute();
						}
					}
				});
		// 投诉响应
		view.findViewById(R.id.reg_user1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moreDialog.cancel();
						// 用户投诉反馈
						showMoredialog1();
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreDialog.cancel();
			}
		});

		Window window = moreDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}

	/**
	 * Shows a full-width bottom dialog with a text box. Submitting URL-encodes the text into
	 * clinfo, which FeekbackTask reads later on its background thread; e.g. "ok 1" becomes "ok+1".
	 * An empty box encodes to "" and shows an alert instead of sending.
	 */
	private void showMoredialog1() {
		// 创建视图
		View view = LayoutInflater.from(this).inflate(R.layout.feedback_dailog,
				null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();
		final EditText editText = (EditText) view
				.findViewById(R.id.edt_content);
		// 提交回馈内容
		view.findViewById(R.id.imageView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// UTF-8 support is required on every Java platform, so the catch
							// branch is not reached and clinfo always gets the encoded text.
							clinfo = URLEncoder.encode(editText.getText()
									.toString(), "UTF-8");
							System.out.println("clinfo...................."
									+ clinfo);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						moreDialog.cancel();
						// 隐藏软键盘
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);

						if (clinfo.equals("")) {
							alert("提示！", "请输入回馈内容");
						} else {
							new FeekbackTask().execute();
						}

					}
				});
		Window window = moreDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		// 延时弹出软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 998);
	}

	// 将投诉状态改为已处理
	class ChangeStateTask1 extends AsyncTask<Void, Void, String> {

		/**
		 * Sends the request to set this complaint's state to "1" for the current user.
		 * onPostExecute runs on the UI thread: an empty or null reply gives a toast. When
		 * tmp_userstate is "1", it shows msg_info, switches the label to "已处理" in green, and
		 * reloads the detail so stateStr is refreshed.
		 */
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			String url = UrlPath.getComplaintState(uid, fromNid, "1");
			return GetUtils.getAsynResult(url);
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(ComplaintsDetil.this, "访问网络异常",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					state1 = jsonObject.getString("tmp_userstate");
					content_state = jsonObject.getString("msg_info");
					System.out.println("state1.........." + state1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("1".equals(state1) || state1 == "1") {
					Toast.makeText(ComplaintsDetil.this, content_state, Toast.LENGTH_SHORT)
							.show();
					state.setText("已处理");
					state.setTextColor(getResources().getColor(R.color.greed));
					initData(urlDetail);
				}
			}
		}
	}

	// 发布回馈的接口
	class FeekbackTask extends AsyncTask<Void, Void, String> {
		/**
		 * Per-task field that stays null if the reply is not valid JSON, so a parse failure falls
		 * through to the failure toast.
		 */
		private String tmp_userstate;

		/**
		 * Posts the encoded clinfo as a reply to this complaint; on tmp_userstate "1" the detail
		 * is reloaded so the new reply appears in the property reply list.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String url = UrlPath.getFeekbackCom(uid, fromNid, clinfo);
			return GetUtils.getAsynResult(url);
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(ComplaintsDetil.this, "访问网络异常",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_userstate = jsonObject.getString("tmp_userstate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("1".equals(tmp_userstate)) {
					initData(urlDetail);
				} else {
					Toast.makeText(ComplaintsDetil.this, "发布失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

}
