/*
 * Holds a reply with a code, a rank and one visitor record under data. Every value is kept as a
 * String, times included, and field names follow the snake_case keys as written.
 */
package com.zenmevan.vistor.entity;

public class VisitorDetailCategory {
	public String code;
	public String rank;
	public VisitorDetail data;
	
	/**
	 * All fields are Strings, so start_time, end_time and created_time arrive as text and must be
	 * converted before use.
	 */
	public static class VisitorDetail {
		public String status;
		public String cid;
		public String uid;
		public String car;
		public String start_time;
		public String qrcode_url;
		public String id;
		public String nickname;
		public String xqid;
		public String end_time;
		public String house_number;
		//访客姓名
		public String guest_name;
		public String z_house_number;
		public String mobilephone;
		public String created_time;
		public String realname;
		public String real_time;
		//访客电话
		public String guest_mobile;
		public String real_state;
	}
}
