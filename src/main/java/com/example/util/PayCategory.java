/*
 * Holds rank, rank_add and a pagelist of PayUtilC records as public fields; every value, amounts
 * and dates included, is kept as a string.
 */
package com.example.util;

import java.util.List;

public class PayCategory {

	public String rank;
	public String rank_add;
	public List<PayUtilC> pagelist;
	
	public static class PayUtilC{
		public String id;
		public String uid;
		public String house_num;
		
		public String wy_ordersn;
		public String wy_edate;
		public String wy_sdate;
		public String wy_housenumber;
		public String wy_ym;
		public String xqid;
		public String wy_shishoumoney;
		public String is_state;
		public String ishave_djf;
		
		
		
	}
}
