/*
 * Lazily builds one shared xUtils HttpUtils client, with its default HTTP cache expiry set to 1,
 * and returns it to every caller.
 */
package com.example.utils;

import com.lidroid.xutils.HttpUtils;

public class HttpUtil {
	private static HttpUtils httpUtils;
	
	public static HttpUtils getHttpUtils(){
		
		// The client is created and configured on the first call only; later calls return that
		// same instance with its cache setting.
		if(httpUtils==null){
			httpUtils=new HttpUtils();
			httpUtils.configDefaultHttpCacheExpiry(1);
		}
		
		return httpUtils;
	}
	
}
