// 本项目 App 后台的替身(stand-in)：物业费 (wyios_money.php)、收费项目与房号 (wyios_moneyclass.php)、
// 创建账单 (wyios_moneyadd.php)。只有测试用的 /admin?op=set&table=bills&id=账单id&is_state=1 能把账单标为已缴。
// 表 feeclasses: id(classid) xqid cid class_name class_unit class_unit_price pub_userid pub_user pub_time
//   bills: id xqid hid hn ym sdate edate rid(业主, residents.id) money ordersn is_state(1 已缴) pub_userid pub_user pub_time alipay_time alipay_type
//   billitems: bid class_id class_name class_unit class_unit_price yongliang shishou
// 催缴短信记在表 sms(Auth.sms); 同一手机同一月份 30 分钟内已催缴过则 is_mobile 为 n。
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fees {

	static String money(Map<String, String> q, Store s) throws Exception {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		switch (q.get("pt")) {
		case "1": // 房屋与缴费状态(最新账单), 可搜索、分页
			String rank = Auth.may(s, a, "物业费");
			List<Object> l = new ArrayList<>();
			for (Map<String, String> h : rank.equals("y") ? Houses.search(s.all("houses", "xqid", a.get("xqid")), q.get("k")) : new ArrayList<Map<String, String>>()) {
				List<Map<String, String>> b = bills(s, h);
				boolean djf = b.stream().anyMatch(r -> !"1".equals(r.get("is_state")));
				Map<String, Object> o = Json.pick(b.isEmpty() ? null : b.get(0), "id", "uid=rid", "house_num", "wy_ordersn=ordersn", "wy_edate=edate", "wy_sdate=sdate",
						"wy_housenumber", "wy_ym=ym", "xqid", "wy_shishoumoney=money", "is_state", "ishave_djf");
				o.putAll(Json.obj("house_num", h.get("name"), "wy_housenumber", h.get("hn"), "xqid", h.get("xqid"), "is_state", b.isEmpty() || djf ? "0" : "1",
						"ishave_djf", djf ? "y" : "n"));
				l.add(o);
			}
			return Json.write(Json.obj("rank", rank, "rank_add", rank, "pagelist", Houses.page(l, q, 12)));
		case "2": // 一户的月账单, 新的在前
			Map<String, String> h = s.find("houses", "xqid", a.get("xqid"), "hn", q.get("hn"));
			List<Object> r = new ArrayList<>();
			for (Map<String, String> b : h == null ? new ArrayList<Map<String, String>>() : bills(s, h)) {
				r.add(Json.pick(b, "wy_ym=ym", "is_state", "wy_housenumber=hn", "id"));
			}
			return Json.write(Json.obj("pagelist", Houses.page(r, q, Integer.MAX_VALUE)));
		case "3": // 一个月的账单与收费明细
			Map<String, String> b = s.find("bills", "id", q.get("id"), "xqid", a.get("xqid"));
			if (b == null) {
				return Json.write(Json.obj("idinfo", ""));
			}
			Map<String, String> p = s.find("residents", "id", b.get("rid"));
			String mobile = p == null ? "" : p.get("mobile");
			List<Object> items = new ArrayList<>();
			StringBuilder ids = new StringBuilder();
			for (Map<String, String> i : s.all("billitems", "bid", b.get("id"))) {
				items.add(Json.pick(i, "class_name", "yongliang", "shishou", "class_unit", "class_id", "class_logo", "class_unit_price"));
				ids.append(ids.length() == 0 ? "" : "|").append(i.get("class_id"));
			}
			Map<String, Object> info = Json.pick(b, "alipay_time", "alipay_sn", "alipay_type", "remarks", "house_num", "pub_ip", "id", "uid=rid", "xqid", "pub_user",
					"pub_time", "is_state", "is_mobile", "pub_userid", "user_mobile", "wy_string", "wy_shishoumoney=money", "wy_youhui", "wy_yingshou=money", "wy_ym=ym",
					"wy_sdate=sdate", "wy_edate=edate", "wy_ordersn=ordersn", "wy_housenumber=hn");
			info.putAll(Json.obj("house_num", s.find("houses", "id", b.get("hid")).get("name"), "is_mobile", reminded(s, mobile, b.get("ym")) ? "n" : "y",
					"user_mobile", mobile, "wy_string", ids));
			return Json.write(Json.obj("idinfo", info, "tmp_string", items));
		}
		return null;
	}

	// 一户的账单, 月份新的在前
	static List<Map<String, String>> bills(Store s, Map<String, String> house) {
		List<Map<String, String>> l = s.all("bills", "hid", house.get("id"));
		l.sort((x, y) -> y.get("ym").compareTo(x.get("ym")));
		return l;
	}

	// 30 分钟内是否给这个手机发过这个月份的催缴短信
	static boolean reminded(Store s, String mobile, String ym) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Map<String, String> m : s.all("sms", "mobile", mobile)) {
			if (m.get("text").contains(ym + "的物业费") && System.currentTimeMillis() - f.parse(m.get("time")).getTime() < 30 * 60 * 1000) {
				return true;
			}
		}
		return false;
	}

	static String moneyclass(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		String rank = Auth.may(s, a, "物业费");
		Map<String, String> c = s.find("feeclasses", "id", q.get("id"), "xqid", a.get("xqid"));
		switch (q.get("pt")) {
		case "1": // 本小区的收费项目
			List<Object> l = new ArrayList<>();
			for (Map<String, String> r : s.all("feeclasses", "xqid", a.get("xqid"))) {
				l.add(Json.pick(r, "classid=id", "class_name", "class_unit", "class_unit_price", "pub_time", "pub_userid", "class_order", "class_logo", "class_isshow",
						"pub_user", "pub_ip", "class_xqid=xqid", "class_cid=cid"));
			}
			return Json.write(Json.obj("rank_add", rank, "classnum", l.size(), "classlist", l));
		case "2": // m=i 添加, m=u 修改
			boolean add = q.get("m").equals("i");
			String msg = rank.equals("n") ? "暂无权限" : !add && c == null ? "收费项目不存在" : q.get("cname").isEmpty() || q.get("cunit").isEmpty()
					|| !q.get("cprice").matches("[0-9]+(\\.[0-9]+)?") ? "请填写正确的收费项目" : "";
			if (msg.isEmpty()) {
				if (add) {
					c = s.add("feeclasses", "xqid", a.get("xqid"), "cid", a.get("cid"), "pub_userid", a.get("id"), "pub_user", a.get("nickname"), "pub_time", Store.now());
				}
				c.putAll(Map.of("class_name", q.get("cname"), "class_unit", q.get("cunit"), "class_unit_price", q.get("cprice")));
			}
			return Json.write(Json.obj("tmp_userstate", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "操作成功" : msg));
		case "3": // 收费项目详情
			return c == null ? null : Json.write(Json.obj("idinfo", Json.pick(c, "classid=id", "class_name", "class_unit", "class_unit_price")));
		case "4": // 删除
			boolean ok = rank.equals("y") && c != null;
			if (ok) {
				s.table("feeclasses").remove(c);
			}
			return Json.write(Json.obj("tmp_userstate", ok ? "1" : "0", "msg_info", ok ? "操作成功" : "删除失败"));
		case "5": // 本小区的房号: 楼 -> 单元 -> 房号键
			Map<String, Map<String, List<String>>> ds = new TreeMap<>();
			for (Map<String, String> h : s.all("houses", "xqid", a.get("xqid"))) {
				ds.computeIfAbsent(h.get("dong"), k -> new TreeMap<>()).computeIfAbsent(h.get("danyuan"), k -> new ArrayList<>()).add(h.get("hn"));
			}
			List<Object> dl = new ArrayList<>();
			for (Map.Entry<String, Map<String, List<String>>> d : ds.entrySet()) {
				List<Object> units = new ArrayList<>();
				d.getValue().forEach((u, hs) -> units.add(Json.obj("danyuan", u, "housenum", hs)));
				dl.add(Json.obj("dongshu", d.getKey(), "dsarray", units));
			}
			return Json.write(Json.obj("dslist", dl));
		}
		return null;
	}

	static String moneyadd(Map<String, String> q, Store s) {
		Map<String, String> a = s.find("accounts", "id", q.get("uid"));
		if (a == null) {
			return null;
		}
		Map<String, String> h = s.find("houses", "xqid", a.get("xqid"), "hn", q.get("hn"));
		switch (q.get("pt")) {
		case "2": // 一户的住户
			List<Object> l = new ArrayList<>();
			for (Map<String, String> m : h == null ? new ArrayList<Map<String, String>>() : s.all("members", "hid", h.get("id"))) {
				Map<String, String> p = Houses.resident(s, m);
				l.add(Json.obj("is_certificate", "", "is_status", p.get("status"), "u_realname", p.get("name"), "status", p.get("status"), "uid", p.get("id"),
						"z_is_certificate", "", "u_mobilephone", p.get("mobile"), "zid", m.get("id")));
			}
			return Json.write(Json.obj("usernum", l.size(), "userlist", l));
		case "3": // 创建账单(未缴), 明细 xmstring 为 JSON 数组
			List<Map<String, String>> items = items(q.get("xmstring"));
			boolean owner = h != null && s.find("members", "hid", h.get("id"), "rid", q.get("getuid")) != null;
			String msg = Auth.may(s, a, "物业费").equals("n") ? "暂无权限添加物业费" : !owner ? "房号或业主不存在"
					: !q.get("ym").matches("\\d{4}-\\d{2}") || items.isEmpty() ? "请填写完整的账单信息" : "";
			if (msg.isEmpty()) {
				Map<String, String> b = s.add("bills", "xqid", a.get("xqid"), "hid", h.get("id"), "hn", h.get("hn"), "ym", q.get("ym"), "sdate", q.get("getdates"),
						"edate", q.get("getdatee"), "rid", q.get("getuid"), "money", q.get("ssmoney"), "ordersn", "", "is_state", "0", "pub_userid", a.get("id"),
						"pub_user", a.get("nickname"), "pub_time", Store.now());
				b.put("ordersn", "WY" + q.get("ym").replace("-", "") + b.get("id"));
				for (Map<String, String> i : items) {
					i.put("bid", b.get("id"));
					s.insert("billitems", i);
				}
			}
			return Json.write(Json.obj("code", msg.isEmpty() ? "1" : "0", "msg_info", msg.isEmpty() ? "账单创建成功" : msg));
		}
		return null;
	}

	// [{"键":"值",...},...] 的简单解析(App 用 Gson 写出, 值都是字符串)
	static List<Map<String, String>> items(String json) {
		List<Map<String, String>> l = new ArrayList<>();
		Matcher o = Pattern.compile("\\{([^}]*)\\}").matcher(json);
		while (o.find()) {
			Map<String, String> m = new LinkedHashMap<>();
			Matcher kv = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(o.group(1));
			while (kv.find()) {
				Matcher e = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(kv.group(2));
				StringBuilder v = new StringBuilder();
				while (e.find()) {
					String x = e.group(1);
					e.appendReplacement(v, Matcher.quoteReplacement(x.length() > 1 ? String.valueOf((char) Integer.parseInt(x.substring(1), 16)) : x));
				}
				e.appendTail(v);
				m.put(kv.group(1), v.toString());
			}
			l.add(m);
		}
		return l;
	}
}
