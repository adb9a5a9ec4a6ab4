package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;

import com.example.guidepage.FirstActivity;
import com.example.registered.RegisteredActivity;
import com.example.weizhu.EnterActivity;

/** 启动页的 登录 / 注册 两个按钮; 也是 README 的启动命令(截图到 target/start.png) */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void startShowsLoginAndRegister() throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertEquals("登录", ((Button) first.findViewById(R.id.enter)).getText().toString());
		assertEquals("注册", ((Button) first.findViewById(R.id.registered)).getText().toString());
		save(first, "target/start.png");

		click(first, R.id.enter);
		Activity enter = next(first, EnterActivity.class);
		assertNotNull(enter.findViewById(R.id.btn_enters));

		first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(first, R.id.registered);
		Activity registered = next(first, RegisteredActivity.class);
		assertNotNull(registered.findViewById(R.id.btn_getCode));
	}

	/** 把界面画进图片 */
	static void save(Activity a, String file) throws Exception {
		layout(a);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
