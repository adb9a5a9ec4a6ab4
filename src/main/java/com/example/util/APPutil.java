/*
 * Reads the installed package info of the app itself, with flags 0, only to take its versionName.
 */
package com.example.util;

import android.content.Context;

/**
 * 应用信息
 */
public class APPutil {

	// 当前安装的版本名，取不到时返回""
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
