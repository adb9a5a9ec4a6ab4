package com.example.util;

import java.util.List;

/**
 * Payment record with its list of fee items in xmstring.
 */
public class PropertyUtil {
	
	//物业缴费记录
	public String pt;
	public String ym;//业主姓名
	public String hn;//房号
	public String getuid;//小区编号
	public String getdates;
	public String getdatee;
	public String ssmoney;// 实收金额
	public String uid;// 业主ID
	public List<PropertyUtilEntity> xmstring;
}
