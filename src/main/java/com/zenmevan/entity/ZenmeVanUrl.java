/*
 * Builds request URLs as plain strings: each static method concatenates its arguments into a query
 * string, and fixed pt (and sometimes m) values choose the operation on a shared script. Nothing
 * is encoded or checked, so arguments must already be URL-safe, and a null argument appears as the
 * text null. The three package-private base URLs end in a question mark, so their getters append
 * parameters directly. dip2px is a separate pixel helper that needs a Context.
 */
package com.zenmevan.entity;

import android.content.Context;

public class ZenmeVanUrl {

	public static  boolean httpFlag = true;

	// 公告url地址--消息通知
	static String annount = "http://api.community.example/wyios_notice.php?";
	// 秘书url地址--消息通知
	static String secretaty = "http://api.community.example/wyios_sys_notice.php?";
	// 获取业主名下url地址--消息中心业主链表
	static String userManager = "http://api.community.example/wyios_zhuhulist.php?";

	/*************************** 消息中心 **********************************/
	// 邻里交流接口
	public static String getNeightList(String uid) {
		// The two builders below reuse this script, changing pt and adding nid or id.
		String butUrl = "http://api.community.example/wyios_news.php?pt=1&uid="+uid;
		return butUrl;
	}
	
	// 邻里交流详情接口
	public static String getNeightDetail(String uid, String nid) {
		String butUrl = "http://api.community.example/wyios_news.php?pt=3&uid=" + uid + "&nid="+nid;
		return butUrl;
	}
	
	// 邻里交流评论删除接口
	public static String getDelComment(String uid, String id) {
		// Differs from getNeightDetail only in pt and in sending id rather than nid.
		String getDel = "http://api.community.example/wyios_news.php?pt=5&uid="+uid+"&id="+id;
		return getDel;
	}
	
	// 房访列表接口
	public static String getVisitorList(String uid) {
		// Unlike the script-style builders, this targets a path-style route whose segments are
		// fixed; only uid varies per call.
		String getVisitorList = "http://api.community.example/api/index.php/property/guest_lists/timestamp/1446219822/signature/API_SIGNATURE?uid="+uid;
		return getVisitorList;
	}

	// 房访详情接口
	public static String getVisitorDetail(String uid, String gid) {
		// Same route style as getVisitorList, with gid added as a second query parameter.
		String getVisitorDetail = "http://api.community.example/api/index.php/property/guest_detail/timestamp/1446219822/signature/API_SIGNATURE?uid="+uid+"&gid="+gid;
		return getVisitorDetail;
	}

	/*************************** 物业交流 **********************************/
	
	// 投诉详情接口
	public static String getComplainDetail(String pt, String user_uid, String nid){
		// pt comes from the caller, and the nid argument is sent under the id parameter, so the
		// server receives the nid value as id.
		String butUrl = "http://api.community.example/wyios_complaint.php?pt="+pt+"&uid="+user_uid+"&id="+nid;
		return butUrl;
	}

	// 投诉删除接口
	public static String getComplaintTakeDete(String uid, String id) {
		// Shares the complaint script with getComplaint and getComplainDetail, but here pt is
		// fixed.
		String getTakeDel = "http://api.community.example/wyios_complaint.php?pt=5&uid="+uid+"&id="+id;
		return getTakeDel;
	}

	// 投诉反馈删除接口
	public static String getFeekbackComp(String uid, String id) {
		// The m=del pair sets this apart from a bare pt=2 request; getDelTak1 uses the same
		// pattern on the repair script.
		String getFeekDel = "http://api.community.example/wyios_complaint.php?pt=2&m=del&uid="+uid+"&id="+id;
		return getFeekDel;
	}
	
	// 报修详情接口
	public static String getRepairDetail(String pt, String user_uid, String nid){
		// Mirrors getComplainDetail on the repair script: pt chosen by the caller, nid sent as id.
		String butUrl = "http://api.community.example/wyios_baoxiou.php?pt="+pt+"&uid="+user_uid+"&id="+nid;
		return butUrl;
	}
	
	// 报修删除接口
	public static String getDelTak(String uid, String id) {
		// Same shape as getComplaintTakeDete, aimed at the repair script.
		String delTak = "http://api.community.example/wyios_baoxiou.php?pt=5&uid="+uid+"&id="+id;
		return delTak;
	}
	
