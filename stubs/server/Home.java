// 本项目 App 后台的替身(stand-in)：小区 (wyios_xiaoqu.php)、物业公司 (wyios_corp.php)、首页汇总 (wyios_index.php)、
// 版本 (wyios_version.php)。
// 表 communities: id(xqid) name type img cid;  company: id(cid) corp_name c_logo c_pubtime is_alipay is_weixin is_yinlian;
//   ranks: id cid rank_name rank_value;  versions: ver_value ver_info ver_url ...
// 首页汇总读别的区的表(小区 xqid 相同): notices(n_title n_pubtime), complaints(n_pubtime, n_cl_state "1" 已处理),
//   repairs(bx_pubtime, bx_cl_state "1" 已处理), sysnotices(n_title n_pubtime); 后加的行在后面。
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Home {

	static String xiaoqu(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		if (q.get("pt").equals("1")) { // 本公司的小区
			List<Object> l = new ArrayList<>();
			for (Map<String, String> c : s.all("communities", "cid", a.get("cid"))) {
				l.add(Json.obj("xq_name", c.get("name"), "xqid", c.get("id"), "xq_img", c.get("img"), "xq_isdef", c.get("id").equals(a.get("xqid")) ? "y" : "n"));
			}
			return Json.write(Json.obj("xiaoqulist", l, "rank_add", Auth.may(s, a, "小区")));
		}
		if (q.get("pt").equals("2")) { // 切换默认小区
			Map<String, String> c = s.find("communities", "id", q.get("xqid"), "cid", a.get("cid"));
			if (c != null) {
				a.put("xqid", c.get("id"));
			}
			return Json.write(Json.obj("tmp_userstate", c != null ? "1" : "0", "msg_info", c != null ? "切换成功" : "小区不存在"));
		}
		if (q.get("pt").equals("3")) { // 创建小区, 成为默认小区
			String msg = a.get("cid").isEmpty() ? "请先通过认证" : Auth.may(s, a, "小区").equals("n") ? "暂无权限添加小区"
					: q.get("name").isEmpty() ? "请填写小区名称" : s.find("communities", "cid", a.get("cid"), "name", q.get("name")) != null ? "小区已存在" : "";
			if (msg.isEmpty()) {
				a.put("xqid", s.add("communities", "name", q.get("name"), "type", q.get("type"), "img", "", "cid", a.get("cid")).get("id"));
			}
			return Json.write(Json.obj("tmp_userstate", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "创建成功" : msg));
		}
		return null;
	}

	static String corp(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		Map<String, String> c = s.find("company", "id", a.get("cid"));
		switch (q.get("pt")) {
		case "1":
			return Json.write(Json.obj("corpinfo", Json.pick(c, "cid=id", "corp_name", "c_logo", "c_pubtime", "is_alipay", "is_weixin", "is_yinlian")));
		case "2": // 本公司的管理员
			List<Object> l = new ArrayList<>();
			for (Map<String, String> m : c == null ? new ArrayList<Map<String, String>>() : s.all("accounts", "cid", c.get("id"))) {
				Map<String, Object> o = Json.pick(m, "aid=id", "a_logo=logo", "a_mobilephone=phone", "a_nickname=nickname", "a_rank", "a_realname=realname", "a_reighttime=reg_time");
				o.put("a_rank", Json.pick(s.find("ranks", "id", m.get("rankid")), "rank_name").get("rank_name"));
				l.add(o);
			}
			return Json.write(Json.obj("pagelist", l));
		case "3": // 公司 logo
			if (c != null) {
				c.put("c_logo", q.get("img"));
			}
			return Auth.state(c != null, "修改成功", "公司不存在");
		case "4": // 钱包权限
			return Json.write(Json.obj("rank", Auth.may(s, a, "钱包")));
		}
		return null;
	}

	static String index(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		String xq = a.get("xqid");
		Map<String, String> n = last(s.all("notices", "xqid", xq));
		List<Map<String, String>> ts = s.all("complaints", "xqid", xq).stream().filter(r -> !"1".equals(r.get("n_cl_state"))).collect(Collectors.toList());
		List<Map<String, String>> bx = s.all("repairs", "xqid", xq).stream().filter(r -> !"1".equals(r.get("bx_cl_state"))).collect(Collectors.toList());
		Map<String, String> sys = last(s.table("sysnotices"));
		return Json.write(Json.obj("one", n == null ? "" : Json.pick(n, "n_title", "n_pubtime"),
				"two", ts.isEmpty() ? "" : Json.obj("tsnum", ts.size(), "n_pubtime", last(ts).get("n_pubtime")),
				"three", bx.isEmpty() ? "" : Json.obj("bxnum", bx.size(), "bx_pubtime", last(bx).get("bx_pubtime")),
				"four", sys == null ? "" : Json.pick(sys, "n_title", "n_pubtime")));
	}

	static Map<String, String> last(List<Map<String, String>> l) {
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	static String version(Map<String, String> q, Store s) {
		Map<String, String> v = last(s.table("versions"));
		return Json.write(Json.obj("code", v == null ? "0" : "1", "msg_info", "", "verinfo", Json.pick(v, "id", "ver_value", "ver_info", "ver_url", "ver_type",
				"sys_type", "pub_name", "pub_time", "pub_uid", "audit_state", "msg_info")));
	}
}
