/*
 * Plain data holder for one comment's ids, text, time and author fields.
 */
package com.example.entity;

public class CommentCategory {
	public String id,uid,hf_nid,hf_content,hf_time,hf_uid;
public	String u_username,u_logo,hf_realname,hf_name;
}
