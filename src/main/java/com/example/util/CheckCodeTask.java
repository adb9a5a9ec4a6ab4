/*
 * Runs the server check off the main thread and reports the state to subclasses through onChecked
 * on the main thread.
 */
package com.example.util;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码由服务器生成并核对: execute(手机号, 用户输入的验证码) 交给服务器核对,
 * 结果在主线程交给 onChecked: "1" 对, "" 访问网络异常, 其余为不对
 */
public abstract class CheckCodeTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... phoneCode) {
		// phoneCode must hold at least two values: the phone number first, then the typed code.
		return GetUtils.getAsynResult(UrlPath.getCheckCode(phoneCode[0], phoneCode[1]));
	}

	@Override
	protected void onPostExecute(String result) {
		// The fallback is "" for an empty reply and "0" otherwise, and it survives only if parsing
		// fails. For example, a non-JSON reply gives "0", and a reply with code "1" gives "1".
		String state = result.equals("") ? "" : "0";
		try {
			state = new JSONObject(result).getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onChecked(state);
	}

	protected abstract void onChecked(String state);
}
