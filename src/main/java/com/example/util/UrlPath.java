/*
 * Builds the GET request URLs for the server's API without sending anything. Each method joins the
 * shared host, a wyios_*.php script, a pt value that picks the action, and the caller's values as
 * query parameters. Values are appended exactly as passed, so a caller that needs encoding does it
 * first, as CreateAreaActivity does for the area name. The bill list, secretary and charge-item
 * detail URLs come from ZenmeVanUrl. The two resubmission methods reuse the first-submit URL and
 * swap only the pt value.
 */
package com.example.util;

import com.zenmevan.entity.ZenmeVanUrl;

/**
 * 接口地址, 与 ZenmeVanUrl 同一主机, wyios_*.php?pt=N
 */
public class UrlPath {

	/**
	 * host ends with a slash, so every builder appends the script name directly.
	 */
	static String host = "http://api.community.example/";
	/**
	 * center is computed from host once, when the class initializes, so it does not follow any
	 * later change to host. It already ends with '?', so the three pay switches append "pt=..."
	 * with no separator.
	 */
	public static String center = host + "wyios_center.php?";

	/*************************** 登录注册 **********************************/
	// 登录
	public static String getLogin(String user, String password) {
		// wyios_user.php serves pt 1 to 8 for the account actions in this section. Here pt=1 is
		// login.
		return host + "wyios_user.php?pt=1&user=" + user + "&pwd=" + password;
	}

	// 注册: 手机号是否已注册
	public static String getReg(String telephone) {
		return host + "wyios_user.php?pt=2&mobile=" + telephone;
	}

	// 注册: 设置密码完成注册, 带上短信验证码由服务器核对
	public static String getRegSucess(String telephone, String password, String code) {
		return host + "wyios_user.php?pt=3&mobile=" + telephone + "&pwd=" + password + "&code=" + code;
	}

	// 发送短信验证码(验证码由服务器生成)
	public static String getMessageReg(String phone) {
		// pt=1 on wyios_sms.php requests a registration code. The other pt values on the same
		// script cover code checking (5), payment reminders (2), new residents (3) and new
		// managers (4).
		return host + "wyios_sms.php?pt=1&mobile=" + phone;
	}

	// 核对短信验证码(忘记密码、忘记提现密码的下一步), 回复 code 为 1 时对
	public static String getCheckCode(String phone, String code) {
		return host + "wyios_sms.php?pt=5&mobile=" + phone + "&code=" + code;
	}

	// 忘记密码: 手机号是否存在
	public static String getForgetPassword(String phone) {
		return host + "wyios_user.php?pt=4&mobile=" + phone;
	}

	// 忘记密码: 设置新密码
	public static String getChangePassword(String phone, String password) {
		return host + "wyios_user.php?pt=5&mobile=" + phone + "&pwd=" + password;
	}

	// 修改登录密码
	public static String getChangePasswordManager(String uid, String opwd, String npwd) {
		return host + "wyios_user.php?pt=6&uid=" + uid + "&opwd=" + opwd + "&npwd=" + npwd;
	}

	// 修改昵称
	public static String getChangeName(String uid, String name) {
		return host + "wyios_user.php?pt=7&uid=" + uid + "&nickname=" + name;
	}

	// 修改头像
	public static String getChangeImage(String uid, String img) {
		return host + "wyios_user.php?pt=8&uid=" + uid + "&img=" + img;
	}

	/*************************** 认证 **********************************/
	// 企业认证
	public static String getRenZheng(String uid, String name, String img1, String img2, String img3) {
		return host + "wyios_renzheng.php?pt=1&uid=" + uid + "&name=" + name + "&img1=" + img1 + "&img2=" + img2 + "&img3=" + img3;
	}

	// 企业认证(被拒后重新提交)
	public static String getRenZhengChong(String uid, String name, String img1, String img2, String img3) {
		// Rebuilds the first-submit URL and swaps "pt=1&" for "pt=2&", so both requests share one
		// parameter list. For example, ...?pt=1&uid=5&name=A... becomes ...?pt=2&uid=5&name=A....
		return getRenZheng(uid, name, img1, img2, img3).replace("pt=1&", "pt=2&");
	}

	// 个人认证
	public static String getRenZheng1(String uid, String name, String type, String img1, String img2, String img3) {
		return host + "wyios_renzheng.php?pt=3&uid=" + uid + "&name=" + name + "&type=" + type + "&img1=" + img1 + "&img2=" + img2 + "&img3=" + img3;
	}

	// 个人认证(被拒后重新提交)
	public static String getRenZheng1Chong(String uid, String name, String type, String img1, String img2, String img3) {
		// Same approach as getRenZhengChong, but pt=3 becomes pt=4, so the extra type parameter is
		// kept.
		return getRenZheng1(uid, name, type, img1, img2, img3).replace("pt=3&", "pt=4&");
	}

