// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** 本项目只发 GET 请求 */
	public enum HttpMethod {
		GET
	}
}
