/*
 * Base class for the app's screens. onCreate creates a shared loading dialog, and the class adds
 * title-bar and full-screen helpers, a one-button alert, and three methods that record in
 * user_info which tab MessageActivity should open. onClick is empty, so subclasses can register
 * this as a listener and override onClick.
 */
package com.example.weizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.example.util.BalanceDialog;
import com.example.util.DialogUtils;

/**
 * 所有界面的父类: 加载框, 全屏, 提示框, 返回主界面时选中的标签
 */
public class BaseActivity extends Activity implements OnClickListener {

	// 加载框, super.onCreate 之后即可使用
	protected Dialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so subclasses can use mLoading only after their own call
		// to super.onCreate.
		mLoading = DialogUtils.createLoadingDialog(this);
	}

	// 去掉标题栏, 在 setContentView 之前调用
	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	// 启动页: 去掉标题栏和状态栏
	public void setFullScreen1() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN also hides the status bar. Like the title request, this must run before
		// setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void alert(String bt, String nr) {
		new AlertDialog.Builder(this).setTitle(bt).setMessage(nr)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	// 返回 MessageActivity 时打开的标签, MessageActivity 读 user_info/frag
	public void application() {
		// The stored values are "app" here, "" from message and "set" from set.
		setFrag("app");
	}

	public void message() {
		setFrag("");
	}

	public void set() {
		setFrag("set");
	}

	private void setFrag(String frag) {
		// commit writes synchronously, so the value is saved before the caller starts
		// MessageActivity.
		getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("frag", frag).commit();
	}

	public static String getMD5(String source) {
		return BalanceDialog.getMD5(source);
	}

	@Override
	public void onClick(View v) {
	}
}