	/*************************** 公司 小区 **********************************/
	// "1" 公司信息, "2" 管理员列表
	public static String getCompanyNameq(String type, String uid) {
		// type is used directly as the pt value, so only "1" and "2" pick the two actions in the
		// comment above. pt=3 and pt=4 on the same script are built by the logo and wallet methods
		// below.
		return host + "wyios_corp.php?pt=" + type + "&uid=" + uid;
	}

	// 修改公司logo
	public static String getChangeCompanyImage(String uid, String img) {
		return host + "wyios_corp.php?pt=3&uid=" + uid + "&img=" + img;
	}

	// 钱包权限
	public static String getRankWallet(String uid) {
		return host + "wyios_corp.php?pt=4&uid=" + uid;
	}

	// 支付宝 微信 银联 开关, y/n
	public static String getCenterPay(String uid, String state) {
		// pt 1, 2 and 3 pick the first, second and third switch named in the comment above, and st
		// carries the y or n state.
		return center + "pt=1&uid=" + uid + "&st=" + state;
	}

	/**
	 * Same request as getCenterPay, with pt=2.
	 */
	public static String getCenterWX(String uid, String state) {
		return center + "pt=2&uid=" + uid + "&st=" + state;
	}

	/**
	 * Same request, with pt=3.
	 */
	public static String getCenterYL(String uid, String state) {
		return center + "pt=3&uid=" + uid + "&st=" + state;
	}

	// 小区列表
	public static String getArea(String uid) {
		return host + "wyios_xiaoqu.php?pt=1&uid=" + uid;
	}

	// 切换当前小区
	public static String getArea(String uid, String xqid) {
		return host + "wyios_xiaoqu.php?pt=2&uid=" + uid + "&xqid=" + xqid;
	}

	/*************************** 钱包 **********************************/
	public static String getBillList(String pt, String uid) {
		// Delegates to ZenmeVanUrl instead of building from host here; getSecretaty and
		// getProperty do the same.
		return ZenmeVanUrl.getBillList(pt, uid);
	}

	// 添加银行卡
	public static String getBankAdd(String uid, String alipayId, String kaid, String yhname, String number, String name) {
		// Some parameter names differ from the argument names: yhname is sent as ka_yhname, number
		// as ka_num and name as ka_name.
		return host + "wyios_yuemoney.php?pt=6&uid=" + uid + "&alipay_id=" + alipayId + "&kaid=" + kaid + "&ka_yhname=" + yhname + "&ka_num=" + number + "&ka_name=" + name;
	}

	/*************************** 消息 应用 **********************************/
	// 意见反馈
	public static String getApp(String uid, String contents) {
		return host + "wyios_feedback.php?pt=1&uid=" + uid + "&content=" + contents;
	}

	public static String getSecretaty(String uid) {
		return ZenmeVanUrl.getSecretaty(uid);
	}

	// 首页汇总
	public static String getFirstPage(String uid) {
		return host + "wyios_index.php?pt=1&uid=" + uid;
	}

	// 版本更新
	public static String getUpdate() {
		return host + "wyios_version.php?pt=1";
	}

	// 发布公告
	public static String getAddAnnount(String uid, String classid, String color, String title, String content, String img) {
		return host + "wyios_notice.php?pt=3&uid=" + uid + "&classid=" + classid + "&color=" + color + "&title=" + title + "&content=" + content + "&img=" + img;
	}

	// 删除公告
	public static String getDeteAnnount(String uid, String nid) {
		return host + "wyios_notice.php?pt=4&uid=" + uid + "&nid=" + nid;
	}

	// 邻里圈: 1 公开, 2 屏蔽
	public static String getNeightStrate(String uid, String nid, String state) {
		return host + "wyios_news.php?pt=4&uid=" + uid + "&nid=" + nid + "&st=" + state;
	}

	// 投诉标记已处理
	public static String getComplaintState(String uid, String id, String state) {
		return host + "wyios_complaint.php?pt=4&uid=" + uid + "&id=" + id + "&st=" + state;
	}

	// 报修标记已处理
	public static String getRepairState(String uid, String id, String state) {
		return host + "wyios_baoxiou.php?pt=4&uid=" + uid + "&id=" + id + "&st=" + state;
	}

	// 投诉回复
	public static String getFeekbackCom(String uid, String id, String clinfo) {
		// Uses the same pt=2 and m=i pairing as getPropertyAdd. The update variant there uses m=u.
		return host + "wyios_complaint.php?pt=2&m=i&uid=" + uid + "&id=" + id + "&clinfo=" + clinfo;
	}

	// 报修回复
	public static String getFeekbackRepair(String uid, String id, String clinfo) {
		return host + "wyios_baoxiou.php?pt=2&m=i&uid=" + uid + "&id=" + id + "&clinfo=" + clinfo;
	}

	/*************************** 物业费 **********************************/
	// 一户的月账单
	public static String getPayHistory(String uid, String hn) {
		return host + "wyios_money.php?pt=2&uid=" + uid + "&hn=" + hn;
	}

