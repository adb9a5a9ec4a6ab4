/*
 * Holds usernum and a userlist of PropertyNameC records, each a flat set of public strings such as
 * uid, zid, u_realname and status.
 */
package com.example.util;

import java.util.List;

public class PropertyNameCategory {
	
	public String usernum;

	public List<PropertyNameC> userlist;
	
	public static class PropertyNameC{
		public String is_certificate;
		public String is_status;
		public String u_realname;
		public String status;
		public String uid;
		public String z_is_certificate;
		public String u_mobilephone;
		public String zid;
	}
}