	// 报修反馈删除接口
	public static String getDelTak1(String uid, String id) {
		// Same shape as getFeekbackComp, aimed at the repair script.
		String delTak1 = "http://api.community.example/wyios_baoxiou.php?pt=2&m=del&uid="+uid+"&id="+id;
		return delTak1;
	}
	
	/*******************  账单缴费  start   ******************/
	
	// 账单列表接口
	public static String getBillList(String pt, String uid) {
		// pt is supplied by the caller, so one builder serves whichever list mode is wanted;
		// getBillListDetail fixes pt instead.
		String getBill = "http://api.community.example/wyios_yuemoney.php?pt="+pt+"&uid="+uid;
		return getBill;
	}	
	
	// 账单详情接口
	public static String getBillListDetail(String uid, String id) {
		String getBillDetail = "http://api.community.example/wyios_yuemoney.php?pt=5&uid="+uid+"&id="+id;
		return getBillDetail;
	}	
	
	// 余额提现接口(提现密码 txpwd 由调用方放在 POST 正文里)
	public static String getBalance(String uid, String kaid, String tx_money) {
		// tx_money is inserted exactly as passed, so any number formatting must happen before the
		// call.
		String getFeekDel = "http://api.community.example/wyios_yuemoney.php?pt=8&uid="+uid+"&kaid="+kaid+"&tx_money="+tx_money;
		return getFeekDel;
	}	
	
	// 验证提现密码接口(opwd 由调用方放在 POST 正文里)
	public static String getBalanceChgPwd(String uid) {
		// The three password builders share pt=9 and differ only in m: old here, u for change, i
		// for set.
		String getFeekDel = "http://api.community.example/wyios_yuemoney.php?pt=9&m=old&uid="+uid;
		return getFeekDel;
	}	
	
	// 修改提现密码接口(opwd、npwd 由调用方放在 POST 正文里)
	public static String getBalanceNewPwd(String uid) {
		String getFeekDel = "http://api.community.example/wyios_yuemoney.php?pt=9&m=u&uid="+uid;
		return getFeekDel;
	}	
	
	// 设置提现密码接口(opwd、npwd 由调用方放在 POST 正文里)
	public static String getBalanceSetPwd(String uid) {
		String getFeekDel = "http://api.community.example/wyios_yuemoney.php?pt=9&m=i&uid="+uid;
		return getFeekDel;
	}	
	
	// 删除银行卡接口
	public static String getDelBankCard(String uid, String kaid) {
		// kaid names the card, the same parameter getBalance uses.
		String getBankCard = "http://api.community.example/wyios_yuemoney.php?pt=2&uid="+uid+"&kaid="+kaid;
		return getBankCard;
	}	
	
	/*******************  账单缴费结束  end   ******************/
	
	// 物业费住户列表接口
	public static String getPay(String uid) {
		String getPay = "http://api.community.example/wyios_money.php?pt=1&uid="+uid;
		return getPay;
	}

	// 已缴详情
	public static String getPayDetail(String user_uid, String ym, String hn, String id){
		// Parameters go in the order uid, ym, hn, id.
		String payDetail = "http://api.community.example/wyios_money.php?pt=3&uid="+user_uid+"&ym="+ym+"&hn="+hn+"&id="+id;
		return payDetail;
	}
	
	// 物业缴费 物业列表
	public static String getPropertyList(String uid) {
		// getPropertyList, getPropertyChange, getDelePropertyList and getNumber all hit one
		// script, told apart by pt 1, 3, 4 and 5.
		String getBillNum = "http://api.community.example/wyios_moneyclass.php?pt=1&uid="+uid;
		return getBillNum;
	}
	
	// 物业缴费 删除物业
	public static String getDelePropertyList(String uid, String id) {
		String getDelePro = "http://api.community.example/wyios_moneyclass.php?pt=4&uid="+uid+"&id="+id;
		return getDelePro;
	}
	
	// 物业缴费 切换物业
	public static String getPropertyChange(String uid, String id) {
		String getProChange = "http://api.community.example/wyios_moneyclass.php?pt=3&uid="+uid+"&id="+id;	
		return getProChange;
	}
	
	// 物业缴费 楼号
	public static String getNumber(String uid) {
		String getBillNum = "http://api.community.example/wyios_moneyclass.php?pt=5&uid="+uid;
		return getBillNum;
	}
	
	// 物业缴费 门牌
	public static String getName(String uid, String hn) {
		// Uses a different script from the builders above, with hn as the only extra parameter.
		String getBillName = "http://api.community.example/wyios_moneyadd.php?pt=2&uid="+uid+"&hn="+hn;
		return getBillName; 	
	}
	