	// 催缴短信
	public static String getMessagePay(String mobile, String date) {
		return host + "wyios_sms.php?pt=2&mobile=" + mobile + "&date=" + date;
	}

	// 收费项目详情
	public static String getProperty(String uid, String id) {
		// Delegates to ZenmeVanUrl.getPropertyChange(uid, id). That method is separate from this
		// class's five-argument getPropertyChange below.
		return ZenmeVanUrl.getPropertyChange(uid, id);
	}

	// 添加收费项目
	public static String getPropertyAdd(String uid, String cname, String cunit, String cprice) {
		return host + "wyios_moneyclass.php?pt=2&m=i&uid=" + uid + "&cname=" + cname + "&cunit=" + cunit + "&cprice=" + cprice;
	}

	// 修改收费项目
	public static String getPropertyChange(String uid, String cname, String cunit, String cprice, String id) {
		// Uses the same script and pt as getPropertyAdd. m=u and the extra id select changing an
		// existing item.
		return host + "wyios_moneyclass.php?pt=2&m=u&uid=" + uid + "&cname=" + cname + "&cunit=" + cunit + "&cprice=" + cprice + "&id=" + id;
	}

	/*************************** 住户 **********************************/
	// 添加住户
	public static String getAddUser(String uid, String dong, String danyuan, String hn, String mobile, String name, String meter, String housetype, String livetype) {
		// pt=3 adds a household. pt 4, 5 and 6 below fetch members, fetch details and change
		// status, keyed by hn or zid.
		return host + "wyios_zhuhulist.php?pt=3&uid=" + uid + "&dong=" + dong + "&danyuan=" + danyuan + "&hn=" + hn + "&mobile=" + mobile + "&name=" + name + "&meter=" + meter + "&housetype=" + housetype + "&livetype=" + livetype;
	}

	// 通知新住户的短信
	public static String getMessageAddUser(String mobile, String xqname) {
		return host + "wyios_sms.php?pt=3&mobile=" + mobile + "&xqname=" + xqname;
	}

	// 住户详情
	public static String getUserDetail(String uid, String zid) {
		return host + "wyios_zhuhulist.php?pt=5&uid=" + uid + "&zid=" + zid;
	}

	// 一户的成员
	public static String getUserDetail1(String uid, String hn) {
		// Keyed by hn, as getPayHistory is, rather than by zid as getUserDetail is.
		return host + "wyios_zhuhulist.php?pt=4&uid=" + uid + "&hn=" + hn;
	}

	// 住户正常/禁用
	public static String getUpdateUserStates(String uid, String zid, String state) {
		return host + "wyios_zhuhulist.php?pt=6&uid=" + uid + "&zid=" + zid + "&st=" + state;
	}

	/*************************** 管理员 **********************************/
	// 创建管理员
	public static String getCreateManager(String uid, String mobile, String name, String rankid, String pwd) {
		return host + "wyios_manager.php?pt=1&uid=" + uid + "&mobile=" + mobile + "&name=" + name + "&rankid=" + rankid + "&pwd=" + pwd;
	}

	// 通知新管理员的短信
	public static String getMessageCreateManager(String mobile, String xqname, String user, String pwd) {
		// The new manager's login name and pwd are placed in the SMS request exactly as given.
		return host + "wyios_sms.php?pt=4&mobile=" + mobile + "&xqname=" + xqname + "&user=" + user + "&pwd=" + pwd;
	}

	// 修改管理员职位
	public static String getPermissChange(String uid, String aid, String rankid) {
		return host + "wyios_manager.php?pt=2&uid=" + uid + "&aid=" + aid + "&rankid=" + rankid;
	}

	// 删除管理员
	public static String getDeletePermiss(String uid, String aid, String m) {
		return host + "wyios_manager.php?pt=3&uid=" + uid + "&aid=" + aid + "&m=" + m;
	}

	/*************************** 创建小区 公告详情 秘书详情 **********************************/
	// 创建小区(新小区成为默认小区), type 为 AreaType 的 id
	public static String getCreateArea(String uid, String name, String type) {
		// CreateAreaActivity calls this with the name already URL-encoded and with type set to the
		// id returned by AreaType.
		return host + "wyios_xiaoqu.php?pt=3&uid=" + uid + "&name=" + name + "&type=" + type;
	}

	// 公告详情
	public static String getAnnountDetail(String uid, String nid) {
		return host + "wyios_notice.php?pt=2&uid=" + uid + "&nid=" + nid;
	}

	// 生活秘书(系统公告)详情
	public static String getSecretatyDetail(String uid, String nid) {
		// Reads from wyios_sys_notice.php, which is separate from the wyios_notice.php script
		// behind getAnnountDetail.
		return host + "wyios_sys_notice.php?pt=2&uid=" + uid + "&nid=" + nid;
	}
}
