// 本项目 App 后台的替身(stand-in)：住户 (wyios_zhuhulist.php)。
// 表 houses: id xqid hn(房号键 栋-单元-室) name(显示名) dong danyuan room meter housetype time
//   residents: id(住户 uid) name mobile status(1 正常, 2 禁用, 3 待激活) time;  members: id(zid) hid rid livetype
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Houses {

	static String zhuhulist(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		switch (q.get("pt")) {
		case "1": // 本小区的房屋, 可搜索、分页
			String rank = Auth.may(s, a, "住户");
			List<Object> l = new ArrayList<>();
			for (Map<String, String> h : rank.equals("y") ? search(s.all("houses", "xqid", a.get("xqid")), q.get("k")) : new ArrayList<Map<String, String>>()) {
				List<Map<String, String>> m = s.all("members", "hid", h.get("id"));
				boolean jh = m.stream().anyMatch(r -> "3".equals(resident(s, r).get("status")));
				l.add(Json.obj("house_number", h.get("name"), "z_house_number", h.get("hn"), "unum", m.size(), "ishave_jh", jh ? "y" : "n"));
			}
			return Json.write(Json.obj("rank", rank, "rank_add", rank, "pagelist", page(l, q, 12)));
		case "3": // 添加住户: 没有的房屋和住户(按手机)先建, 新住户待激活
			if (Auth.may(s, a, "住户").equals("n")) {
				return Auth.state(false, "", "暂无权限添加住户");
			}
			String hn = q.get("dong") + "-" + q.get("danyuan") + "-" + q.get("hn");
			Map<String, String> h = s.find("houses", "xqid", a.get("xqid"), "hn", hn);
			if (h == null) {
				h = s.add("houses", "xqid", a.get("xqid"), "hn", hn, "name", q.get("dong") + "栋" + q.get("danyuan") + "单元" + q.get("hn"), "dong", q.get("dong"),
						"danyuan", q.get("danyuan"), "room", q.get("hn"), "meter", q.get("meter"), "housetype", q.get("housetype"), "time", Store.now());
			}
			Map<String, String> r = s.find("residents", "mobile", q.get("mobile"));
			if (r == null) {
				r = s.add("residents", "name", q.get("name"), "mobile", q.get("mobile"), "status", "3", "time", Store.now());
			}
			boolean is = s.find("members", "hid", h.get("id"), "rid", r.get("id")) != null;
			if (!is) {
				s.add("members", "hid", h.get("id"), "rid", r.get("id"), "livetype", q.get("livetype"));
			}
			return Json.write(Json.obj("tmp_userstate", is ? "0" : "1", "msg_info", is ? "该住户已存在" : "添加成功"));
		case "4": // 一户的成员
			Map<String, String> house = s.find("houses", "xqid", a.get("xqid"), "hn", q.get("hn"));
			List<Object> ms = new ArrayList<>();
			for (Map<String, String> m : house == null ? new ArrayList<Map<String, String>>() : s.all("members", "hid", house.get("id"))) {
				Map<String, String> p = resident(s, m);
				ms.add(Json.obj("u_realname", p.get("name"), "u_mobilephone", p.get("mobile"), "zid", m.get("id"), "uid", p.get("id"), "is_status", p.get("status")));
			}
			return Json.write(Json.obj("pagelist", ms));
		case "5": // 成员详情
			Map<String, String> m = s.find("members", "id", q.get("zid"));
			if (m == null) {
				return null;
			}
			Map<String, String> p = resident(s, m);
			return Json.write(Json.obj("userinfo", Json.obj("z_housenumber", s.find("houses", "id", m.get("hid")).get("name"), "u_realname", p.get("name"),
					"u_mobilephone", p.get("mobile"), "u_registtime", p.get("time"), "is_status", p.get("status"))));
		case "6": // 住户正常/禁用, zid 参数为住户 uid
			Map<String, String> u = s.find("residents", "id", q.get("zid"));
			boolean ok = u != null && q.get("st").matches("[12]");
			if (ok) {
				u.put("status", q.get("st"));
			}
			return Json.write(Json.obj("tmp_userstate", ok ? "1" : "0", "msg_info", ok ? "操作成功" : "操作失败"));
		}
		return null;
	}

	static Map<String, String> resident(Store s, Map<String, String> member) {
		return s.find("residents", "id", member.get("rid"));
	}

	// 按显示名或房号键搜索
	static List<Map<String, String>> search(List<Map<String, String>> houses, String k) {
		houses.removeIf(h -> !h.get("name").contains(k) && !h.get("hn").contains(k));
		return houses;
	}

	// 分页: ps 每页条数(没有或 0 时用 def), pn 页码从 1 起
	static <T> List<T> page(List<T> l, Map<String, String> q, int def) {
		int ps = q.get("ps").matches("[1-9][0-9]*") ? Integer.parseInt(q.get("ps")) : def;
		int pn = q.get("pn").matches("[1-9][0-9]*") ? Integer.parseInt(q.get("pn")) : 1;
		int from = (int) Math.min(l.size(), (long) (pn - 1) * ps);
		return l.subList(from, (int) Math.min(l.size(), (long) from + ps));
	}
}
