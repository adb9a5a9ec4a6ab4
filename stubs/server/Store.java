// 本项目 App 后台的替身(stand-in)：内存数据。表 = 行的列表, 行 = Map<String,String>, 每行有自增数字 id;
// 从种子文件载入(每行 "表名|键=值|键=值...", # 开头为注释)。Server 调用处理函数时锁住 Store。
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	final String seed;
	final Map<String, List<Map<String, String>>> tables = new HashMap<>();

	Store(String seed) throws IOException {
		this.seed = seed;
		reset();
	}

	// 重新载入种子数据
	void reset() throws IOException {
		tables.clear();
		for (String line : Files.readAllLines(Paths.get(seed), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\|");
			if (f[0].isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int e = f[i].indexOf('=');
				row.put(f[i].substring(0, e), f[i].substring(e + 1));
			}
			insert(f[0], row);
		}
	}

	List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	// 新增一行: add("表", 键, 值, 键, 值...), 没给 id 时自动编号
	Map<String, String> add(String table, String... kv) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return insert(table, row);
	}

	Map<String, String> insert(String table, Map<String, String> row) {
		List<Map<String, String>> t = table(table);
		if (!row.containsKey("id")) {
			int max = 0;
			for (Map<String, String> r : t) {
				max = Math.max(max, Integer.parseInt(r.get("id")));
			}
			row.put("id", String.valueOf(max + 1));
		}
		t.add(row);
		return row;
	}

	// 各键值都相符的行(null 当 "")
	List<Map<String, String>> all(String table, String... kv) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : table(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < kv.length; i += 2) {
				ok &= r.getOrDefault(kv[i], "").equals(kv[i + 1] == null ? "" : kv[i + 1]);
			}
			if (ok) {
				l.add(r);
			}
		}
		return l;
	}

	// 第一条相符的行, 没有则 null
	Map<String, String> find(String table, String... kv) {
		List<Map<String, String>> l = all(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
