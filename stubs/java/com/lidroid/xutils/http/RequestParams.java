// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** POST 请求的表单正文参数(application/x-www-form-urlencoded, UTF-8) */
public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 编码好的表单正文 */
	String getBody() {
		return body.toString();
	}
}
