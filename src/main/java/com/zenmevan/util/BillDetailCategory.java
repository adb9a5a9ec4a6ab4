/*
 * Holds one bill-detail response: idinfo is a single payment record whose String fields keep
 * multi-value entries as pipe-separated text, and tmp_string is the list of Bill line items that
 * BillDetailAdapter shows one per row.
 */
package com.zenmevan.util;

import java.util.List;

public class BillDetailCategory {

	public IDInfo idinfo;

	public List<Bill> tmp_string;

	public static class IDInfo {

		public String alipay_time;
		public String alipay_sn;
		public String alipay_type;
		public String remarks;
		public String house_num;
		public String pub_ip;//缴费用户IP
		public String id;   //订单编号
		public String uid;  //业主
		public String xqid; //物业小区
		public String pub_user; //缴费人
		public String pub_time; //缴费时间
		public String is_state; //有效状态：1
		public String is_mobile; //缴费手机号
		public String pub_userid; //缴费用户id
		public String user_mobile; //缴费时的用户手机
		public String wy_string; //物业类别ID：4|7|8|12|13
		public String wy_shishoumoney; //缴费实收：1903.6
		public String wy_youhui; //尾号惠民优惠：12|12
		public String wy_yingshou; //缴费应收：1941|1941
		public String wy_ym; //缴费月份：1410
		public String wy_sdate; //缴费起始月份：1408
		public String wy_edate; //缴费结束月份：1409
		public String wy_ordersn; //订单编号
		public String wy_housenumber; //物业编号（多个）
	}

	/**
	 * BillDetailAdapter reads class_name, shishou, class_unit_price, yongliang and class_unit;
	 * class_id and class_logo are not used there.
	 */
	public static class Bill {
		
		public String class_name;
		public String yongliang;
		public String shishou;
		public String class_unit;
		public String class_id;
		public String class_logo;
		public String class_unit_price;
	}

}
