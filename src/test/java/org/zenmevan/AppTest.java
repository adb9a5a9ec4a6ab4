package org.zenmevan;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * 测试的共同部分: 替身服务器(经 http.proxyHost 到达)复位, 等待异步回复
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	/** 种子数据里的管理员帐号 */
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	@Before
	public void resetServer() throws Exception {
		admin("op=reset");
	}

	/** 替身服务器的测试专用调用, 例如 op=approve&uid=2 */
	public static String admin(String query) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://api.community.example/admin?" + query).openConnection();
				try (InputStream in = c.getInputStream()) {
					return new String(in.readAllBytes(), "UTF-8");
				}
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(300);
			}
		}
	}

	/** 让主线程处理后台回复, 直到条件成立(最多 10 秒) */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	public static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
