/*
 * Fetches version info with a GET and parses it into AppUpdateCategory. When its ver_value is
 * newer than the installed versionName, it shows a dialog whose update button opens ver_url with
 * ACTION_VIEW. Network failures do nothing, and parse errors are only logged.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.util.JackSonUtil;

/**
 * 版本检查：服务器版本比当前安装的新时提示更新，更新时用浏览器打开下载地址。
 */
public class UpdateAPP {

	/**
	 * Must be a context that can show an AlertDialog, such as an Activity.
	 */
	private Context mContext;

	public UpdateAPP(Context context) {
		mContext = context;
	}

	public void checkUpdate() {
		HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.GET, UrlPath.getUpdate(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("checkUpdate.............." + responseInfo.result);
				try {
					AppUpdateCategory category = JackSonUtil.jsonToBean(responseInfo.result, AppUpdateCategory.class);
					// APPutil returns "" on failure, which splits into one part parsed as 0, so
					// any nonzero server version then counts as newer.
					if (category != null && category.verinfo != null
							&& isNewer(category.verinfo.ver_value, APPutil.getVersionName(mContext))) {
						showUpdate(category.verinfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showUpdate(final AppUpdateCategory.AppUpdate verinfo) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本")
				.setMessage(verinfo.ver_info)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW lets the system pick an app to open the download URL.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verinfo.ver_url)));
					}
				})
				.setNegativeButton("以后再说", null).show();
	}

	// 逐段比较版本号，如 1.10 比 1.9 新
	private static boolean isNewer(String server, String local) {
		// Parts are split on dots and compared as numbers. For example, server 1.10 against local
		// 1.9 compares 1 = 1, then 10 > 9, giving true. Missing parts count as 0, so 1.0 against 1
		// gives false.
		String[] s = server.trim().split("\\.");
		String[] l = local.trim().split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			long a = i < s.length ? toNumber(s[i]) : 0;
			long b = i < l.length ? toNumber(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static long toNumber(String part) {
		// Non-digits are dropped before parsing, so "2beta" becomes 2 and "rc" becomes 0. A digit
		// run too long for a long throws, which onSuccess catches, so no dialog appears.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
