/*
 * Shared base for Robolectric tests that drive the app's real screens against a test server over
 * HTTP, with the main looper paused so background replies are handled only when a helper idles it.
 * Each test starts by resetting the server through an admin call, and `get` keeps retrying
 * connection failures for up to 30 seconds. Helpers pick up the Intent a screen started, check its
 * target class and build that screen (`started`, `open`, `next`), then poll conditions while
 * idling the looper (`waitFor`). Other helpers type, click, page and refresh lists, swipe rows,
 * and answer camera or gallery requests. Rows only exist after layout or adapter callbacks, and a
 * started Intent is consumed once it is read.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.example.weizhu.EnterActivity;

/**
 * 测试的共同部分: 替身服务器(经 http.proxyHost 到达)复位, 等待异步回复, 各测试共用的界面操作
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	/** 种子数据里的管理员帐号 */
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	/**
	 * Runs before every test in each subclass, so changes one test makes to accounts, complaints
	 * or recorded requests are not seen by the next.
	 */
	@Before
	public void resetServer() throws Exception {
		admin("op=reset");
	}

	/** 替身服务器的测试专用调用, 例如 op=approve&uid=2 */
	public static String admin(String query) throws Exception {
		// Admin calls share the server and retry logic of `get`, under the `admin` path.
		return get("admin?" + query);
	}

	/** 替身服务器的一个地址(App 的接口或 admin), 连不上时重试(最多 30 秒) */
	public static String get(String path) throws Exception {
		// Deadline for the retry loop; at 300 ms per attempt this allows roughly a hundred tries.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://api.community.example/" + path).openConnection();
				// `getInputStream` also throws IOException for HTTP error statuses, so error
				// replies are retried like refused connections until the deadline.
				try (InputStream in = c.getInputStream()) {
					return new String(in.readAllBytes(), "UTF-8");
				}
			} catch (java.io.IOException e) {
				// Once past the deadline, the last failure is rethrown to the test instead of
				// being wrapped.
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(300);
			}
		}
	}

	/** 服务器一张表的全部行(JSON 数组) */
	static String table(String name) throws Exception {
		return admin("op=table&name=" + name);
	}

	/** 替身服务器里某表中 key=value 的第一行, 没有则 null */
	static JSONObject find(String table, String key, String value) throws Exception {
		// The whole table is fetched on every call and scanned in order, so the earliest matching
		// row wins; `optString` yields an empty string for a missing key rather than throwing.
		JSONArray rows = new JSONArray(table(table));
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** 用种子管理员在登录页真实登录, 返回登录后打开的界面的 Intent (MessageActivity) */
	public static Intent login() throws Exception {
		return login(PHONE, PASSWORD);
	}

	public static Intent login(String phone, String password) throws Exception {
		// A fresh login screen is built on every call, so earlier input or dialogs on other
		// instances do not affect it.
		final EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
		// 已启动界面的记录是全应用共用的: 先取走之前没读的
		while (shadowOf(enter).getNextStartedActivity() != null) {
		}
		setText(enter, R.id.edt_user, phone);
		setText(enter, R.id.edt_password, password);
		// The click idles the looper, but the server reply arrives later, so `started` polls for
		// the next screen.
		click(enter, R.id.btn_enters);
		return started(enter);
	}

	/** 登录后的主界面, 再依次点 ids (例如 标签, 其中一项) */
	static MessageActivity home(Intent login, int... ids) {
		// Fails at once if the login did not lead to MessageActivity; each id is clicked in order,
		// and every click drains the looper before the next.
		MessageActivity m = open(MessageActivity.class, login);
		for (int id : ids) {
			click(m, id);
		}
		return m;
	}

	/** 登录后在 应用 标签点一项, 建起它打开的界面 */
	static <T extends Activity> T app(Intent login, int tile, Class<T> cls) throws Exception {
		// First switches to the application tab, then clicks `tile` on it, and expects the screen
		// the tile opens to be `cls`.
		return next(home(login, R.id.lay_application, tile), cls);
	}

	/** 等 from 启动下一个界面, 返回它的 Intent */
	static Intent started(Activity from) throws Exception {
		// A one-element array lets the lambda store the Intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		// `getNextStartedActivity` removes the Intent it returns, so a later call on the same
		// activity will not see it again.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 核对 Intent 打开的是 cls, 把它建起来 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Comparing class names gives a readable failure naming both screens when navigation went
		// somewhere unexpected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// `setup()` takes the activity through create, start and resume, so its views and first
		// requests exist on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** from 启动的下一个界面(须为 cls), 把它建起来 */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		return open(cls, started(from));
	}

	/** 让主线程处理后台回复, 直到条件成立(最多 10 秒) */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		// Each round idles the main looper so posted callbacks such as network replies run, then
		// checks the condition; the 50 ms sleep lets background threads progress. An exception
		// thrown by the condition ends the wait at once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Like Runnable, but may throw checked exceptions, so `offline` can wrap steps that call the
	 * server.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** 断网(代理指向没人听的端口)做 step, 等 failed 成立后恢复 */
	static void offline(Step step, Callable<Boolean> failed) throws Exception {
		// Pointing the proxy at port 1 makes new connections fail; the saved port is put back in
		// `finally` even if `waitFor` times out.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
			waitFor(failed);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** 走一段时间(延时任务、布局) */
	static void later(long ms) {
		// Moves the paused looper's clock forward by `ms`, running every delayed task due within
		// that span (e.g. `later(2000)` runs a refresh posted with a 1.5 s delay).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Idling right after the click makes click handlers that post work finish before the caller
	 * checks anything; `setText` does not idle.
	 */
	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** id 视图所在那一行里各个文字连起来(用户看到的整行) */
	static String line(Activity a, int id) {
		// Takes the parent of the given view and joins only its direct TextView children in order,
		// so a label and a count held in separate views read as one string.
		ViewGroup row = (ViewGroup) a.findViewById(id).getParent();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof TextView) {
				s.append(((TextView) row.getChildAt(i)).getText());
			}
		}
		return s.toString();
	}

	/** 视图树里写着 text 的视图 */
	static View view(View v, String text) {
		// Depth-first search in child order; the first view whose text matches exactly is
		// returned, checking the view itself before its children.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = view(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** 搜索框输入并按键盘的搜索键 */
	static void search(Activity a, String key) {
		// `onEditorAction` with the search action fires the field's editor-action listener as the
		// keyboard key would; there is no idle here, so callers poll for results.
		setText(a, R.id.icetsearch, key);
		((EditText) a.findViewById(R.id.icetsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** 最新提示框的文字 */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 点最新提示框的 确定 */
	static void ok() {
		// Does not idle the looper; any follow-up posted by the button runs on the caller's next
		// `idle` or `waitFor`.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** 点最新对话框里的一个视图 */
	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static SharedPreferences prefs() {
		// The preferences file the app keeps login data in; tests read keys such as the community
		// name and avatar from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	static String pref(String key) {
		// A missing key reads as an empty string, never null.
		return prefs().getString(key, "");
	}

	/** 画出界面(480x800), 列表才有行 */
	static void layout(Activity a) {
		// Measures the decor view at exactly 480x800 and lays it out, so ListViews create child
		// views; `swipeDelete` uses these children and widths.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	// ---- 列表 ----

	/** 列表的数据行数(不算下拉头和加载更多的尾) */
	static int rows(ListView l) {
		// Example: 10 data rows with one pull header and one footer give `getCount()` 12, minus 1
		// and 1, so 10; a list with no adapter yet counts as 0.
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static int rows(Activity a, int list) {
		return rows((ListView) a.findViewById(list));
	}

	/** 第 i 个数据行(由列表的适配器现做) */
	static View row(ListView l, int i) {
		// The adapter builds a new view (no convertView) at the position shifted past header
		// views, so this works without layout but the view is not attached.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** 第 i 个数据行里某个文字 */
	static String row(Activity a, int list, int i, int textId) {
		return text(row((ListView) a.findViewById(list), i), textId);
	}

	/** 点第 i 个数据行 */
	static void item(Activity a, int list, int i) {
		ListView l = a.findViewById(list);
		// Header views occupy the first positions, so data row `i` is clicked at `i` plus the
		// header count; no view or id is passed.
		l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
	}

	/** 点列表尾的"查看更多" */
	static void more(ListView l) {
		// The footer is taken as the adapter's last item, and its first child must read "查看更多" and
		// be visible before it is clicked; loading is asynchronous, so callers wait for the new
		// row count.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		TextView more = (TextView) ((ViewGroup) footer).getChildAt(0);
		assertEquals("查看更多", more.getText().toString());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
	}

	/** 在列表顶部下拉(超过 60dp)松手, 走过延时的刷新 */
	static void pull(ListView l) {
		// Touch sequence at x=100, 20 ms apart: down at y=10, moves to 40 and 400, up at 400, a
		// 390 px pull from the top.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 40, 400, 400 };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0);
			l.dispatchTouchEvent(e);
			e.recycle();
		}
		// The refresh runs after a delay, so the clock is pushed 2 seconds forward instead of
		// idling once.
		later(2000);
	}

	/** 下拉刷新, 等刷新的请求回来(列表换了新的适配器) */
	static void refresh(ListView l) throws Exception {
		// Refresh is detected by the list getting a different adapter; a reply that reused the old
		// adapter would make this time out.
		ListAdapter before = l.getAdapter();
		pull(l);
		waitFor(() -> l.getAdapter() != before);
	}

	/** 在 v 上按 (x,y) 经过各点滑到最后一点松手 */
	static void drag(View v, float y, float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first point is a down and the last an up, with moves between; with a single
			// point only a down is sent, since the first check wins.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 把第 i 行向左滑开, 确认露出了"删除", 再点它 */
	static void swipeDelete(ListView l, int i) {
		// Uses laid-out children, so `layout` must have run; `y` is the row's vertical centre.
		ViewGroup r = (ViewGroup) l.getChildAt(i);
		int y = r.getTop() + r.getHeight() / 2, w = l.getWidth();
		// Swipes left 180 px (from w-20 to w-200), then expects the row to scroll by exactly the
		// width of the revealed button.
		drag(l, y, w - 20, w - 40, w - 200, w - 200);
		// The row's second child is a container whose first child holds the delete text.
		TextView del = (TextView) ((ViewGroup) r.getChildAt(1)).getChildAt(0);
		assertEquals("删除", del.getText().toString());
		assertEquals(del.getWidth(), r.getScrollX());
		// A tap at w-10 lands on the revealed button near the right edge; afterwards the row must
		// scroll back to 0.
		drag(l, y, w - 10, w - 10);
		assertEquals(0, r.getScrollX());
	}

	// ---- 设备: 相机与相册 ----

	/** 测试自己做的一张 60x40 的 JPEG */
	static File picture(int color) throws Exception {
		// Solid-colour 60x40 bitmap saved as JPEG at quality 90 in a uniquely named temp file
		// under the app's cache directory.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** 点 image, 在弹出的 拍照/相册 菜单里点一项, 以 pic 回答相机(写到 App 给的位置)或相册 */
	static void photo(Activity a, int image, File pic, boolean camera) throws Exception {
		click(a, image);
		// Clicking the image shows the app's popup; the camera or gallery button is pressed in the
		// latest popup window.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(camera ? R.id.btn_camera : R.id.btn_piture).performClick();
		Intent device = shadowOf(a).getNextStartedActivity();
		Intent data = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.getAction());
			// The camera request names the file to write; copying the picture there and returning
			// no data matches a camera that writes to the given URI.
			Uri out = device.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(pic.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			assertEquals(Intent.ACTION_PICK, device.getAction());
			// The Gallery provider is registered under the media authority, so the app's query on
			// the returned content URI reads the test file's path.
			Gallery.path = pic.getPath();
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
			data = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		}
		// Delivers RESULT_OK back to the same request Intent, which runs the activity's result
		// handling.
		shadowOf(a).receiveResult(device, Activity.RESULT_OK, data);
	}

	/** 相册: 把选中的图片 Uri 解析为文件路径(_data) */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
			MatrixCursor m = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			m.addRow(new Object[] { path });
			return m;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
