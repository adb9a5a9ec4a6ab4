/*
 * Holds rank_add, classnum and a classlist of PropertyListC records, each a flat set of public
 * strings such as class_name, class_unit and class_unit_price; numbers stay text, so callers must
 * parse them.
 */
package com.example.util;

import java.util.List;

public class PropertyListCategory {

	public String rank_add;
	public String classnum;

	public List<PropertyListC> classlist;
	
	public static class PropertyListC{
		public String pub_time;
		public String pub_userid;
		public String class_order;
		public String class_logo;
		public String classid;
		public String class_name;
		public String class_unit;
		public String class_isshow;
		public String pub_user;
		public String pub_ip;
		public String class_xqid;
		public String class_cid;
		public String class_unit_price;
	}
}