	// 物业缴费 物业支付
	public static String getPropertyPay(String uid, String hn, String ym, String getuid, String getdates, String getdatee, String ssmoney, String xmstring) {
		// All eight arguments go into the query in declaration order; ssmoney and xmstring are
		// taken as finished text, so any rounding or joining must be done by the caller.
		String getPropertyPay = "http://api.community.example/wyios_moneyadd.php?pt=3&uid="+uid+"&hn="+hn+"&ym="+ym+"&getuid="+getuid+"&getdates="+getdates+"&getdatee="+getdatee+"&ssmoney="+ssmoney+"&xmstring="+xmstring;
		return getPropertyPay;
	}
	
	// 银行卡详情接口
	public static String getBankcardMore(String uid) {
		String getBankcardDetail = "http://api.community.example/wyios_usercenter.php?pt=1&uid="+uid;
		return getBankcardDetail;
	}
	
	// 个人信息接口--等级订单管理
	public static String getRankManager(String uid) {
		// The rank builders share one script: pt 2 lists, 5 shows one, 4 opens the add page, and
		// pt 3 with m=u or m=i changes or adds.
		String getRankManager = "http://api.community.example/wyios_rank.php?pt=2&uid="+uid;
		return getRankManager;
	}
	
	// 个人信息接口--等级订单详情
	public static String getRankDetail(String uid, String id) {
		String getRankDetail = "http://api.community.example/wyios_rank.php?pt=5&uid="+uid+"&id="+id;
		return getRankDetail;
	}
	
	// 个人信息接口--等级订单修改
	public static String getRankDetailChange(String uid,String rankname,StringBuffer buffers,String id){
		// Concatenation inserts the StringBuffer's current contents as rankvalue, so it must be
		// fully filled before this call.
		String getRankDetailChange = "http://api.community.example/wyios_rank.php?pt=3&m=u&uid="+uid+"&rankname="+rankname+"&rankvalue="+buffers+"&id="+id;
		return getRankDetailChange;
	}
	
	// 个人信息接口--等级订单添加页面
	public static String getRankDetail1(String uid) {
		String getRankDetail1 = "http://api.community.example/wyios_rank.php?pt=4&uid="+uid;
		return getRankDetail1;
	}
	
	// 个人信息接口--等级订单添加
	public static String getRankDetailAdd(String uid,String rankname,String buffers) {
		// Like the change builder, but with m=i, no id, and rankvalue taken from a String.
		String getRankDetailAdd = "http://api.community.example/wyios_rank.php?pt=3&m=i&uid="+uid+"&rankname="+rankname+"&rankvalue="+buffers;
		return getRankDetailAdd;
	}
	
	/**
	 * 公告url地址信息
	 */
	public static String getAnnount(String annout_uid) {
		// Because annount already ends in a question mark, the parameters start without one;
		// secretaty and userManager below work the same way.
		String uri = annount + "pt=1&uid=" + annout_uid;
		return uri;
	}

	/**
	 * 秘书url地址信息
	 */
	public static String getSecretaty(String annout_uid) {
		String uri = secretaty + "pt=1&uid=" + annout_uid;
		return uri;
	}
	
	/*******************************物业交流start**********************************/
    /**
     * 物业交流投诉列表
     */
	public static String getComplaint(String pt, String user_uid, String clst){
		String butUrl = "http://api.community.example/wyios_complaint.php?pt="+pt+"&uid="+user_uid+"&clst="+clst;
		return butUrl;
	}
	
	/**
	 * 物业交流报修列表
	 */
	public static String getRepairs(String pt, String user_uid, String clst){
		// Repair counterpart of getComplaint with the same three parameters.
		String butUrl = "http://api.community.example/wyios_baoxiou.php?pt="+pt+"&uid="+user_uid+"&clst="+clst;
		return butUrl;
	}
	

/*******************************物业交流end**********************************/

/*******************************消息中心业主链表start**********************************/
	/**
	 * 一户多人，获取业主列表
	 */
	public static String getUserManager(String user_uid) 
	{
		String uri = userManager + "pt=1" + "&uid=" + user_uid;
		return uri;
	}
	
	/*******************************消息中心业主链表end**********************************/

	
	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		// density is the screen's scale factor from dp to pixels.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5 is
		// 4.5, plus 0.5 is 5.0, cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
}
