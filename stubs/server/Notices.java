// 本项目 App 后台的替身(stand-in)：小区公告 (wyios_notice.php)、生活秘书/系统公告 (wyios_sys_notice.php)。
// 表 notices: id(nid) xqid uid n_title n_info n_img n_pubtime n_readnum;  sysnotices: id(nid) n_title n_info n_img n_pubtime n_readnum n_classid
// 列表新的在前: &k= 按标题或内容搜索, &ps=N 取前 N 条(默认 10), &pn=P 跳过 P 页(App 用 (条数-1)/10+1 取下一页)。
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Notices {

	static String notice(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		String may = Auth.may(s, a, "公告");
		switch (q.get("pt")) {
		case "1":
			return Json.write(Json.obj("rank_add", may, "pagelist", page(s.all("notices", "xqid", a.get("xqid")), q, "n_classid")));
		case "2":
			return detail(s.find("notices", "id", q.get("nid"), "xqid", a.get("xqid")));
		case "3": // 发布, 成为本小区最新公告
			String msg = may.equals("n") ? "你暂无权限添加公告" : q.get("title").isEmpty() || q.get("content").isEmpty() ? "公告标题和内容不能为空" : "";
			if (msg.isEmpty()) {
				s.add("notices", "xqid", a.get("xqid"), "uid", a.get("id"), "n_title", q.get("title"), "n_info", q.get("content"), "n_img", q.get("img"),
						"n_pubtime", Store.now(), "n_readnum", "0");
			}
			return Json.write(Json.obj("msg_info", Json.obj("tmp_userstate", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "发布成功" : msg)));
		case "4":
			Map<String, String> n = s.find("notices", "id", q.get("nid"), "xqid", a.get("xqid"));
			String m = may.equals("n") ? "暂无权限删除公告" : n == null ? "公告不存在" : "";
			if (m.isEmpty()) {
				s.table("notices").remove(n);
			}
			return Json.write(Json.obj("tmp_userstate", m.isEmpty() ? "1" : "0", "msg_info", m.isEmpty() ? "删除成功" : m));
		}
		return null;
	}

	static String sys_notice(Map<String, String> q, Store s) {
		if (s.find("accounts", "id", q.get("uid")) == null) {
			return null;
		}
		switch (q.get("pt")) {
		case "1":
			return Json.write(Json.obj("pagelist", page(s.table("sysnotices"), q, "")));
		case "2":
			return detail(s.find("sysnotices", "id", q.get("nid")));
		}
		return null;
	}

	// 一页列表项; skip 为不出现在列表里的键
	static List<Object> page(List<Map<String, String>> rows, Map<String, String> q, String skip) {
		List<Map<String, String>> hit = new ArrayList<>();
		for (Map<String, String> r : rows) {
			if (r.get("n_title").contains(q.get("k")) || r.get("n_info").contains(q.get("k"))) {
				hit.add(0, r);
			}
		}
		int ps = q.get("ps").isEmpty() ? 10 : Integer.parseInt(q.get("ps"));
		int from = q.get("pn").isEmpty() ? 0 : Integer.parseInt(q.get("pn")) * ps;
		List<Object> l = new ArrayList<>();
		for (Map<String, String> r : hit.subList(Math.min(from, hit.size()), Math.min(from + ps, hit.size()))) {
			Map<String, Object> o = Json.pick(r, "nid=id", "n_title", "n_pubtime", "n_readnum", "n_img", "n_classid");
			o.remove(skip);
			l.add(o);
		}
		return l;
	}

	// 详情, 每读一次浏览数加一
	static String detail(Map<String, String> r) {
		if (r != null) {
			r.put("n_readnum", String.valueOf(Integer.parseInt(r.get("n_readnum")) + 1));
		}
		return Json.write(Json.obj("idinfo", Json.pick(r, "nid=id", "n_title", "n_pubtime", "n_readnum", "n_img", "n_info")));
	}
}
