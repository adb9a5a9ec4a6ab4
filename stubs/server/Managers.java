// 本项目 App 后台的替身(stand-in)：职位与权限 (wyios_rank.php)、管理员帐号 (wyios_manager.php)。
// 职位 ranks: id cid rank_name rank_value(navs 的 id, 逗号分隔); 管理员就是 accounts 里同一公司(cid)的帐号。
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Managers {

	static String rank(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		List<Object> l = new ArrayList<>();
		switch (q.get("pt")) {
		case "2": // 本公司的职位
			for (Map<String, String> r : s.all("ranks", "cid", a.get("cid"))) {
				l.add(Json.pick(r, "id", "rank_name"));
			}
			return Json.write(Json.obj("ranklist", l));
		case "3": // m=i 新建职位, m=u 修改职位
			Map<String, String> r = q.get("m").equals("i") ? s.add("ranks", "cid", a.get("cid"))
					: s.find("ranks", "id", q.get("id"), "cid", a.get("cid"));
			boolean ok = r != null && !q.get("rankname").isEmpty();
			if (ok) {
				r.put("rank_name", q.get("rankname"));
				r.put("rank_value", q.get("rankvalue"));
			}
			return Json.write(Json.obj("tmp_userstate", ok ? "1" : "0", "msg_info", ok ? "保存成功" : "保存失败"));
		case "4": // 所有功能, 供新建职位勾选
			for (Map<String, String> n : s.table("navs")) {
				l.add(Json.pick(n, "nav_id=id", "nav_name"));
			}
			return Json.write(Json.obj("rankvalue", l));
		case "5": // 职位详情: 名称与各功能是否勾选
			Map<String, String> d = s.find("ranks", "id", q.get("id"), "cid", a.get("cid"));
			List<String> on = Arrays.asList(d == null ? new String[0] : d.get("rank_value").split(","));
			for (Map<String, String> n : s.table("navs")) {
				l.add(Json.obj("nav_id", n.get("id"), "nav_name", n.get("nav_name"), "is_check", on.contains(n.get("id")) ? "y" : "n"));
			}
			return Json.write(Json.obj("idinfo", Json.pick(d, "rank_name"), "nav_list", l));
		}
		return null;
	}

	static String manager(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		if (Auth.may(s, a, "管理员").equals("n")) {
			return Json.write(Json.obj("tmp_state", "2", "msg_info", "暂无权限"));
		}
		if (q.get("pt").equals("1")) { // 新建管理员帐号, 可直接登录
			String msg = s.find("accounts", "phone", q.get("mobile")) != null ? "该手机号已注册"
					: s.find("ranks", "id", q.get("rankid"), "cid", a.get("cid")) == null ? "请选择职位" : "";
			if (msg.isEmpty()) {
				s.add("accounts", "phone", q.get("mobile"), "password", q.get("pwd"), "nickname", q.get("name"), "realname", q.get("name"), "logo", "",
						"rankid", q.get("rankid"), "renzheng_state", "1", "xqid", a.get("xqid"), "cid", a.get("cid"), "reg_time", Store.now());
			}
			return Json.write(Json.obj("tmp_state", msg.isEmpty() ? "1" : "2", "msg_info", msg.isEmpty() ? "创建成功" : msg));
		}
		Map<String, String> m = s.find("accounts", "id", q.get("aid"), "cid", a.get("cid"));
		boolean ok = m != null && (q.get("pt").equals("3") || s.find("ranks", "id", q.get("rankid"), "cid", a.get("cid")) != null);
		if (ok && q.get("pt").equals("2")) { // 修改职位
			m.put("rankid", q.get("rankid"));
		} else if (ok && q.get("pt").equals("3")) { // 删除管理员
			s.table("accounts").remove(m);
		}
		return Auth.state(ok, q.get("pt").equals("2") ? "修改成功" : "删除成功", "操作失败");
	}
}
