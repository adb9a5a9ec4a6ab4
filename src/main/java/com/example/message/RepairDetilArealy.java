/*
 * Shows one repair report fetched from the server: the author's avatar, name and relative time,
 * the text, the images, the location, the category, the state, and two swipe-to-delete lists (user
 * comments and property replies). onCreate reads the report id from the intent and the user from
 * preferences, then builds the detail URL. initData sends every GET. Its success callback picks a
 * handler by comparing the requested URL with the fields urlDetail, urlDelCom and urlDelCom1, so
 * each field must hold its URL before the request goes out. A delete stores the row position in
 * delComPosition, and the matching handler removes that row. The state button opens a bottom
 * dialog whose feedback path sends text through FeekbackTask and reloads the details on success.
 */
package com.example.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zenmevan.entity.RepairDetailCategory;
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

public class RepairDetilArealy extends BaseActivity implements View.OnClickListener {
	private String urlDetail;
	Intent intent1;
	LinearLayout linear_return;
	LinearLayout linear_state;
	String stateStr;
	private RoundImageView icon;
	private TextView name;
	private TextView time;
	private TextView content;
	private NoScrollGridView gridView;
	private TextView location;
	private TextView classtype;
	private TextView state;
	private MySwipeMenuListView listView;
	private MySwipeMenuListView listView1;
	private BasicsAdapter<CommentCategory> adapter;
	private BasicsAdapter<CommentCategory> adapter1;
	private String urlDelCom;
	private TextView comment;
	private TextView comment1;
	String uid;
	private String fromNid;
	/**
	 * Row index of the pending delete; both lists write to it, and the delete handlers read it
	 * back when the response arrives.
	 */
	private int delComPosition;
	private LinearLayout comlinear;
	private LinearLayout comlinear1;
	/**
	 * Feedback text after URL encoding, set by the feedback dialog and read by FeekbackTask in the
	 * background.
	 */
	private String clinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_neightdetail);
		intent1 = new Intent();
		// The report id from the "nid_complain" extra feeds both the detail URL and the feedback
		// URL.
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
		SharedPreferences spf = getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		// With no saved "user" entry, uid is the empty string and still goes into every request
		// URL.
		uid = spf.getString("user", "");
		// The URL is kept in a field because the success callback identifies the detail response
		// by string equality with it.
		urlDetail = ZenmeVanUrl.getRepairDetail("3", uid,fromNid);
		System.out.println(urlDetail);
		initData(urlDetail);
		location.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends a GET and routes the body by which stored URL equals the one requested. The detail URL
	 * is checked first, then each delete URL. A URL matching none of them is dropped, and
	 * onFailure does nothing, so a failed request leaves the screen unchanged.
	 */
	private void initData(final String url) {

		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (url.equals(urlDetail)) {
							getResult(arg0.result);
						} else if (url.equals(urlDelCom)) {
							getDelComResilt(arg0.result);
						} else if (url.equals(urlDelCom1)) {
							getDelComResilt1(arg0.result);
						}
					}
				});

	}

	/**
	 * Parses the delete response and acts only when msg_info equals the fixed success text. The
	 * row at delComPosition is removed from comList and from the adapter. Example: with 3
	 * comments, deleting row 1 leaves 2, and the header shows a count of 2. Deleting the last
	 * remaining row hides the section instead of updating the count.
	 */
	private void getDelComResilt(String result) {
		System.out.println("result.length()" + result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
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
	 * The same as the user-comment handler but for property replies. The count text is set in both
	 * branches, so an emptied list shows 0 just before its section is hidden.
	 */
	private void getDelComResilt1(String result) {
		System.out.println("result.length()" + result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		if (delcom.msg_info.equals("撒消一条评论")) {
			comList1.remove(delComPosition);
			adapter1.remove(delComPosition);
			if (comList1.size() == 0) {
				comment1.setText("物业回复 " + comList1.size());
				comlinear1.setVisibility(View.GONE);
			} else {
				comment1.setText("物业回复 " + comList1.size());
				comlinear1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both lists are replaced on every detail load, so delete positions always refer to the latest
	 * response.
	 */
	private List<CommentCategory> comList;// 用户评论列表
	private List<CommentCategory> comList1;// 物业回复列表

	/**
	 * Fills the header views from nidinfo and then the two comment sections. Bodies shorter than
	 * 50 characters are skipped entirely, leaving every view as it was.
	 */
	private void getResult(String result) {
		if (result.length() >= 50) {
			RepairDetailCategory category = JackSonUtil.jsonToBean(result,
					RepairDetailCategory.class);
			RepairDetailCategory.NeightDetail item = category.nidinfo;
			ImageLoader.getInstance().displayImage(item.u_logo, icon);
			name.setText(item.u_nickname);
			time.setText(Simpleutils.getTimediff(item.bx_pubtime));
			content.setText(item.bx_title);

			location.setText(item.xq_name);
			classtype.setText(item.classname);
			state.setText(item.cl_state);// 标记完成后的状态
			// bx_isshow is kept for the state dialog, which shows its alert only when the value is
			// "1".
			stateStr = item.bx_isshow;
			// 判断图片数量多少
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
			// If the reply list is present but empty, user comments are handled inside that branch
			// and the method returns, so the later block does not call setAdapter a second time. A
			// non-empty reply list falls through to the user-comment block, and a null reply list
			// goes straight to it. An empty list changes neither its count nor its section's
			// visibility.
			comList = category.newscomment;
			comList1 = category.wy_hf_comment;
			if (comList1 != null) {
				if (comList1.size() == 0) {
					if (comList != null) {
						if (comList.size() == 0) {

						} else {
							comment.setText("用户评论  " + comList.size());
							setAdapter();
						}
					}
					return;
				} else {
					System.out.println("comList1,,,,,,,,,,,,,,,,"+comList1);
					comment1.setText("物业回复 " + comList1.size());
					setAdapter1();
				}
			}
			if (comList != null) {
				if (comList.size() == 0) {

				} else {
					comment.setText("用户评论  " + comList.size());
					setAdapter();
				}
			}
		}
	}

	// 用户评论适配器
	public void setAdapter() {
		adapter = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment, comList) {

			@Override
			protected void convert(BasicsHolder holper, CommentCategory item) {
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time,
						Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				// Each item's u_logo must be non-null for this comparison. An empty value shows
				// the default head drawable instead of loading an image.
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

	// 物业回复评论适配器
	public void setAdapter1() {
		System.out.println("comList1..............."+comList1);
		adapter1 = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment1, comList1) {

			@Override
			protected void convert(BasicsHolder holper, CommentCategory item) {
				System.out.println("成功了吗。。。。。。。。。。。。。。");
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
	 * Passes the whole URL array and the tapped index to ImagePagerActivity, so the viewer opens
	 * on the tapped image.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Each user-comment row gets one red delete item, 90 dp wide, with its title size taken from
	 * dip2px of 8.
	 */
	private void initMenuListView() {
		SwipeMenuCreator reator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				delItem.setWidth(ZenmeVanUrl.dip2px(RepairDetilArealy.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl.dip2px(RepairDetilArealy.this,
						8));
				menu.addMenuItem(delItem);
			}
		};

		listView.setMenuCreator(reator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position has to be recorded before the request starts, because the response
				// handler uses it to choose which row to remove.
				delComPosition = position;
				urlDelCom = ZenmeVanUrl.getDelTak(uid, comList.get(position).id);
				initData(urlDelCom);
				return false;
			}
		});
	}

	/**
	 * A separate URL field lets the dispatcher tell a reply deletion apart from a user-comment
	 * deletion.
	 */
	private String urlDelCom1;

	private void initMenuListView1() {
		SwipeMenuCreator reator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				delItem.setWidth(ZenmeVanUrl.dip2px(RepairDetilArealy.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl.dip2px(RepairDetilArealy.this,
						8));
				menu.addMenuItem(delItem);
			}
		};

		listView1.setMenuCreator(reator);

		listView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				delComPosition = position;
				// Reply rows build their delete URL with getDelTak1 from uid and the reply id.
				urlDelCom1 = ZenmeVanUrl.getDelTak1(uid, comList1.get(position).id);
				initData(urlDelCom1);
				return false;
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The return button starts RepairArely explicitly and then finishes this screen. The state
		// button opens the action dialog.
		switch (v.getId()) {
		case R.id.returns_2_1:
			intent1.setClass(this, RepairArely.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.appl_complaint_2_1:
			showMoredialog();
			break;
		}

	}

	/**
	 * 标记完成或反馈dialog
	 */
	private void showMoredialog() {
		// Opens a full-width sheet at the bottom of the screen with three actions. The first
		// closes the sheet and shows an alert only when stateStr is "1"; otherwise it just closes.
		// The second opens the feedback dialog, and the third only closes. The window padding,
		// width and gravity are changed after show.
		View view = LayoutInflater.from(RepairDetilArealy.this).inflate(
				R.layout.complaint_dialog, null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();
		view.findViewById(R.id.reg_user).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moreDialog.cancel();
						if ("1".equals(stateStr)) {
							String title = "提示";
							String content = "您已经完成处理";
							alert(title, content);
						}
					}
				});
		view.findViewById(R.id.reg_user1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moreDialog.cancel();
						showMoredialog1();
					}
				});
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

	/**
	 * 反馈dialog
	 */
	private void showMoredialog1() {
		// Opens the feedback dialog. On submit, the text is URL encoded into clinfo, the dialog
		// closes and the keyboard is toggled off. Empty input stays empty after encoding and
		// triggers a prompt. Any other text starts a new FeekbackTask.
		View view = LayoutInflater.from(RepairDetilArealy.this).inflate(
				R.layout.feedback_dailog, null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();
		final EditText editText = (EditText) view.findViewById(R.id.edt_content);
		view.findViewById(R.id.imageView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							clinfo = URLEncoder.encode(editText.getText()
									.toString(), "UTF-8");
							System.out.println("clinfo...................."
									+ clinfo);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						moreDialog.cancel();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		// 设置焦点
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// 开启软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 998);
	}

	/**
	 * Sends the feedback off the main thread using uid, fromNid and the already encoded clinfo.
	 * onPostExecute runs on the UI thread. A null or empty body shows a network error toast.
	 * Otherwise tmp_userstate is read from the JSON, and "1" reloads the details through
	 * initData(urlDetail), which runs getResult again. Any other value, including a missing field
	 * after a parse failure, shows a failure toast.
	 */
	class FeekbackTask extends AsyncTask<Void, Void, String> {
		/**
		 * Holds the state from a single response; each submit creates a new task, so no earlier
		 * value carries over.
		 */
		private String tmp_userstate;

		@Override
		protected String doInBackground(Void... arg0) {
			String url = UrlPath.getFeekbackRepair(uid, fromNid, clinfo);
			return GetUtils.getAsynResult(url);
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(RepairDetilArealy.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jo = new JSONObject(result);
					tmp_userstate = jo.getString("tmp_userstate");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if ("1".equals(tmp_userstate)) {
					initData(urlDetail);
				} else {
					Toast.makeText(RepairDetilArealy.this, "发布失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}

	}

}
