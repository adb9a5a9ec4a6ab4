// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 发 GET / POST 请求的客户端：请求在固定大小的后台线程池里执行（见 HttpHandler），回调在主线程。 */
public class HttpUtils {
	private int threadPoolSize = 3;
	private String charset = "utf-8";
	/** 缓存有效期（毫秒）。本项目只设 0 或 1，缓存不会命中，所以不做缓存 */
	private long cacheExpiry;
	private ExecutorService executor;

	/**
	 * The library keeps GET replies this long; here the value is stored and never read.
	 */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	/** 须在第一次 send 之前调用 */
	public HttpUtils configRequestThreadPoolSize(int size) {
		threadPoolSize = size;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		this.charset = charset;
		return this;
	}

	/** 不带参数的请求；回复正文作为 String 交给 callBack */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** params 为 POST 的表单正文(GET 时为 null) */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, charset, callBack);
		executor().execute(handler);
		return handler;
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}
}
