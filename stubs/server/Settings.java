// 本项目 App 后台的替身(stand-in)：设置页的意见反馈 (wyios_feedback.php)。
// 表 feedback: uid content time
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
}
