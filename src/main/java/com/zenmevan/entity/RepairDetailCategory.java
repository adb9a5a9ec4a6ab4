/*
 * Shaped like NeightDetailCategory but without simglist; its own nested NeightDetail uses bx_
 * field names, and both comment lists hold CommentCategory, not RepairComment.
 */
package com.zenmevan.entity;

import java.util.List;

public class RepairDetailCategory {

	public NeightDetail nidinfo;
	public String imglist;
	public String rank;
	public List<CommentCategory> wy_hf_comment;
	public List<CommentCategory> newscomment;
	
	public static class NeightDetail {
	public String cl_state;
	public String u_logo;
	public String u_nickname;
	public String nid;
	public String bx_title;
	public String bx_pubtime;
	public String xq_name;
	public String bx_isshow;
	public String classname;
	
	}
}
