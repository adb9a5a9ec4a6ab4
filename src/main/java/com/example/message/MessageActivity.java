/*
 * Hosts three tabs, for messages, application and settings, in one frame. onCreate picks the first
 * fragment: either the one the system restored or the one named by the "frag" preference. Each tab
 * tap swaps in a new fragment with replace. messageId, ApplicationId and SetId restyle the three
 * icons and labels so only the selected tab is highlighted, and one of them must run whenever the
 * shown fragment changes.
 */
package com.example.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.UpdateAPP;

import org.zenmevan.R;

public class MessageActivity extends FragmentActivity implements OnClickListener {
	LinearLayout lay_message, lay_application, lay_set;
	TextView tv_message, tv_application, tv_set;
	ImageView img_messageView, img_application, img_set;
	private FragmentManager fm;
	Fragment fragment_message, fragment_application, fragment_set;
	String uid_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top);
		idView();

		// 版本更新
		UpdateAPP update = new UpdateAPP(this);
		// The update check starts on every creation, before any fragment is set up.
		update.checkUpdate();
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SharedPreferences share = getSharedPreferences("user_info",
				MODE_PRIVATE);
		// "app" opens ApplicationFrag and "set" opens SetFrag; any other value, including the
		// empty default, opens MessageFrag.
		String can = share.getString("frag", "");
		System.out.println("canllllllllllllllllllllll" + can);
		// 重建(如旋转屏幕)时系统已恢复上次显示的碎片: 只按它选标签, 不再另加一个
		Fragment restored = fm.findFragmentById(R.id.frame_lay);
		if (restored instanceof ApplicationFrag) {
			ApplicationId();
		} else if (restored instanceof SetFrag) {
			SetId();
		} else if (restored != null) {
			messageId();
		} else if (can.equals("app")) {
			fragment_application = new ApplicationFrag();
			// Added rather than replaced because the container starts empty here; later tab taps
			// use replace so only one fragment is shown.
			ft.add(R.id.frame_lay, fragment_application).commit();
			ApplicationId();
		} else if (can.equals("set")) {
			fragment_set = new SetFrag();
			ft.add(R.id.frame_lay, fragment_set).commit();
			SetId();
		} else {
			fragment_message = new MessageFrag();
			ft.add(R.id.frame_lay, fragment_message).commit();
			messageId();
		}

	}

	/**
	 * Binds the tab views and listeners, sets the starting icons and reads uid_message. tv_message
	 * gets the greed colour here, which the later highlight call replaces.
	 */
	private void idView() {

		lay_message = (LinearLayout) findViewById(R.id.lay_message);
		lay_application = (LinearLayout) findViewById(R.id.lay_application);
		lay_set = (LinearLayout) findViewById(R.id.lay_set);

		lay_message.setOnClickListener(this);
		lay_application.setOnClickListener(this);
		lay_set.setOnClickListener(this);

		img_messageView = (ImageView) findViewById(R.id.img_message);
		img_application = (ImageView) findViewById(R.id.img_application);
		img_set = (ImageView) findViewById(R.id.img_set);

		img_messageView.setImageResource(R.drawable.btn_1);
		img_application.setImageResource(R.drawable.btn_2_1);
		img_set.setImageResource(R.drawable.btn_3_1);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_application = (TextView) findViewById(R.id.tv_application);
		tv_set = (TextView) findViewById(R.id.tv_set);
		tv_message.setText("消息");
		tv_message.setTextColor(getResources().getColor(R.color.greed));
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		uid_message = preferences.getString("user", "");
		System.out.println("uid_message..........." + uid_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_message:
			// Each tap builds a new fragment and replaces the frame, even when that tab is already
			// shown.
			fragment_message = new MessageFrag();
			FragmentTransaction ft1 = fm.beginTransaction();
			ft1.replace(R.id.frame_lay, fragment_message);
			ft1.commit();
			messageId();
			tv_message.setText("消息");
			break;
		case R.id.lay_application:
			fragment_application = new ApplicationFrag();
			FragmentTransaction ft2 = fm.beginTransaction();
			ft2.replace(R.id.frame_lay, fragment_application);
			ft2.commit();
			ApplicationId();
			tv_application.setText("应用");
			break;
		case R.id.lay_set:
			fragment_set = new SetFrag();
			SetId();
			tv_set.setText("设置");
			FragmentTransaction ft3 = fm.beginTransaction();
			ft3.replace(R.id.frame_lay, fragment_set);
			ft3.commit();
			break;
		default:
			break;

		}

	}

	/**
	 * Each highlight helper gives the chosen tab its plain drawable and the redNew text colour,
	 * and gives the other two their "_1" drawables and black3.
	 */
	private void messageId() {
		img_messageView.setImageResource(R.drawable.btn_1);
		img_application.setImageResource(R.drawable.btn_2_1);
		img_set.setImageResource(R.drawable.btn_3_1);
		tv_message.setTextColor(getResources().getColor(R.color.redNew));
		tv_application.setTextColor(getResources().getColor(R.color.black3));
		tv_set.setTextColor(getResources().getColor(R.color.black3));
	}

	private void ApplicationId() {
		img_application.setImageResource(R.drawable.btn_2);
		img_messageView.setImageResource(R.drawable.btn_1_1);
		img_set.setImageResource(R.drawable.btn_3_1);
		tv_message.setTextColor(getResources().getColor(R.color.black3));
		tv_set.setTextColor(getResources().getColor(R.color.black3));
		tv_application.setTextColor(getResources().getColor(R.color.redNew));
	}

	private void SetId() {
		img_set.setImageResource(R.drawable.btn_3);
		img_application.setImageResource(R.drawable.btn_2_1);
		img_messageView.setImageResource(R.drawable.btn_1_1);
		tv_message.setTextColor(getResources().getColor(R.color.black3));
		tv_application.setTextColor(getResources().getColor(R.color.black3));
		tv_set.setTextColor(getResources().getColor(R.color.redNew));
	}

}
