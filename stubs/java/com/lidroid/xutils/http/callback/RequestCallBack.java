// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only what its code uses.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 两个回调都在主线程执行。 */
public abstract class RequestCallBack<T> {

	/**
	 * Only these two callbacks exist here; the library's RequestCallBack also has onStart,
	 * onLoading and onCancelled.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
