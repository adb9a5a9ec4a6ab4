/*
 * Carries one record's header values as public strings, with its item lines in xmstring as
 * PropertyUtilEntity objects.
 */
package com.example.util;

import java.util.List;

public class PropertyUtil {
	
	//物业缴费记录
	public String pt;
	public String ym;//年月
	public String hn;//房号
	public String getuid;//业主ID
	public String getdates;
	public String getdatee;
	public String ssmoney;// 实收金额
	public String uid;// 当前登录用户ID
	public List<PropertyUtilEntity> xmstring;
}
