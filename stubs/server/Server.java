// 本项目 App 后台的替身(stand-in)：App 的 http:// 请求经 JVM 代理设置(http.proxyHost/proxyPort)到这里，
// 按路径文件名 wyios_X.php 分派给登记为 X 的处理函数（/admin?op=Y 登记为 admin.Y，仅供测试），回复 JSON。
// 只用 JDK 的 ServerSocket: com.sun.net.httpserver 对含原样中文(UTF-8 字节)的请求行直接回 400, 而 App 有时就这样发。
// 用法: java -cp target/server Server <port> stubs/server/seed.txt
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {

	// 一个 php 文件一个处理函数; q 为解码后的参数(缺的参数为 ""), 返回 null 表示不认识(回 404)
	interface Api {
		String handle(Map<String, String> q, Store s) throws Exception;
	}

	static final Map<String, Api> apis = new HashMap<>();
	static final File files = new File("target/server-files");
	static int fileNo;

	static {
		apis.put("user", Auth::user);
		apis.put("sms", Auth::sms);
		apis.put("renzheng", Auth::renzheng);
		apis.put("img", Server::img);
		apis.put("xiaoqu", Home::xiaoqu);
		apis.put("corp", Home::corp);
		apis.put("index", Home::index);
		apis.put("version", Home::version);
		apis.put("rank", Managers::rank);
		apis.put("manager", Managers::manager);
		apis.put("yuemoney", Wallet::yuemoney);
		apis.put("usercenter", Wallet::usercenter);
		apis.put("center", Wallet::center);
		apis.put("news", News::news);
		apis.put("guest", Guests::guest);
		apis.put("property/guest_lists", Guests::lists);
		apis.put("property/guest_detail", Guests::detail);
		apis.put("notice", Notices::notice);
		apis.put("sys_notice", Notices::sys_notice);
		apis.put("feedback", Settings::feedback);
		apis.put("complaint", Complaints::complaint);
		apis.put("baoxiou", Complaints::baoxiou);
		apis.put("zhuhulist", Houses::zhuhulist);
		apis.put("money", Fees::money);
		apis.put("moneyclass", Fees::moneyclass);
		apis.put("moneyadd", Fees::moneyadd);
		apis.put("admin.approve", Auth::approve);
		apis.put("admin.reject", Auth::reject);
		apis.put("admin.reset", (q, s) -> { s.reset(); return "{\"code\":\"1\"}"; });
		apis.put("admin.table", (q, s) -> Json.write(s.table(q.get("name"))));
		apis.put("admin.add", (q, s) -> Json.write(s.insert(q.get("table"), fields(q))));
		apis.put("admin.set", Server::set);
		apis.put("admin.remove", Server::remove);
	}

	public static void main(String[] args) throws Exception {
		Store store = new Store(args[1]);
		ServerSocket ss = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("stand-in server on 127.0.0.1:" + args[0]);
		while (true) {
			Socket c = ss.accept();
			new Thread(() -> serve(c, store)).start();
		}
	}

	// 一个连接一个请求(回 Connection: close); 请求行与头按字节读(ISO-8859-1), 正文按 Content-Length 读
	static void serve(Socket c, Store store) {
		try (c) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String line = readLine(in);
			if (line.lastIndexOf(' ') <= line.indexOf(' ')) {
				return;
			}
			Map<String, String> h = new HashMap<>();
			for (String l = readLine(in); !l.isEmpty(); l = readLine(in)) {
				int i = l.indexOf(':');
				h.put(l.substring(0, Math.max(i, 0)).trim().toLowerCase(), l.substring(i + 1).trim());
			}
			String body = new String(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))), ISO_8859_1);
			String uri = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			String[] pq = uri.replaceFirst("^[a-zA-Z]+://[^/]*", "").split("\\?", 2);
			String name = pq[0].substring(pq[0].lastIndexOf('/') + 1);
			Map<String, String> q = decode(pq.length > 1 ? pq[1] : null);
			String ct = h.getOrDefault("content-type", "");
			if (ct.startsWith("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9), q);
			} else if (!body.isEmpty()) {
				q.putAll(decode(body));
			}
			int code = 200;
			String type = "application/json; charset=utf-8";
			byte[] out;
			File f = new File(files, name);
			if (pq[0].startsWith("/files/") && f.isFile()) {
				type = "image/jpeg";
				out = Files.readAllBytes(f.toPath());
			} else {
				String reply = null;
				// api/index.php/模块/方法/... 登记为 "模块/方法"
				Matcher m = Pattern.compile("/index\\.php/(\\w+/\\w+)").matcher(pq[0]);
				Api api = apis.get(m.find() ? m.group(1) : name.startsWith("wyios_") && name.endsWith(".php") ? name.substring(6, name.length() - 4) : name + "." + q.get("op"));
				try {
					if (api != null) {
						synchronized (store) {
							if (!name.equals("admin")) {
								store.add("requests", "uri", uri);// 测试用: App 请求的地址(密码等应在 POST 正文里, 不在地址里)
							}
							reply = api.handle(q, store);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = 500;
				}
				if (reply == null) {
					code = code == 200 ? 404 : code;
					reply = "";
				} else if (!reply.startsWith("{") && !reply.startsWith("[")) {
					type = "text/plain; charset=utf-8";
				}
				out = reply.getBytes(UTF_8);
			}
			String log = type.startsWith("image") ? out.length + " bytes" : new String(out, UTF_8);
			System.out.println(new String(line.getBytes(ISO_8859_1), UTF_8) + " -> " + code + " " + (log.length() > 300 ? log.substring(0, 300) + "..." : log));
			OutputStream o = c.getOutputStream();
			o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			o.write(out);
			o.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
			if (ch != '\r') {
				b.append((char) ch);
			}
		}
		return b.toString();
	}

	static Map<String, String> decode(String raw) {
		Map<String, String> q = new HashMap<String, String>() {
			public String get(Object k) {
				return getOrDefault(k, "");
			}
		};
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(unescape(p.substring(0, i)), unescape(p.substring(i + 1)));
				}
			}
		}
		return q;
	}

	// UTF-8: 既收 %XX, 也收 App 原样发来的中文
	static String unescape(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else if (c < 0x100) {
				b.write(c);
			} else {
				b.writeBytes(String.valueOf(c).getBytes(UTF_8));
			}
		}
		return b.toString(UTF_8);
	}

	// multipart/form-data: 普通字段按 UTF-8 放进 q, 文件字段原样(ISO-8859-1 一字节一字符)放进 q
	static void multipart(String body, String boundary, Map<String, String> q) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (m.find()) {
				String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				q.put(m.group(1), part.substring(0, h).contains("filename=") ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	// 测试用 /admin 调用里的字段: 除 op 与 table 外的参数
	static Map<String, String> fields(Map<String, String> q) {
		Map<String, String> r = new LinkedHashMap<>(q);
		r.remove("op");
		r.remove("table");
		return r;
	}

	// 测试用: /admin?op=set&table=表&id=行id&键=值... 改一行(如 bills 的 is_state=1 把账单标为已缴, ranks 的 rank_value)
	static String set(Map<String, String> q, Store s) {
		Map<String, String> r = s.find(q.get("table"), "id", q.get("id"));
		if (r == null) {
			return null;
		}
		r.putAll(fields(q));
		return Json.write(r);
	}

	// 测试用: 删除表 table 中各键值都相符的行, 例如 op=remove&table=communities&cid=1
	static String remove(Map<String, String> q, Store s) {
		ArrayList<String> kv = new ArrayList<>();
		fields(q).forEach((k, v) -> {
			kv.add(k);
			kv.add(v);
		});
		List<Map<String, String>> rows = s.all(q.get("table"), kv.toArray(new String[0]));
		s.table(q.get("table")).removeAll(rows);
		return Json.write(Json.obj("code", "1", "removed", rows.size()));
	}

	// wyios_img.php 图片上传: 存到 target/server-files/, 回复图片地址(App 原样放进下一个 URL), 以 GET 取回
	static String img(Map<String, String> q, Store s) throws Exception {
		if (q.get("file").isEmpty()) {
			return "";
		}
		files.mkdirs();
		String name = System.currentTimeMillis() + "_" + (++fileNo) + ".jpg";
		Files.write(new File(files, name).toPath(), q.get("file").getBytes(ISO_8859_1));
		return "http://img.community.example/files/" + name;
	}
}
