/*
 * Builds, but does not show, a title-less dialog with the loading layout. Touches outside do not
 * close it, though the back key still can.
 */
package com.example.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import org.zenmevan.R;

/**
 * 加载中对话框
 */
public class DialogUtils {

	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_loading_dialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
