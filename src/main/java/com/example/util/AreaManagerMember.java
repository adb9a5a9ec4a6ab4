/*
 * Bean for one area manager record with seven string fields. All seven have setters. logo and
 * nickname have no getters, so they can be stored but not read through this class, while the other
 * five have both.
 */
package com.example.util;

/**
 * 小区管理人员
 */
public class AreaManagerMember {
	private String aid;
	private String logo;
	private String mobilephone;
	private String nickname;
	private String rank;
	private String realname;
	private String reighttime;

	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getReighttime() {
		return reighttime;
	}
	public void setReighttime(String reighttime) {
		this.reighttime = reighttime;
	}
}
