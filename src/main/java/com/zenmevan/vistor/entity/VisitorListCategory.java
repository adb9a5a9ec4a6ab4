/*
 * Holds a page of visitor records under pagelist. Each VisitorList keeps one record's values as
 * Strings, with field names that follow the snake_case keys as written.
 */
package com.zenmevan.vistor.entity;

import java.util.List;

public class VisitorListCategory {
	public List<VisitorList> pagelist;
	
	public static class VisitorList {
		//社区ID
		public String xqid;
		public String house_number;
		public String id;
		//访客有效时间
		public String start_time;
		public String created_time;
		//管理员ID
		public String cid;
		//访客到访时间
		public String real_time;
		public String qrcode_url;
		//访客姓名
		public String guest_name;
		public String status;
		//访客到访状态
		public String real_state;
		public String car;
		public String uid;
		//访客电话
		public String guest_mobile;
		public String end_time;
	}
}
