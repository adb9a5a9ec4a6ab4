/*
 * Plain holder for a detail response: nidinfo holds one nested NeightDetail record, the String
 * fields carry images and rank as text, and two lists hold CommentCategory entries.
 */
package com.zenmevan.entity;

import java.util.List;

public class NeightDetailCategory {

	public NeightDetail nidinfo;
	public String imglist;
	public String simglist;
	public String rank;
	public List<CommentCategory> wy_hf_comment;
	public List<CommentCategory> newscomment;
	public static class NeightDetail {
		public String nid;
		public String classname;
		public String cl_state;
		public String xq_name;
		public String n_cl_state;
		public String n_title;
		public String n_pubtime;
		public String n_isshow;
		public String u_logo;
		public String u_nickname;

	}
}
