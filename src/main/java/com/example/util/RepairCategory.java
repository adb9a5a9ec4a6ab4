package com.example.util;

import java.util.List;

/**
 * Public-field holder of pagelist, whose repair entries each have bxid, bx_title, bx_pubtime and
 * u_logo.
 */
public class RepairCategory {
	public List<RepairUtilC> pagelist;
	public static class RepairUtilC {
		public String bxid;
		public String bx_title;
		public String bx_pubtime;
		public String u_logo;
	}
}
