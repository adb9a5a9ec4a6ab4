// 本项目 App 后台的替身(stand-in)：钱包 (wyios_yuemoney.php pt=1..9, wyios_usercenter.php pt=1)、
// 收款方式开关 (wyios_center.php pt=1 支付宝 / 2 微信 / 3 银联, st=y|n; 只改公司设置, 不发生支付)。
// 表 wallets: cid c_allmoney txpwd(App 发来的提现密码 MD5, 空为未设置);
//   bankcards: id aid cid xqid ka_yh(帐号类型 id) ka_area ka_name ka_num ka_khr ka_default is_audit pubtime ka_yhname;
//   cardtypes: id alipay_name;  walletbills(收支记录, 新的在后): id cid xqid wyid uid order_sn pay_sn pay_money pay_time
//   pay_type pay_typename pay_state pay_remarks from_type("1" 入账, "3" 出账) from_typename house_num
// 只有职位有"钱包"功能的帐号能用, 否则回 404。
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Wallet {

	static final String[] BILL = { "id", "cid", "xqid", "wyid", "uid", "order_sn", "pay_sn", "pay_money", "pay_time", "pay_type", "pay_state",
			"pay_remarks", "from_type", "from_typename", "house_num" };

	// 帐号所属公司的钱包行(没有则建一个余额 0.00 的), 无权限时 null
	static Map<String, String> wallet(Map<String, String> a, Store s) {
		if (a == null || a.get("cid").isEmpty() || Auth.may(s, a, "钱包").equals("n")) {
			return null;
		}
		Map<String, String> w = s.find("wallets", "cid", a.get("cid"));
		return w != null ? w : s.add("wallets", "cid", a.get("cid"), "c_allmoney", "0.00", "txpwd", "");
	}

	static String yuemoney(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		Map<String, String> w = wallet(a, s);
		if (w == null) {
			return null;
		}
		String cid = a.get("cid");
		List<Map<String, String>> cards = s.all("bankcards", "cid", cid);
		switch (q.get("pt")) {
		case "1": // 账户情况
			return Json.write(Json.obj("corpinfo", Json.obj("cid", cid, "c_allmoney", w.get("c_allmoney"), "yinhangka_allnum", cards.size(),
					"yinhangka_txpwd", w.get("txpwd").isEmpty() ? "n" : "y")));
		case "2": // 删除银行卡
			Map<String, String> k = s.find("bankcards", "id", q.get("kaid"), "cid", cid);
			s.table("bankcards").remove(k);
			return Json.write(Json.obj("tmp_userstate", k != null ? "1" : "0", "msg_info", k != null ? "删除成功" : "银行卡不存在"));
		case "3": // 帐号类型
			List<Object> l = new ArrayList<>();
			for (Map<String, String> t : s.table("cardtypes")) {
				l.add(Json.pick(t, "alipay_id=id", "alipay_name"));
			}
			return Json.write(Json.obj("yinhanglist", l));
		case "4": // 收支记录, 新的在前; 每页 10 条(pn 从 0 起), 刷新 ps=已显示条数
			List<Map<String, String>> b = new ArrayList<>(s.all("walletbills", "cid", cid));
			Collections.reverse(b);
			int size = Math.max(10, num(q.get("ps"))), from = Math.min(b.size(), num(q.get("pn")) * 10);
			List<Object> page = new ArrayList<>();
			for (Map<String, String> r : b.subList(from, Math.min(b.size(), from + size))) {
				page.add(Json.pick(r, BILL));
			}
			return Json.write(Json.obj("pagelist", page));
		case "5": // 一条收支记录
			Map<String, String> row = s.find("walletbills", "id", q.get("id"), "cid", cid);
			Map<String, Object> d = Json.pick(row, BILL);
			d.put("pay_typename", row == null ? "" : row.get("pay_typename"));
			return Json.write(Json.obj("idinfo", d));
		case "6": // 添加银行卡(或支付宝等帐号)
			return add(q, s, a, cards);
		case "7": // 银行卡列表
			List<Object> c = new ArrayList<>();
			for (Map<String, String> r : cards) {
				c.add(Json.pick(r, "id", "aid", "cid", "xqid", "ka_yh", "ka_area", "ka_name", "ka_num", "ka_khr", "ka_default", "is_audit", "pubtime", "ka_yhname"));
			}
			return Json.write(Json.obj("pagelist", c));
		case "8": // 提现
			return withdraw(q, s, a, w);
		case "9": // 提现密码: old 核对, u 改(需旧密码), i 设置(两次一致; 已设过的须先经 wyios_sms.php?pt=5 核对过验证码)
			String m = q.get("m"), np = q.get("npwd");
			boolean ok = m.equals("i") ? !np.isEmpty() && np.equals(q.get("opwd")) && (w.get("txpwd").isEmpty() || Auth.used(s, a.get("phone"), null))
					: !w.get("txpwd").isEmpty() && w.get("txpwd").equals(q.get("opwd")) && (m.equals("old") || m.equals("u") && !np.isEmpty());
			if (ok && !m.equals("old")) {
				w.put("txpwd", np);
			}
			return Auth.state(ok, m.equals("old") ? "密码正确" : "提现密码设置成功", m.equals("i") ? "两次输入的密码不一致" : "提现密码错误");
		}
		return null;
	}

	static String add(Map<String, String> q, Store s, Map<String, String> a, List<Map<String, String>> cards) {
		Map<String, String> t = s.find("cardtypes", "id", q.get("alipay_id"));
		String msg = t == null || q.get("ka_num").isEmpty() || q.get("ka_name").isEmpty() ? "请填写完整信息" : "";
		for (Map<String, String> r : cards) {
			msg = r.get("ka_num").equals(q.get("ka_num")) ? "该帐号已添加" : msg;
		}
		if (msg.isEmpty()) {
			String yh = q.get("ka_yhname").isEmpty() ? t.get("alipay_name") : q.get("ka_yhname");
			s.add("bankcards", "aid", a.get("id"), "cid", a.get("cid"), "xqid", a.get("xqid"), "ka_yh", t.get("id"), "ka_area", q.get("kaid"),
					"ka_name", t.get("alipay_name"), "ka_num", q.get("ka_num"), "ka_khr", q.get("ka_name"), "ka_default", cards.isEmpty() ? "y" : "n",
					"is_audit", "y", "pubtime", Store.now(), "ka_yhname", yh);
		}
		return Json.write(Json.obj("tmp_userstate", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "添加成功" : msg));
	}

	// 提现: 密码 MD5 不符 3, 卡不存在或金额不在 (0, 余额] 内 2, 成功 1 并减余额、记一笔出账
	static String withdraw(Map<String, String> q, Store s, Map<String, String> a, Map<String, String> w) {
		Map<String, String> k = s.find("bankcards", "id", q.get("kaid"), "cid", a.get("cid"));
		BigDecimal all = new BigDecimal(w.get("c_allmoney")), m;
		try {
			m = new BigDecimal(q.get("tx_money")).setScale(2, RoundingMode.DOWN);
		} catch (NumberFormatException e) {
			m = BigDecimal.ZERO;
		}
		String st = w.get("txpwd").isEmpty() || !w.get("txpwd").equals(q.get("txpwd")) ? "3" : k == null || m.signum() <= 0 || m.compareTo(all) > 0 ? "2" : "1";
		if (st.equals("1")) {
			w.put("c_allmoney", all.subtract(m).setScale(2).toPlainString());
			String num = k.get("ka_num");
			s.add("walletbills", "cid", a.get("cid"), "xqid", a.get("xqid"), "uid", a.get("id"), "order_sn", "TX" + System.currentTimeMillis(),
					"pay_money", m.toPlainString(), "pay_time", Store.now(), "pay_type", k.get("ka_yh"),
					"pay_typename", k.get("ka_yhname") + " (" + num.substring(Math.max(0, num.length() - 4)) + ")", "pay_state", "1",
					"pay_remarks", "", "from_type", "3", "from_typename", "提现");
		}
		return Json.write(Json.obj("tmp_userstate", st, "msg_info", st.equals("1") ? "提现申请已提交" : st.equals("3") ? "提现密码错误" : "提现失败，请检查金额"));
	}

	static int num(String v) {
		return v.matches("\\d{1,6}") ? Integer.parseInt(v) : 0;
	}

	// 钱包首页: 余额与已绑定的银行卡数
	static String usercenter(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		Map<String, String> w = wallet(a, s);
		if (w == null || !q.get("pt").equals("1")) {
			return null;
		}
		return Json.write(Json.obj("corpinfo", Json.obj("c_allmoney", w.get("c_allmoney"), "yinhangka_allnum", s.all("bankcards", "cid", a.get("cid")).size())));
	}

	// 收款方式开关: 公司的 is_alipay / is_weixin / is_yinlian
	static String center(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		String key = q.get("pt").equals("1") ? "is_alipay" : q.get("pt").equals("2") ? "is_weixin" : q.get("pt").equals("3") ? "is_yinlian" : null;
		Map<String, String> c = wallet(a, s) == null ? null : s.find("company", "id", a.get("cid"));
		if (key == null || c == null) {
			return null;
		}
		boolean ok = q.get("st").matches("[yn]");
		if (ok) {
			c.put(key, q.get("st"));
		}
		return Auth.state(ok, "设置成功", "参数错误");
	}
}
