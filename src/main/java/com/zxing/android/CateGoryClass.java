/*
 * FkeActivity parses the visitor lookup reply into this class with Gson; only data is kept, and
 * within it only these Fkeinfo string fields.
 */
package com.zxing.android;

public class CateGoryClass {

	public CateGoryClass.Fkeinfo data;
	
public static class Fkeinfo{
	//临时车牌
	public String car;
	//访客姓名
	public String guest_name;
	//预约到访开始时间
	public String start_time;
	public String guest_mobile;
	public String real_state;
	//预约人姓名
	public String realname;
	public String end_time;
	public String z_house_number;
	
}
}
