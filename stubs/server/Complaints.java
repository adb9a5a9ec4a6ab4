// 本项目 App 后台的替身(stand-in)：投诉 (wyios_complaint.php) 与报修 (wyios_baoxiou.php)。
// 表 complaints: id(nid) xqid n_title n_pubtime n_cl_state("1" 已处理) n_cl_time classname imglist u_nickname u_logo;
//   repairs: id(bxid) xqid bx_title bx_pubtime bx_cl_state("1" 已处理) bx_cl_time classname imglist u_nickname u_logo;
//   wy_comments: id kind("ts" 投诉 / "bx" 报修) nid(所属条目) type("hf" 物业回复 / "pl" 用户评论) uid hf_name u_logo hf_time hf_content。
// 评论两类共用一张表(id 唯一); 删除(pt=5 / pt=2&m=del)只删本接口那一类(投诉 wyios_complaint.php, 报修 wyios_baoxiou.php)的评论。
// 列表: clst=3 未处理, clst=1 已处理, 新的在前; ps=N 取前 N 条, pn=P 跳过已载入的 P 页(每页 10 条), k 按标题搜索。
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Complaints {

	static String complaint(Map<String, String> q, Store s) {
		return handle(q, s, "ts", "complaints", "n_", "投诉");
	}

	static String baoxiou(Map<String, String> q, Store s) {
		return handle(q, s, "bx", "repairs", "bx_", "报修");
	}

	// p: 字段前缀 n_ / bx_; nav: 权限(表 navs)
	static String handle(Map<String, String> q, Store s, String kind, String table, String p, String nav) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		String rank = Auth.may(s, a, nav);
		boolean ts = kind.equals("ts");
		Map<String, String> row = s.find(table, "id", q.get("id"));
		switch (q.get("pt") + q.get("m")) {
		case "1": // 列表
			List<Object> l = new ArrayList<>();
			if (rank.equals("y") || !ts) { // 报修列表不带权限, 权限只在详情里
				List<Map<String, String>> rows = new ArrayList<>();
				for (Map<String, String> r : s.all(table, "xqid", a.get("xqid"))) {
					if ("1".equals(r.get(p + "cl_state")) == q.get("clst").equals("1") && r.get(p + "title").contains(q.get("k"))) {
						rows.add(0, r);
					}
				}
				int from = q.get("pn").isEmpty() ? 0 : Integer.parseInt(q.get("pn")) * 10;
				int n = q.get("ps").isEmpty() ? 10 : Integer.parseInt(q.get("ps"));
				for (Map<String, String> r : rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size()))) {
					l.add(ts ? Json.pick(r, "nid=id", "n_title", "n_pubtime", "u_logo", "n_cl_state")
							: Json.pick(r, "bxid=id", "bx_title", "bx_pubtime", "u_logo"));
				}
			}
			return Json.write(ts ? Json.obj("pagelist", l, "rank", rank, "rank_add", rank) : Json.obj("pagelist", l));
		case "3": // 详情, 含物业回复与用户评论
			if (row == null) {
				return "{}";
			}
			Map<String, Object> info = Json.pick(row, "nid=id", p + "title", p + "pubtime", "classname", "u_logo", "u_nickname");
			info.put("xq_name", Json.pick(s.find("communities", "id", row.get("xqid")), "name").get("name"));
			info.put("cl_state", "1".equals(row.get(p + "cl_state")) ? "已处理" : "未处理");
			info.put(ts ? "n_cl_state" : "bx_isshow", row.get(p + "cl_state"));
			return Json.write(Json.obj("nidinfo", info, "imglist", row.get("imglist"), "simglist", row.get("imglist"), "rank", rank,
					"wy_hf_comment", comments(s, kind, row, "hf"), "newscomment", comments(s, kind, row, "pl")));
		case "4": // 标记为已处理
			String msg = rank.equals("n") ? "暂无权限处理" : row == null ? "不存在" : "1".equals(row.get(p + "cl_state")) ? "已经处理过了" : "";
			if (msg.isEmpty()) {
				row.put(p + "cl_state", q.get("st"));
				row.put(p + "cl_time", Store.now());
			}
			return state(msg.isEmpty(), "处理成功", msg);
		case "2i": // 物业回复
			msg = rank.equals("n") ? "暂无权限" : row == null ? "不存在" : q.get("clinfo").trim().isEmpty() ? "请输入回馈内容" : "";
			if (msg.isEmpty()) {
				s.add("wy_comments", "kind", kind, "nid", row.get("id"), "type", "hf", "uid", a.get("id"), "hf_name", a.get("nickname"),
						"u_logo", a.get("logo"), "hf_time", Store.now(), "hf_content", q.get("clinfo"));
			}
			return state(msg.isEmpty(), "回复成功", msg);
		case "5": // 删除用户评论(投诉与报修)
		case "2del": // 删除物业回复(投诉与报修)
			Map<String, String> c = s.find("wy_comments", "id", q.get("id"), "kind", kind, "type", q.get("pt").equals("5") ? "pl" : "hf");
			msg = c == null ? "评论不存在" : Auth.may(s, a, c.get("kind").equals("ts") ? "投诉" : "报修").equals("n") ? "暂无权限" : "";
			if (msg.isEmpty()) {
				s.table("wy_comments").remove(c);
			}
			return state(msg.isEmpty(), "撒消一条评论", msg);
		}
		return null;
	}

	static List<Object> comments(Store s, String kind, Map<String, String> row, String type) {
		List<Object> l = new ArrayList<>();
		for (Map<String, String> c : s.all("wy_comments", "kind", kind, "nid", row.get("id"), "type", type)) {
			l.add(Json.pick(c, "id", "uid", "hf_nid=nid", "hf_time", "hf_content", "hf_realname=hf_name", "u_logo", "u_username=hf_name",
					"hf_uid=uid", "hf_name"));
		}
		Collections.reverse(l);
		return l;
	}

	static String state(boolean ok, String yes, String no) {
		return Json.write(Json.obj("tmp_userstate", ok ? "1" : "0", "msg_info", ok ? yes : no));
	}
}
