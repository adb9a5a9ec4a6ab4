/*
 * Holds six strings about a user: name, telephone, user_stayUid, user_stayZid, user_state and ha,
 * with a getter and setter for each. The six-argument constructor fills them in that order, and
 * the no-argument one leaves all null for the setters to fill. The fields are package-private, so
 * other classes in com.example.util can also read them directly.
 */
package com.example.util;

public class Member {
	String user_name;
	String user_telephone;
	String user_stayUid;
	String user_stayZid;
	String user_state;
	String ha;
	
	public Member(String user_name, String user_telephone,
			String user_stayUid, String user_stayZid, String user_state,
			String ha) {
		super();
		this.user_name = user_name;
		this.user_telephone = user_telephone;
		this.user_stayUid = user_stayUid;
		this.user_stayZid = user_stayZid;
		this.user_state = user_state;
		this.ha = ha;
	}

	public String getUser_stayZid() {
		return user_stayZid;
	}

	public void setUser_stayZid(String user_stayZid) {
		this.user_stayZid = user_stayZid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_telephone() {
		return user_telephone;
	}

	public void setUser_telephone(String user_telephone) {
		this.user_telephone = user_telephone;
	}

	public String getUser_stayUid() {
		return user_stayUid;
	}

	public void setUser_stayUid(String user_stayUid) {
		this.user_stayUid = user_stayUid;
	}

	public String getUser_state() {
		return user_state;
	}

	public void setUser_state(String user_state) {
		this.user_state = user_state;
	}

	public String getHa() {
		return ha;
	}

	public void setHa(String ha) {
		this.ha = ha;
	}

	public Member() {
		super();
	}
	
}
