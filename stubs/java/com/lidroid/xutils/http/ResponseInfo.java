// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.http;

/** 请求结果：result 为响应正文（本项目只用 String）。 */
public class ResponseInfo<T> {
	/**
	 * Only the result here; the library's ResponseInfo also carries statusCode.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
