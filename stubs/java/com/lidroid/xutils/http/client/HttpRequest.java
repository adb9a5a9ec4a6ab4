// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** 本项目发 GET 请求, 带密码的发 POST(密码在正文里) */
	public enum HttpMethod {
		GET, POST
	}
}
