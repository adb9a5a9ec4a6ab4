/*
 * Hands out lazily created, process-wide xUtils HttpUtils clients kept in static fields.
 * getInstance and getHttpClient share httpClient, so whichever runs first decides its settings:
 * after getInstance it keeps a cache expiry of 1 and getHttpClient returns it unchanged; otherwise
 * getHttpClient builds it with expiry 0, ten request threads and UTF-8 response text. getHttpUtils
 * keeps a separate client.
 */
package com.zenmevan.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

public class HttpUtil {

	private static HttpUtil httpMain;
	private static HttpUtils httpClient;
	private static HttpUtils httpUtils;

	public HttpUtils getHttpClient() {

		if (httpClient == null) {
			httpClient = new HttpUtils();
		
			// Before configuring a new client, a handler that is neither failed, succeeded nor
			// cancelled is cancelled.
			if (handler != null) {
				if (handler.getState() != HttpHandler.State.FAILURE
						&& handler.getState() != HttpHandler.State.SUCCESS
						&& handler.getState() != HttpHandler.State.CANCELLED) {
					handler.cancel();
				}
			}

			httpClient.configDefaultHttpCacheExpiry(0);
			httpClient.configDefaultHttpCacheExpiry(0);
			httpClient.configRequestThreadPoolSize(10);
			httpClient.configResponseTextCharset("utf-8");
		}
		
		return httpClient;
		
	}
	
	HttpHandler<String> handler = null;
	
	
	public static HttpUtil getInstance() 
	{
		if (httpMain == null) {
			httpMain = new HttpUtil();
		}
		if (httpClient == null) {
			httpClient = new HttpUtils();
			httpClient.configDefaultHttpCacheExpiry(1);
		}
		return httpMain;
	}

	public static HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configDefaultHttpCacheExpiry(1);
		}
		return httpUtils;
	}
}
