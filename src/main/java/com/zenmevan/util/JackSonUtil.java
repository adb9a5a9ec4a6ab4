package com.zenmevan.util;

import com.google.gson.Gson;

/**
 * JSON与实体类互转（用Gson实现），未知字段忽略。
 */
public class JackSonUtil {

	private static Gson gson = new Gson();

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static String beanToJson(Object bean) {
		return gson.toJson(bean);
	}
}
