/*
 * Holds a page of BillRecored rows in pagelist. Each row has the same String fields as BillDetail,
 * except that it lacks pay_typename.
 */
package com.example.util;

import java.util.List;

public class BillRecoredCategory {

	public List<BillRecored> pagelist;
	
	public static class BillRecored{
		
		public String id;
		public String cid;
		public String xqid;
		public String wyid;
		public String uid;
		public String order_sn;
		public String pay_sn;
		public String pay_money;
		public String pay_time;
		public String pay_type;
		public String pay_state;
		public String pay_remarks;
		public String from_type;
		public String from_typename;
		public String house_num;
	}
}
