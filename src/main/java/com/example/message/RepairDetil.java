/*
 * Shows one repair request fetched by the id in the "nid_complain" extra, with two swipe-to-delete
 * comment lists (user comments and property replies), and lets a user whose rank is "y" mark the
 * request handled or post a feedback reply. onCreate builds urlDetail and calls initData, whose
 * callback picks a handler by comparing the requested URL against the stored URL fields; getResult
 * then fills the views and stores rank and stateStr. A swipe delete records delComPosition and a
 * delete URL before calling initData, and the list changes only when the reply arrives. The two
 * AsyncTasks send the state change or feedback and, on success, reload the detail through
 * initData(urlDetail).
 */
package com.example.message;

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

public class RepairDetil extends BaseActivity implements View.OnClickListener{
	private LinearLayout comlinear;
	private LinearLayout comlinear1;
	private TextView name, time, content, location, classtype, state,comment,comment1;
	private NoScrollGridView gridView;
	private RoundImageView icon;
	LinearLayout linear_return, linear_state;
	/**
	 * Index-free pairs: adapter/comList hold user comments (newscomment), adapter1/comList1 hold
	 * property replies (wy_hf_comment); a delete removes the same position from both the list and
	 * its adapter.
	 */
	private BasicsAdapter<CommentCategory> adapter, adapter1;
	private List<CommentCategory> comList,comList1;
	private MySwipeMenuListView listView, listView1;
	private String fromNid,state1,content_state;
	private String urlDetail, urlDelCom,urlDelCom1,clinfo;
	/**
	 * Shared by both lists: set when a delete is swiped and read when that delete's reply arrives,
	 * so a second swipe before the first reply overwrites it.
	 */
	private int delComPosition;
	String stateStr,tmp_userstate;
	/**
	 * Stays "" until a detail has loaded; onClick treats any value other than "n" or "y" as a
	 * network error.
	 */
	String rank="";
	Intent intent;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_neightdetail);
		intent=new Intent();
		// The request id goes into the detail, delete-free state and feedback URLs alike.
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
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		// The user id from the "user_info" preferences defaults to "" when nothing is stored, and
		// is sent in every request URL.
		uid = sp.getString("user", "");
		// Kept in a field because initData's callback matches the response to this exact string to
		// route it to getResult.
		urlDetail = ZenmeVanUrl.getRepairDetail("3", uid, fromNid);
		System.out.println(urlDetail);
		initData(urlDetail);
		location.setVisibility(View.VISIBLE);
		

	}

	/**
	 * Every GET in this activity goes through here; onFailure does nothing, so on error the views
	 * keep whatever they already show and no deletion is applied.
	 */
	private void initData(final String url) {

		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// the request url tells which result handler applies
						if (url.equals(urlDetail)) {
							getResult(responseInfo.result);
						} else if (url.equals(urlDelCom)) {
							getDelComResilt(responseInfo.result);
						}else if (url.equals(urlDelCom1)) {
							getDelComResilt1(responseInfo.result);
						}
						

					}

				});

	}

	/**
	 * Removes the deleted user comment only when msg_info equals the exact server message; the
	 * position comes from delComPosition. An emptied list hides the section, otherwise the header
	 * count is rewritten without the two-space gap getResult uses.
	 */
	private void getDelComResilt(String result) {
		System.out.println("result.length()"+result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		if (delcom.msg_info.equals("撒消一条评论")) {
			comList.remove(delComPosition);
			adapter.remove(delComPosition);
			if(comList.size()==0){
				comlinear.setVisibility(View.GONE);
			}else {
				comment.setText("用户评论"+comList.size());
				comlinear.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Same as getDelComResilt but for property replies, their adapter and the "物业回复" header.
	 */
	private void getDelComResilt1(String result) {
		System.out.println("result.length()"+result.length());
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		if (delcom.msg_info.equals("撒消一条评论")) {
			comList1.remove(delComPosition);
			adapter1.remove(delComPosition);
			if(comList1.size()==0){
				comlinear1.setVisibility(View.GONE);
			}else {
				comment1.setText("物业回复"+comList1.size());
				comlinear1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Responses under 50 characters are treated as no data and leave the screen untouched. rank
	 * and stateStr are stored here for the state button and the handled check.
	 */
	private void getResult(String result) {
		if (result.length() >= 50) {
			RepairDetailCategory category = JackSonUtil.jsonToBean(result,
					RepairDetailCategory.class);
			rank=category.rank;
			System.out.println("rank_add....re......."+rank);
			RepairDetailCategory.NeightDetail item = category.nidinfo;
			ImageLoader.getInstance().displayImage(item.u_logo, icon);
			name.setText(item.u_nickname);
			time.setText(Simpleutils.getTimediff(item.bx_pubtime));
			content.setText(item.bx_title);
			location.setText(item.xq_name);
			classtype.setText(item.classname);
			state.setText(item.cl_state);
			state.setTextColor(getResources().getColor(R.color.red));
			stateStr=item.bx_isshow;
			// An image list of 10 characters or fewer counts as empty and hides the grid; a longer
			// one is split on commas into image URLs, e.g. "a.jpg,b.jpg" gives two thumbnails.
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
			// With replies non-null and empty, user comments are shown with a two-space count and
			// the method returns. With replies present they are bound first and control falls
			// through to the user block, e.g. 2 replies and 3 comments give "物业回复  2" and "用户评论3".
			// With replies null only the user block runs.
			comList = category.newscomment;
			comList1=category.wy_hf_comment;
			if(comList1!=null){
				if(comList1.size()==0){
					if(comList==null||comList.size()==0){
						
					}else {
						comment.setText("用户评论"+"  "+comList.size());
						setAdapter();
					}
					return;
				}else {
					System.out.println("comList1,,,,,,,,,,,,,,,,"+comList1);
					comment1.setText("物业回复"+"  "+comList1.size());
					setAdapter1();
				}
				
			}
			// A null or empty comment list binds nothing and leaves comlinear at its layout
			// visibility.
			if(comList==null||comList.size()==0){
				
			}else {
				comment.setText("用户评论"+comList.size());
				setAdapter();
			}
			

		}

	}

	/**
	 * Builds a fresh adapter over comList on every call and reinstalls the swipe menu; rows
	 * without a u_logo get the default head drawable instead of a loaded image.
	 */
	public void setAdapter() {

		adapter = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment, comList) {
			protected void convert(BasicsHolder holper, CommentCategory item) {
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time,
						Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				System.out.println("item.u_logo..............."+item.u_logo);
				if(item.u_logo.equals("")){
					holper.getView(R.id.comment_icon).setBackgroundResource(
							R.drawable.logohead);
				}else ImageLoader.getInstance().displayImage(item.u_logo,
						(RoundImageView) holper.getView(R.id.comment_icon));
			}
		};
		comlinear.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		initMenuListView();
	}
	/**
	 * Reply counterpart of setAdapter using item_comment1, comList1 and the reply swipe menu.
	 */
	public void setAdapter1() {
		System.out.println("comList1..............."+comList1);
		adapter1 = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment1, comList1) {
			protected void convert(BasicsHolder holper, CommentCategory item) {
				System.out.println("成功了吗。。。。。。。。。。。。。。");
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time,
						Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				if(item.u_logo.equals("")){
					holper.getView(R.id.comment_icon).setBackgroundResource(
							R.drawable.logohead);
				}else ImageLoader.getInstance().displayImage(item.u_logo,
						(RoundImageView) holper.getView(R.id.comment_icon));
			}
		};
		comlinear1.setVisibility(View.VISIBLE);
		adapter1.notifyDataSetChanged();
		listView1.setAdapter(adapter1);
		initMenuListView1();
	}

	/**
	 * Passes the whole URL array plus the tapped index so the pager opens on that image and can
	 * page through the rest.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Each row gets one red delete item 90dp wide. A tap stores the position, builds the delete
	 * URL from that comment's id and sends it; the row stays until getDelComResilt confirms.
	 */
	private void initMenuListView() {

		SwipeMenuCreator reator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delItem.setWidth(ZenmeVanUrl.dip2px(RepairDetil.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl.dip2px(RepairDetil.this, 8));
				menu.addMenuItem(delItem);

			}
		};

		listView.setMenuCreator(reator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				delComPosition = position;
				urlDelCom = ZenmeVanUrl.getDelTak(uid, comList.get(position).id);
				initData(urlDelCom);
				// Returning false lets the swipe list close the open menu after the tap.
				return false;
			}
		});

	}
	/**
	 * Reply list counterpart of initMenuListView, using getDelTak1 so the reply is routed to
	 * getDelComResilt1 through urlDelCom1.
	 */
	private void initMenuListView1() {

		SwipeMenuCreator reator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delItem.setWidth(ZenmeVanUrl.dip2px(RepairDetil.this, 90));
				delItem.setTitle("删除");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(ZenmeVanUrl.dip2px(RepairDetil.this, 8));
				menu.addMenuItem(delItem);

			}
		};
		listView1.setMenuCreator(reator);
		listView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				delComPosition = position;
				urlDelCom1 = ZenmeVanUrl.getDelTak1(uid, comList1.get(position).id);
				initData(urlDelCom1);
				return false;
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_2_1:
			// Goes back by starting Repair explicitly and finishing this screen, reusing the
			// intent field.
			intent.setClass(this, Repair.class);
			startActivity(intent);
			finish();
			break;
		case R.id.appl_complaint_2_1:
			System.out.println("rank_add....rea......."+rank);
			// Only "y" opens the action dialog; "n" means no permission, and an empty rank (detail
			// not yet loaded or the load failed) is reported as a network error.
			if (rank.equals("n")) {
			alert("提示！", "暂无权限处理");
		}else if(rank.equals("y")){
			showMoredialog();
		}else {
			alert("提示！", "访问网络异常");

		}
			break;

		default:
			break;
		}
	}

	/**
	 * Bottom sheet with three actions: mark handled, open the feedback dialog, or cancel. Each
	 * button cancels this dialog first.
	 */
	private void showMoredialog() {
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.complaint_dialog, null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();

		view.findViewById(R.id.reg_user).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moreDialog.cancel();
						System.out.println("stateStr..........."+stateStr);
						// stateStr comes from the last finished load; it is null until a detail
						// has loaded. The detail is reloaded once the state change succeeds.
								// A value of "1" means the entry is already handled and no state
								// request is sent.
								if (stateStr.equals("1")) {
									String title="提示！";
									String content="您已经完成处理";
									alert(title,content);
								}else {
									new ChangeStateTask1().execute();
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
		// Window attributes are changed after show() so the dialog spans the full width with no
		// decor padding and sits at the bottom.
		Window window = moreDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);

	}
	/**
	 * Feedback dialog: the typed text is URL-encoded into clinfo before FeekbackTask puts it into
	 * the request path.
	 */
	private void showMoredialog1() {
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.feedback_dailog, null);
		final Dialog moreDialog = new Dialog(this, R.style.dialog);
		moreDialog.setContentView(view);
		moreDialog.show();
		final EditText editText=(EditText) view.findViewById(R.id.edt_content);
		view.findViewById(R.id.imageView).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// UTF-8 is a charset every Java platform must support, so the catch is
							// not expected to run; if it did, clinfo would keep its earlier value.
							clinfo= URLEncoder.encode(editText.getText().toString(), "UTF-8");
							System.out.println("clinfo...................."+clinfo);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						moreDialog.cancel();
						// Hides the keyboard that the delayed timer opened for the edit box.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);
						// An empty box encodes to "" and gets an alert instead of a request.
						if(clinfo.equals("")){
							alert("提示！", "请输入回馈内容");
						}else {
							new FeekbackTask().execute();
						}
						
					}
				});

		Window window = moreDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		editText.setFocusable(true);  
		editText.setFocusableInTouchMode(true); 
		editText.requestFocus();  
		// show the keyboard once the dialog has been laid out
		Timer timer = new Timer();
		// The task runs on the Timer's own thread after 998 ms and asks the input manager to show
		// the keyboard for the focused edit box.
		timer.schedule(new TimerTask()
		 {
		 public void run()
		 {
		 InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		 inputManager.showSoftInput(editText, 0);
		 }

		 }, 998);

	}

	/**
	 * Sends the mark-as-handled request with state "1". The request runs on a background thread
	 * and the result is handled on the UI thread.
	 */
	class ChangeStateTask1 extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			String path = UrlPath.getRepairState(uid,fromNid,"1");
			String result = GetUtils.getAsynResult(path);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			// A null or empty reply means the request got no answer and shows the network error
			// toast.
			if (result!=null&&!result.equals("")) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// If parsing throws, state1 and content_state keep their values from any
					// earlier run.
					state1=jsonObject.getString("tmp_userstate");
					content_state=jsonObject.getString("msg_info");
					System.out.println("state1.........."+state1);
				} catch ( JSONException e) {
					e.printStackTrace();
				}

				// On success the server's message is toasted and the label is set at once. The
				// detail is then reloaded so stateStr is refreshed and a later tap gets the
				// "already handled" alert.
				if ("1".equals(state1)||state1=="1") {
					Toast.makeText(RepairDetil.this, content_state, Toast.LENGTH_SHORT).show();
					state.setText("已处理");
					state.setTextColor(getResources().getColor(R.color.black3));
					initData(urlDetail);
				}
			} else {
				Toast.makeText(RepairDetil.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Posts clinfo as feedback for this request. A "1" in tmp_userstate reloads the detail so the
	 * new reply shows in the reply list; any other value shows a failure toast.
	 */
	class FeekbackTask extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {
			String path = UrlPath.getFeekbackRepair(uid,fromNid,clinfo);
			String result = GetUtils.getAsynResult(path);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			if (result!=null&&!result.equals("")) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A parse failure leaves tmp_userstate at its previous value, which then
					// decides between reload and the failure toast.
					tmp_userstate=jsonObject.getString("tmp_userstate");
				} catch ( JSONException e) {
					e.printStackTrace();
				}
				if ("1".equals(tmp_userstate)) {
					initData(urlDetail);
				}else {
					Toast.makeText(RepairDetil.this, "发布失败", Toast.LENGTH_LONG)
					.show();
					
				}

			} else {
				Toast.makeText(RepairDetil.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}

		
		}

	}

}
