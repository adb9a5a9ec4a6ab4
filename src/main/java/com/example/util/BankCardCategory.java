/*
 * Holds a page of BankCard rows in pagelist. Each BankCard keeps its data in public fields that
 * also have matching getters and setters, so direct field access and the accessors read and write
 * the same values. Besides the string fields, addIcon and rightIcon are ints. Three constructors
 * fill different subsets of the fields.
 */
package com.example.util;

import java.util.List;

public class BankCardCategory {

	/**
	 * Null until assigned; no constructor here creates the list.
	 */
	public List<BankCard> pagelist;


	public static class BankCard{
		public String  id;
		public String  aid;
		public String  cid;
		public String  xqid;
		public String  ka_yh;
		public String  ka_area;
		public String  ka_name;
		public String  ka_num;
		public String  ka_khr;
		public String  ka_default;
		public String  is_audit;
		public String  pubtime;
		/**
		 * Left at 0 by the one-argument and no-argument constructors.
		 */
		public int addIcon;
		public String ka_yhname;
		public int rightIcon;



		/**
		 * Sets only ka_yhname; every other field stays null or 0.
		 */
		public BankCard(String ka_yhname) {
			super();
			this.ka_yhname = ka_yhname;

		}
		/**
		 * Fills ka_yhname and both int fields, leaving all the other string fields null.
		 */
		public BankCard(int addIcon, String ka_yhname, int rightIcon) {
			super();
			this.addIcon = addIcon;
			this.ka_yhname = ka_yhname;
			this.rightIcon = rightIcon;
		}
		/**
		 * Leaves every field at its default, to be filled later through the setters or the fields.
		 */
		public BankCard() {
			super();
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getCid() {
			return cid;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
		public String getXqid() {
			return xqid;
		}
		public void setXqid(String xqid) {
			this.xqid = xqid;
		}
		public String getKa_yh() {
			return ka_yh;
		}
		public void setKa_yh(String ka_yh) {
			this.ka_yh = ka_yh;
		}
		public String getKa_area() {
			return ka_area;
		}
		public void setKa_area(String ka_area) {
			this.ka_area = ka_area;
		}
		public String getKa_name() {
			return ka_name;
		}
		public void setKa_name(String ka_name) {
			this.ka_name = ka_name;
		}
		public String getKa_num() {
			return ka_num;
		}
		public void setKa_num(String ka_num) {
			this.ka_num = ka_num;
		}
		public String getKa_khr() {
			return ka_khr;
		}
		public void setKa_khr(String ka_khr) {
			this.ka_khr = ka_khr;
		}
		public String getKa_default() {
			return ka_default;
		}
		public void setKa_default(String ka_default) {
			this.ka_default = ka_default;
		}
		public String getIs_audit() {
			return is_audit;
		}
		public void setIs_audit(String is_audit) {
			this.is_audit = is_audit;
		}
		public String getPubtime() {
			return pubtime;
		}
		public void setPubtime(String pubtime) {
			this.pubtime = pubtime;
		}
		public int getAddIcon() {
			return addIcon;
		}
		public void setAddIcon(int addIcon) {
			this.addIcon = addIcon;
		}
		public String getKa_yhname() {
			return ka_yhname;
		}
		public void setKa_yhname(String ka_yhname) {
			this.ka_yhname = ka_yhname;
		}
		public int getRightIcon() {
			return rightIcon;
		}
		public void setRightIcon(int rightIcon) {
			this.rightIcon = rightIcon;
		}



	}
}
