/*
 * Holds a response with a code string, a message string and one nested AppUpdate record whose
 * fields are all public Strings.
 */
package com.example.util;

public class AppUpdateCategory {

	public String	code;
	public AppUpdate verinfo;
	public String msg_info;
	public static class AppUpdate{
		public String	audit_state;
		public String  id;
		public String  msg_info;
		public String  pub_name;
		public String  pub_time;
		public String  pub_uid;
		public String  sys_type;
		public String  ver_info;
		public String  ver_type;
		public String  ver_url;
		public String  ver_value;
	}
}
