// 本项目 App 后台的替身(stand-in)：登录注册与帐号 (wyios_user.php)、短信与验证码 (wyios_sms.php)、
// 身份认证 (wyios_renzheng.php), 以及测试用的 /admin?op=approve|reject&uid=..(或 &phone=..)。
// 表 accounts: id(aid) phone password nickname realname logo rankid renzheng_state xqid(默认小区) cid reg_time
//   renzheng_state: 99 已注册未认证, 3 审核中, 2 被拒, 1 通过
// 表 authentications: uid kind(company/person) name idtype img1 img2 img3 state time
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

public class Auth {

	static final SecureRandom random = new SecureRandom();

	static String user(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "phone", q.get("mobile"));
		switch (q.get("pt")) {
		case "1":
			return login(q, s);
		case "2": // 手机号是否已注册: n 已注册
			return Json.write(Json.obj("tmp_userstate", a == null ? "y" : "n"));
		case "3": // 注册: 须带上发到这个手机的验证码, 不对时 tmp_userstate 为 2
			if (a == null && !used(s, q.get("mobile"), q.get("code"))) {
				return Json.write(Json.obj("tmp_uid", "", "tmp_userstate", "2", "renzheng_state", "", "nickname", ""));
			}
			if (a == null) {
				a = s.add("accounts", "phone", q.get("mobile"), "password", q.get("pwd"), "nickname", q.get("mobile"), "realname", "", "logo", "",
						"rankid", "", "renzheng_state", "99", "xqid", "", "cid", "", "reg_time", Store.now());
				return Json.write(Json.obj("tmp_uid", a.get("id"), "tmp_userstate", "1", "renzheng_state", "99", "nickname", a.get("nickname")));
			}
			return Json.write(Json.obj("tmp_uid", "", "tmp_userstate", "0", "renzheng_state", "", "nickname", ""));
		case "4": // 忘记密码: 手机号是否存在
			return state(a != null, "", "该手机号未注册");
		case "5": // 忘记密码: 新密码, 须先经 wyios_sms.php?pt=5 核对过验证码
			if (a == null) {
				return state(false, "", "该手机号未注册");
			}
			boolean checked = used(s, a.get("phone"), null);
			if (checked) {
				a.put("password", q.get("pwd"));
			}
			return state(checked, "密码修改成功", "请先获取并核对验证码");
		}
		a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return state(false, "", "用户不存在");
		}
		switch (q.get("pt")) {
		case "6": // 修改密码
			boolean ok = a.get("password").equals(q.get("opwd"));
			if (ok) {
				a.put("password", q.get("npwd"));
			}
			return state(ok, "密码修改成功", "原密码错误");
		case "7":
			a.put("nickname", q.get("nickname"));
			return state(true, "修改成功", "");
		case "8":
			a.put("logo", q.get("img"));
			return state(true, "修改成功", "");
		}
		return null;
	}

	static String state(boolean ok, String yes, String no) {
		return Json.write(Json.obj("tmp_state", ok ? "1" : "0", "msg_info", ok ? yes : no));
	}

	static String login(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "phone", q.get("user"));
		String msg = a == null ? "该帐号未注册" : a.get("password").equals(q.get("pwd")) ? "登录成功" : "密码错误";
		boolean ok = msg.equals("登录成功");
		Map<String, String> xq = ok ? s.find("communities", "id", a.get("xqid"), "cid", a.get("cid")) : null;
		Map<String, Object> u = Json.pick(ok ? a : null, "aid=id", "a_logo=logo", "a_nickname=nickname", "a_username=phone", "a_def_xqid", "def_xq_name");
		u.put("a_def_xqid", xq == null ? "" : xq.get("id"));
		u.put("def_xq_name", xq == null ? "" : xq.get("name"));
		return Json.write(Json.obj("logininfo", Json.obj("tmp_userstate", ok ? "1" : "0", "msg_info", msg,
				"renzheng_state", ok ? a.get("renzheng_state") : "", "userinfo", u)));
	}

	// 短信只打印在服务器输出上, 也记在表 sms(验证码行: code, state 空为未用, checked 已核对, used 已用过)。
	// pt=1 验证码由服务器生成(重发时仍发未用过的那一个); pt=5 核对 App 交来的验证码, 不发短信
	static String sms(Map<String, String> q, Store s) {
		String text, code = "";
		Map<String, String> p = pending(s, q.get("mobile"));
		switch (q.get("pt")) {
		case "1":
			code = p != null ? p.get("code") : String.format("%04d", random.nextInt(10000));
			text = "验证码：" + code;
			break;
		case "5":
			boolean ok = p != null && p.get("code").equals(q.get("code"));
			if (ok) {
				p.put("state", "checked");
			}
			return Json.write(Json.obj("code", ok ? "1" : "0"));
		case "2": text = "您" + q.get("date") + "的物业费尚未缴纳，请及时缴费"; break;
		case "3": text = "您已成为" + q.get("xqname") + "的住户"; break;
		case "4": text = "您已成为" + q.get("xqname") + "的管理员，帐号" + q.get("user") + "，密码" + q.get("pwd"); break;
		default: return null;
		}
		System.out.println("SMS " + q.get("mobile") + ": " + text);
		s.add("sms", "mobile", q.get("mobile"), "code", code, "text", text, "time", Store.now(), "state", "");
		return Json.write(Json.obj("code", "1"));
	}

	// 发给这个手机、还没用过的最新一条验证码短信, 没有则 null
	static Map<String, String> pending(Store s, String mobile) {
		Map<String, String> p = null;
		for (Map<String, String> m : s.all("sms", "mobile", mobile)) {
			if (!m.get("code").isEmpty()) {
				p = m.getOrDefault("state", "").equals("used") ? null : m;
			}
		}
		return p;
	}

	// 用掉这个手机未用过的验证码: 注册时 code 须相符; code 为 null 时(重设密码)须已经 pt=5 核对过
	static boolean used(Store s, String mobile, String code) {
		Map<String, String> p = pending(s, mobile);
		boolean ok = p != null && (code == null ? p.get("state").equals("checked") : p.get("code").equals(code));
		if (ok) {
			p.put("state", "used");
		}
		return ok;
	}

	// pt=1/2 企业认证(首次/被拒后重交), pt=3/4 个人认证; 交上来即为审核中
	static String renzheng(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null || !q.get("pt").matches("[1-4]")) {
			return null;
		}
		s.table("authentications").removeAll(s.all("authentications", "uid", a.get("id")));
		s.add("authentications", "uid", a.get("id"), "kind", q.get("pt").compareTo("3") < 0 ? "company" : "person", "name", q.get("name"),
				"idtype", q.get("type"), "img1", q.get("img1"), "img2", q.get("img2"), "img3", q.get("img3"), "state", "3", "time", Store.now());
		a.put("renzheng_state", "3");
		return Json.write(Json.obj("is_audit", "y"));
	}

	static String approve(Map<String, String> q, Store s) {
		return audit(q, s, "1");
	}

	static String reject(Map<String, String> q, Store s) {
		return audit(q, s, "2");
	}

	// 审核; 通过时还没有公司的帐号得到以认证名称命名的公司和它的全权限职位"高级管理员"
	static String audit(Map<String, String> q, Store s, String state) {
		Map<String, String> a = q.get("uid").isEmpty() ? s.find("accounts", "phone", q.get("phone")) : s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		Map<String, String> r = s.find("authentications", "uid", a.get("id"));
		if (r != null) {
			r.put("state", state);
		}
		a.put("renzheng_state", state);
		if (state.equals("1") && a.get("cid").isEmpty()) {
			String name = r == null ? a.get("nickname") : r.get("name");
			Map<String, String> c = s.add("company", "corp_name", name, "c_logo", "", "c_pubtime", Store.now(), "is_alipay", "n", "is_weixin", "n", "is_yinlian", "n");
			StringBuilder all = new StringBuilder();
			for (Map<String, String> n : s.table("navs")) {
				all.append(n.get("id")).append(',');
			}
			a.put("cid", c.get("id"));
			a.put("rankid", s.add("ranks", "cid", c.get("id"), "rank_name", "高级管理员", "rank_value", all.toString()).get("id"));
			if (r != null && r.get("kind").equals("person")) {
				a.put("realname", name);
			}
		}
		return Json.write(Json.obj("code", "1", "uid", a.get("id"), "renzheng_state", state));
	}

	// 帐号的职位是否有某功能(表 navs 的 nav_name; 职位 rank_value 为 navs 的 id, 逗号分隔): "y"/"n"
	static String may(Store s, Map<String, String> a, String nav) {
		Map<String, String> r = s.find("ranks", "id", a.get("rankid"));
		Map<String, String> n = s.find("navs", "nav_name", nav);
		return r != null && n != null && Arrays.asList(r.get("rank_value").split(",")).contains(n.get("id")) ? "y" : "n";
	}
}
