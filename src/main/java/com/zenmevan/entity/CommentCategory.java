/*
 * Plain holder for one comment record; every field is a public String, with no logic.
 */
package com.zenmevan.entity;

public class CommentCategory {

	public String id;
	public String uid;
	public String hf_nid;
	public String hf_time;
	public String hf_content;
	public String hf_realname;
	public String u_logo;
	public String u_username;
	public String hf_uid;
	public String hf_name;

}
