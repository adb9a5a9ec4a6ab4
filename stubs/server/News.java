// 本项目 App 后台的替身(stand-in)：邻里圈 (wyios_news.php)。
// 表 posts: id(nid) xqid classname u_nickname u_logo n_title n_info n_pubtime imglist simglist n_isshow(1 公开, 2 禁止) n_readnum is_zan
// 表 comments: id hf_nid hf_uid hf_name hf_realname u_username u_logo hf_content hf_time wy(y 物业回复)
// 列表新帖在前: &k= 按内容/昵称搜索, &ps=N 前 N 条(刷新), 否则 &pn= 第几页(每页 12 条, 从 1 起)
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class News {

	static final String[] ITEM = { "nid=id", "classname", "u_logo", "xq_name", "n_title", "n_info", "n_pubtime", "n_xqid=xqid", "n_img", "imglist",
			"simglist", "is_zan", "n_readnum", "u_default_xqid=xqid", "u_nickname", "n_pubtime_unix" };
	static final String[] COMMENT = { "id", "uid=hf_uid", "hf_nid", "hf_time", "hf_content", "hf_realname", "u_logo", "u_username", "hf_uid", "hf_name" };

	static String news(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		Map<String, String> xq = s.find("communities", "id", a.get("xqid"));
		switch (q.get("pt")) {
		case "1": // 本小区的帖子
			List<Object> l = new ArrayList<>();
			for (Map<String, String> p : page(s.all("posts", "xqid", a.get("xqid")), q, "n_title", "n_info", "u_nickname")) {
				Map<String, Object> o = Json.pick(p, ITEM);
				o.put("xq_name", xq.get("name"));
				o.put("n_img", p.getOrDefault("imglist", "").split(",")[0]);
				l.add(o);
			}
			return Json.write(Json.obj("pagelist", l.isEmpty() ? "" : l));
		case "3": // 帖子详情和评论
			Map<String, String> p = s.find("posts", "id", q.get("nid"), "xqid", a.get("xqid"));
			if (p == null) {
				return Json.write(Json.obj("nidinfo", ""));
			}
			Map<String, Object> d = Json.pick(p, "nid=id", "classname", "cl_state", "xq_name", "n_cl_state", "n_title", "n_pubtime", "n_isshow", "u_logo", "u_nickname");
			d.put("xq_name", xq.get("name"));
			List<Object> all = new ArrayList<>(), wy = new ArrayList<>();
			for (Map<String, String> c : s.all("comments", "hf_nid", p.get("id"))) {
				("y".equals(c.get("wy")) ? wy : all).add(Json.pick(c, COMMENT));
			}
			return Json.write(Json.obj("nidinfo", d, "imglist", p.get("imglist"), "simglist", p.get("simglist"), "rank", Auth.may(s, a, "邻里圈"),
					"wy_hf_comment", wy, "newscomment", all));
		case "4": // 设为公开(1)或禁止(2)
			p = s.find("posts", "id", q.get("nid"), "xqid", a.get("xqid"));
			String msg = Auth.may(s, a, "邻里圈").equals("n") ? "暂无权限处理" : p == null ? "帖子不存在" : !q.get("st").matches("[12]") ? "状态错误" : "";
			if (msg.isEmpty()) {
				p.put("n_isshow", q.get("st"));
			}
			return Json.write(Json.obj("tmp_userstate", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "修改成功" : msg));
		case "5": // 删除评论
			Map<String, String> c = s.find("comments", "id", q.get("id"));
			p = c == null ? null : s.find("posts", "id", c.get("hf_nid"), "xqid", a.get("xqid"));
			msg = Auth.may(s, a, "邻里圈").equals("n") ? "暂无权限处理" : p == null ? "评论不存在" : "";
			if (msg.isEmpty()) {
				s.table("comments").remove(c);
			}
			return Json.write(Json.obj("tmp_userstate", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "撒消一条评论" : msg));
		}
		return null;
	}

	// 新的在前; &k= 在给出的列里找; &ps=N 前 N 条, 否则第 pn 页(每页 12 条)
	static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> q, String... cols) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows) {
			for (String c : cols) {
				if (r.getOrDefault(c, "").contains(q.get("k"))) {
					l.add(r);
					break;
				}
			}
		}
		Collections.reverse(l);
		int ps = q.get("ps").isEmpty() ? 12 : Integer.parseInt(q.get("ps"));
		int from = q.get("ps").isEmpty() && !q.get("pn").isEmpty() ? (Integer.parseInt(q.get("pn")) - 1) * ps : 0;
		return l.subList(Math.min(from, l.size()), Math.min(from + ps, l.size()));
	}
}
