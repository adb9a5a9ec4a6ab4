package org.zenmevan;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.weizhu.EnterActivity;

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

	/** 用种子管理员在登录页真实登录, 返回登录后打开的界面的 Intent (MessageActivity) */
	public static Intent login() throws Exception {
		return login(PHONE, PASSWORD);
	}

	public static Intent login(String phone, String password) throws Exception {
		final EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
		// 已启动界面的记录是全应用共用的: 先取走之前没读的
		while (shadowOf(enter).getNextStartedActivity() != null) {
		}
		setText(enter, R.id.edt_user, phone);
		setText(enter, R.id.edt_password, password);
		click(enter, R.id.btn_enters);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(enter).getNextStartedActivity()) != null);
		return next[0];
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
