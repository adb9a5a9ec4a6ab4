// 本项目 App 后台的替身(stand-in)：访客 (api/index.php/property/guest_lists 与 guest_detail)、扫码核验通行证 (wyios_guest.php?pt=3)。
// 表 guests: id(gid) xqid cid uid(邀请的住户) realname nickname mobilephone house_number z_house_number(住户地址)
//   guest_name guest_mobile car start_time end_time(秒级时间戳) created_time qrcode_url status(off 作废) real_state(y 已到访) real_time
// 住户的邀请即二维码内容 {"wxinfo":{"id":gid,"zh_uid":uid,"stime":start_time,"etime":end_time}}; 过了 end_time 的通行证为 off
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Guests {

	static final String[] ITEM = { "xqid", "house_number", "id", "start_time", "created_time", "cid", "real_time", "qrcode_url", "guest_name", "status",
			"real_state", "car", "uid", "guest_mobile", "end_time" };

	static String lists(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		List<Object> l = new ArrayList<>();
		for (Map<String, String> g : News.page(s.all("guests", "xqid", a.get("xqid")), q, "guest_name", "guest_mobile", "house_number")) {
			l.add(status(Json.pick(g, ITEM), g));
		}
		return Json.write(Json.obj("pagelist", l.isEmpty() ? "" : l));
	}

	static String detail(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		Map<String, String> g = a == null ? null : s.find("guests", "id", q.get("gid"), "xqid", a.get("xqid"));
		if (g == null) {
			return Json.write(Json.obj("data", ""));
		}
		return Json.write(Json.obj("code", "1", "rank", Auth.may(s, a, "访客"), "data", status(Json.pick(g, "status", "cid", "uid", "car", "start_time", "qrcode_url", "id",
				"nickname", "xqid", "end_time", "house_number", "guest_name", "z_house_number", "mobilephone", "created_time", "realname", "real_time", "guest_mobile",
				"real_state"), g)));
	}

	// 扫码核验: 二维码与邀请相符、在有效期内、未用过, 则记为到访并回访客信息; 否则 data 为 "" 并说明原因
	static String guest(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null || !q.get("pt").equals("3")) {
			return null;
		}
		Map<String, String> g = s.find("guests", "id", q.get("gid"), "uid", q.get("zh_uid"), "start_time", q.get("stime"), "end_time", q.get("etime"));
		long now = System.currentTimeMillis() / 1000;
		String msg = Auth.may(s, a, "访客").equals("n") ? "暂无权限核验访客" : g == null || !g.get("xqid").equals(a.get("xqid")) ? "无效的通行证"
				: "y".equals(g.get("real_state")) ? "该通行证已使用" : off(g) ? "通行证已失效" : now < Long.parseLong(g.get("start_time")) ? "未到访问时间" : "";
		if (!msg.isEmpty()) {
			return Json.write(Json.obj("code", "0", "msg_info", msg, "data", ""));
		}
		g.put("real_state", "y");
		g.put("real_time", Store.now());
		return Json.write(Json.obj("code", "1", "msg_info", "", "data", Json.pick(g, "car", "guest_name", "start_time", "guest_mobile", "real_state", "realname",
				"end_time", "z_house_number")));
	}

	static boolean off(Map<String, String> g) {
		return "off".equals(g.get("status")) || System.currentTimeMillis() / 1000 > Long.parseLong(g.get("end_time"));
	}

	static Map<String, Object> status(Map<String, Object> o, Map<String, String> g) {
		o.put("status", off(g) ? "off" : "on");
		return o;
	}
}
