/*
 * Holds package-private String fields with no accessors, readable only from this package.
 */
package com.example.util;

public class ComplaintCategory {

	String hf_content;
	
	String hf_name;
	
	String hf_uid,id;
	
	String u_username;
	String u_logo;
	String hf_type;
	String uid;
	String hf_realname;
	String hf_nid;
	String hf_time;
}
