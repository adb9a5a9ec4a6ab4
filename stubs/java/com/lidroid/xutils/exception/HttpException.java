// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.exception;

/** 请求失败：网络错误或 HTTP 状态码不是 2xx。 */
public class HttpException extends Exception {

	/**
	 * There is no exception code here, unlike the library's getExceptionCode().
	 */
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
