// 本项目 App 后台的替身(stand-in)：设置页的意见反馈 (wyios_feedback.php), 以及测试用的 /admin?op=remove。
// 表 feedback: uid content time
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Settings {

	// pt=1 帮助与反馈: 存下反馈内容
	static String feedback(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null || !q.get("pt").equals("1")) {
			return null;
		}
		boolean ok = !q.get("content").trim().isEmpty();
		if (ok) {
			s.add("feedback", "uid", a.get("id"), "content", q.get("content"), "time", Store.now());
		}
		return Auth.state(ok, "感谢您的反馈", "请填写您对微住的疑问或建议");
	}

	// 测试用: 删除表 table 中各键值都相符的行, 例如 op=remove&table=communities&cid=1
	static String remove(Map<String, String> q, Store s) {
		ArrayList<String> kv = new ArrayList<>();
		q.forEach((k, v) -> {
			if (!k.equals("op") && !k.equals("table")) {
				kv.add(k);
				kv.add(v);
			}
		});
		List<Map<String, String>> rows = s.all(q.get("table"), kv.toArray(new String[0]));
		s.table(q.get("table")).removeAll(rows);
		return Json.write(Json.obj("code", "1", "removed", rows.size()));
	}
}
