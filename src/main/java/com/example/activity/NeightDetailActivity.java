/*
 * Shows one neighbourhood post and its comments, fetched with the nid extra passed in from the
 * list screen. initData sends GET requests, and its success callback routes each reply by URL. The
 * detail URL fills the header views, the image grid and the comment list, while the delete URL
 * updates the comment list after a swipe-menu delete. The swipe menu is attached only once
 * comments exist. Its click stores the row position in delComPosition and the delete URL in
 * urlDelCom before sending, and the reply handler relies on both.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.base.GridviewAdapter;
import com.example.entity.CommentCategory;
import com.example.entity.DelCommet;
import com.example.entity.NeightDetailCategory;
import com.example.entity.ZenmeVanUrl;
import com.example.utils.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.example.utils.ScrollListView;
import com.example.utils.Simpleutils;
import com.zenmevan.view.MySwipeMenuListView;
import com.zenmevan.view.NoScrollGridView;
import com.zenmevan.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.activity.ImagePagerActivity;

import java.util.List;

import org.zenmevan.R;

/**
 * 邻里详情页
 */
public class NeightDetailActivity extends Activity {
	/**
	 * This is the post id from the launching intent, and it is the only input used to build
	 * urlDetail.
	 */
	private String fromNid;
	private RoundImageView icon;
	private TextView name;
	private TextView time;
	private TextView content;
	private NoScrollGridView gridView;
	private TextView state;
	private TextView location;
	private TextView classtype;
	private MySwipeMenuListView listView;
	/**
	 * The adapter is created only in setAdapter, so it stays null for posts whose reply had no
	 * comments.
	 */
	private BasicsAdapter<CommentCategory> adapter;

	private List<CommentCategory> comList;
	private String urlDetail;
	private String urlDelCom;
	private TextView comment;
	/**
	 * Holds the row picked in the swipe menu, which is read back when the delete reply arrives so
	 * the same row is removed.
	 */
	private int delComPosition;
	private LinearLayout comlinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neightdetail);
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
		urlDetail = ZenmeVanUrl.getNeightDetail("2", fromNid);
		System.out.println(urlDetail);
		initData(urlDetail);
	}

	/**
	 * 获取数据
	 */
	private void initData(final String url) {
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String bean) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// Because replies are routed by URL, a reply whose URL matches neither
						// field is dropped.
						if (url.equals(urlDetail)) {
							getResult(result.result);
						} else if (url.equals(urlDelCom)) {
							getDelComResilt(result.result);
						}
					}

				});
	}

	/**
	 * 删除评论结果
	 */
	private void getDelComResilt(String result) {
		DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
		// A delete counts as successful only when msg_info equals this exact text. Any other reply
		// leaves the list as it is.
		if (delcom.msg_info.equals("撒消一条评论")) {
			// The row is removed from both comList and the adapter so that later swipe positions
			// still index the right comment.
			comList.remove(delComPosition);
			adapter.remove(delComPosition);
			// Removing the last comment hides the whole comment section. Otherwise the list height
			// is recomputed and the count label shows the new size, e.g. 3 comments become 2.
			if (comList.size() == 0) {
				comlinear.setVisibility(View.GONE);
			} else {
				ScrollListView.setListViewHeightBasedOnChildren(listView);
				comment.setText("用户评论  " + comList.size());
				comlinear.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 处理获取数据
	 */
	private void getResult(String str) {
		// Replies under 50 characters are ignored, so the views keep whatever the layout shows.
		if (str.length() >= 50) {
			final NeightDetailCategory detailc = JackSonUtil.jsonToBean(str,
					NeightDetailCategory.class);
			final NeightDetailCategory.NeightDetail detai = detailc.nidinfo;
			ImageLoader.getInstance().displayImage(detai.u_logo, icon);
			name.setText(detai.u_nickname);
			time.setText(Simpleutils.getTimediff(detai.n_pubtime));
			content.setText(detai.n_title);
			location.setText(detai.xq_name);
			classtype.setText(detai.classname);
			// Same rule as the list screen: an imglist longer than 10 characters shows a grid of
			// its comma-split URLs, and anything shorter hides the grid.
			if (detailc.imglist.length() > 10) {
				final String[] temp = detailc.imglist.split(",");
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
			comList = detailc.newscomment;
			// A null or empty comment list skips setAdapter, so comlinear is not made visible here
			// and no swipe menu is attached.
			if (comList != null && comList.size() != 0) {
				comment.setText("用户评论  " + comList.size());
				setAdapter();
			}
		}
	}

	/**
	 * 设置评论信息列表
	 */
	public void  setAdapter() {
		// The adapter keeps its own copy of comList, which is why deletes remove from both.
		adapter = new BasicsAdapter<CommentCategory>(this,
				R.layout.item_comment, comList) {
			@Override
			protected void convert(BasicsHolder holper, CommentCategory item) {
				holper.setText(R.id.comment_title, item.hf_name);
				holper.setText(R.id.comment_time,
						Simpleutils.getTimediff(item.hf_time));
				holper.setText(R.id.comment_content, item.hf_content);
				ImageLoader.getInstance().displayImage(
						item.u_logo,
						(RoundImageView) (holper
								.getView(R.id.comment_icon)));
			}
		};
		// The comment section is shown before the list gets its adapter and height.
		comlinear.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		// The height helper runs after the adapter is set, and getDelComResilt runs it again after
		// each removal.
		ScrollListView.setListViewHeightBasedOnChildren(listView);
		// The swipe menu is set up only here, so a post without comments never gets one.
		initMenuListView();
	}

	/**
	 * gv.图片浏览
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets a single delete item with a red background, a width of 90 passed
				// through dip2px and white title text.
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground((new ColorDrawable(
						Color.rgb(0xF9, 0x3F, 0x25))));
				// set item width
				openItem.setWidth(ZenmeVanUrl.dip2px(NeightDetailActivity.this,
						90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(ZenmeVanUrl.dip2px(
						NeightDetailActivity.this, 8));
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is saved before the request so that getDelComResilt removes this
				// same row from comList and the adapter.
				delComPosition = position;
				urlDelCom = ZenmeVanUrl
						.getDelComment("2", comList.get(position).id);
				initData(urlDelCom);
				return false;
			}
		});
	}

}
