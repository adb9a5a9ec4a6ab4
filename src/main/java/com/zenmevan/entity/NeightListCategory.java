/*
 * pagelist holds NeighItem entries, and every NeighItem field is a String, so callers must convert
 * any numeric or time value themselves.
 */
package com.zenmevan.entity;

import java.util.List;

public class NeightListCategory {

	public List<NeighItem> pagelist;

	public static class NeighItem {
		public String nid;
		public String classname;
		public String u_logo;
		public String xq_name;
		public String n_title;
		public String n_info;
		public String n_pubtime;
		public String n_xqid;
		public String n_img;
		public String imglist;
		public String simglist;
		public String is_zan;
		public String n_readnum;
		public String u_default_xqid;
		public String u_nickname;
		public String n_pubtime_unix;

	}

}
