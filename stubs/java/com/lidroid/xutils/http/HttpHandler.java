// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次 GET 或 POST（表单正文为 RequestParams）请求：在后台线程（HttpUtils 的线程池）里用 HttpURLConnection 读出正文，
 * 按字符集解码后在主线程回调 onSuccess（正文即 result）或 onFailure。
 * 可查询状态或取消，取消后不再回调。
 */
public class HttpHandler<T> implements Runnable {
	private static final int TIMEOUT = 15 * 1000;

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String charset;
	private final RequestCallBack<T> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile State state = State.WAITING;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String charset, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.charset = charset;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	/** 只有仍在等待或进行中的请求会改成 newState；已结束或已取消的不变 */
	private synchronized boolean moveTo(State newState) {
		if (state == State.CANCELLED || state == State.FAILURE || state == State.SUCCESS) {
			return false;
		}
		state = newState;
		return true;
	}

	/**
	 * Cancelling makes no callback at all in this stub, unlike xUtils 2, where cancel also calls
	 * the callback's onCancelled.
	 */
	public void cancel() {
		if (moveTo(State.CANCELLED)) {
			HttpURLConnection c = connection;
			if (c != null) {
				c.disconnect();
			}
		}
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED)) {
			return;
		}
		String body = null;
		HttpException error = null;
		try {
			body = fetch();
		} catch (HttpException e) {
			error = e;
		} catch (Exception e) {
			error = new HttpException(e);
		}
		final String result = body;
		final HttpException exception = error;
		// Only onSuccess or onFailure is ever delivered here; xUtils 2 also calls onStart and
		// onLoading on the callback to report start and progress, which this stub never does.
		main.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (exception == null) {
					if (moveTo(State.SUCCESS)) {
						callBack.onSuccess(new ResponseInfo<T>((T) result));
					}
				} else if (moveTo(State.FAILURE)) {
					callBack.onFailure(exception, exception.getMessage());
				}
			}
		});
	}

	private String fetch() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params.getBody()).getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			moveTo(State.LOADING);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
