// 本项目 App 后台的替身(stand-in)：极简 JSON 写出。Map 写成对象, Collection 写成数组,
// 其余一律写成字符串, null 写成 ""(App 用 org.json getString 读, 不能有 null)。
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Json {

	// obj(键, 值, 键, 值...) -> 有序对象
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	// 从一行取字段: "出键=行键" 或同名 "键"; row 为 null 时各值为 ""
	static Map<String, Object> pick(Map<String, String> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			String[] p = k.split("=", 2);
			m.put(p[0], row == null ? "" : row.get(p[p.length - 1]));
		}
		return m;
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	static void write(Object v, StringBuilder b) {
		if (v instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(b.charAt(b.length() - 1) == '{' ? "" : ",");
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (v instanceof Collection) {
			b.append('[');
			for (Object o : (Collection<?>) v) {
				b.append(b.charAt(b.length() - 1) == '[' ? "" : ",");
				write(o, b);
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : String.valueOf(v == null ? "" : v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}
}
