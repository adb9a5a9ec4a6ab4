/*
 * Groups one post's header fields, its comment list and two image-list strings into one reply
 * object.
 */
package com.example.entity;

import java.util.List;

public class NeightDetailCategory {
	public NeightDetail nidinfo;
	public List<CommentCategory> newscomment;
	public String imglist,simglist;
	public static class NeightDetail{
		public String nid,n_title,n_pubtime,u_logo,classname,xq_name,u_nickname;
	}
}
