/*
 * Holds a pagelist of PayUtils.PayUtil records. The nested PayUtil repeats the fields and
 * accessors of the top-level PayUtil but is a separate type. Code that imports both must qualify
 * the name, and an instance of one cannot be passed where the other is expected.
 */
package com.example.util;

import java.util.List;

public class PayUtils {
	
	/**
	 * Static nested, so instances are created without a PayUtils instance; all eleven fields start
	 * null and are set through setters.
	 */
	public static class PayUtil {
		String id;
		String id_pay;
		String id_area;
		String date;
		String id_user;
		String date_start;
		String date_end;
		String shishoumoney;
		String housenumber;
		String is_state;
		String house_num;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getId_pay() {
			return id_pay;
		}
		public void setId_pay(String id_pay) {
			this.id_pay = id_pay;
		}
		public String getId_area() {
			return id_area;
		}
		public void setId_area(String id_area) {
			this.id_area = id_area;
		}
		public String getId_user() {
			return id_user;
		}
		public void setId_user(String id_user) {
			this.id_user = id_user;
		}
		public String getDate_start() {
			return date_start;
		}
		public void setDate_start(String date_start) {
			this.date_start = date_start;
		}
		public String getDate_end() {
			return date_end;
		}
		public void setDate_end(String date_end) {
			this.date_end = date_end;
		}
		public String getShishoumoney() {
			return shishoumoney;
		}
		public void setShishoumoney(String shishoumoney) {
			this.shishoumoney = shishoumoney;
		}
		public String getHousenumber() {
			return housenumber;
		}
		public void setHousenumber(String housenumber) {
			this.housenumber = housenumber;
		}
		public String getIs_state() {
			return is_state;
		}
		public void setIs_state(String is_state) {
			this.is_state = is_state;
		}
		public String getHouse_num() {
			return house_num;
		}
		public void setHouse_num(String house_num) {
			this.house_num = house_num;
		}
		
		
		
	}
	
	/**
	 * Public and null until assigned; nothing in this class creates the list.
	 */
	public List<PayUtil> pagelist;

}
