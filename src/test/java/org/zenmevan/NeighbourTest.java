package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenmevan.activity.ImagePagerActivity;
import com.zenmevan.activity.NeightActivity;
import com.zenmevan.activity.NeightDetailActivity;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.XListView;
import com.zenmevan.vistor.VisitorDetailActivity;
import com.zenmevan.vistor.VisitorListActivity;
import com.zxing.android.CaptureActivity;
import com.zxing.android.FkeActivity;

/** J17 扫码核验访客通行证, J18–J22 邻里圈, J23–J25 访客 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeighbourTest extends AppTest {

	/** 登录后从 应用 标签点一项, 打开它启动的界面 */
	static <T extends Activity> T fromApps(Class<T> cls, int tile, String phone) throws Exception {
		Activity main = Robolectric.buildActivity(MessageActivity.class, login(phone, PASSWORD)).setup().get();
		click(main, R.id.lay_application);
		click(main, tile);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** 列表里的数据行(不含 XListView 的头尾) */
	static ListAdapter rows(ListView l) {
		ListAdapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView l) {
		return rows(l) == null ? 0 : rows(l).getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void search(Activity a, String key) {
		IconCenterEditText icet = (IconCenterEditText) a.findViewById(R.id.icetsearch);
		icet.setText(key);
		icet.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** 在列表顶部向下拉(超过 60dp)再松手, 等延时的刷新发出 */
	static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** 点尾部的"查看更多" */
	static void more(ListView l) {
		TextView footer = (TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
	}

	static String table(String name) throws Exception {
		return admin("op=table&name=" + name);
	}

	// J18: 邻里圈列表, 新帖在前, 图片九宫格; 加载更多; 下拉刷新按已加载条数重取
	@Test
	public void browsePosts() throws Exception {
		NeightActivity a = fromApps(NeightActivity.class, R.id.appl_neighbor, PHONE);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> count(list) == 12);
		View first = rows(list).getView(0, null, list);
		assertEquals("小区游泳池开放了", text(first, R.id.neigh_content));
		assertEquals("朱琳", text(first, R.id.neigh_name));
		assertEquals("阳光花园", text(first, R.id.neigh_location));
		assertEquals(View.VISIBLE, first.findViewById(R.id.neigh_gv).getVisibility());
		assertEquals(View.GONE, rows(list).getView(1, null, list).findViewById(R.id.neigh_gv).getVisibility());

		// 尾部"查看更多"
		more(list);
		waitFor(() -> count(list) == 13);
		assertEquals("小区花园的月季开了", text(rows(list).getView(12, null, list), R.id.neigh_content));

		ListAdapter before = rows(list);
		pull(list);
		waitFor(() -> rows(list) != before);
		assertEquals(13, count(list));
	}

	// J19: 搜索帖子; 没有结果时显示"暂无数据"
	@Test
	public void searchPosts() throws Exception {
		NeightActivity a = fromApps(NeightActivity.class, R.id.appl_neighbor, PHONE);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> count(list) == 12);
		search(a, "游泳");
		waitFor(() -> count(list) == 1);
		assertEquals("小区游泳池开放了", text(rows(list).getView(0, null, list), R.id.neigh_content));
		search(a, "没有这个");
		waitFor(() -> a.findViewById(R.id.neight_noData).getVisibility() == View.VISIBLE);
	}

	/** 列表第一帖(有图、有评论)的详情 */
	static NeightDetailActivity detail(String phone) throws Exception {
		NeightActivity a = fromApps(NeightActivity.class, R.id.appl_neighbor, phone);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> count(list) == 12);
		rows(list).getView(0, null, list).findViewById(R.id.comment_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("13", next.getStringExtra("nid"));
		NeightDetailActivity d = Robolectric.buildActivity(NeightDetailActivity.class, next).setup().get();
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.neighdetail_content).equals("小区游泳池开放了"));
		return d;
	}

	// J20: 帖子详情: 内容、状态、评论, 点图片看大图
	@Test
	public void readPost() throws Exception {
		NeightDetailActivity d = detail(PHONE);
		View root = d.getWindow().getDecorView();
		assertEquals("朱琳", text(root, R.id.neighdetail_name));
		assertEquals("公开", text(root, R.id.neighdetail_state));
		assertEquals("2", text(root, R.id.neght_comment_count));
		ListView comments = (ListView) d.findViewById(R.id.neght_listv);
		assertEquals(2, count(comments));
		assertEquals("明天带孩子去", text(rows(comments).getView(0, null, comments), R.id.comment_content));

		GridView gv = (GridView) d.findViewById(R.id.neighdetail_gv);
		assertEquals(2, gv.getAdapter().getCount());
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		Intent pager = shadowOf(d).getNextStartedActivity();
		Activity p = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.indicator));
	}

	// J21: 向左滑评论露出"删除", 点它删掉评论
	@Test
	public void deleteComment() throws Exception {
		NeightDetailActivity d = detail(PHONE);
		ListView comments = (ListView) d.findViewById(R.id.neght_listv);
		ViewGroup row = (ViewGroup) comments.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2, x = row.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 40, y, 0));
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, y, 0));
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, y, 0));
		TextView del = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", del.getText().toString());
		assertEquals(del.getWidth(), row.getScrollX());
		del.performClick();
		waitFor(() -> count(comments) == 1);
		assertEquals("水温怎么样", text(rows(comments).getView(0, null, comments), R.id.comment_content));
		assertEquals("1", text(d.getWindow().getDecorView(), R.id.neght_comment_count));
		assertTrue(!table("comments").contains("明天带孩子去"));
	}

	// J22: 处理 → 底部对话框 → 禁止, 详情重取后显示"禁止"; 再处理 → 公开
	@Test
	public void banPost() throws Exception {
		NeightDetailActivity d = detail(PHONE);
		click(d, R.id.appl_complaint_2_1);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_user).performClick();
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.neighdetail_state).equals("禁止"));
		assertTrue(table("posts").matches(".*\"id\":\"13\"[^}]*\"n_isshow\":\"2\".*"));
		// 再处理一次 → 设为公开
		click(d, R.id.appl_complaint_2_1);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_user).performClick();
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.neighdetail_state).equals("公开"));
		assertTrue(table("posts").matches(".*\"id\":\"13\"[^}]*\"n_isshow\":\"1\".*"));
	}

	// J23: 访客列表(新的在前), 加载更多, 下拉刷新
	@Test
	public void browseVisitors() throws Exception {
		VisitorListActivity a = fromApps(VisitorListActivity.class, R.id.appl_fangke, PHONE);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> count(list) == 12);
		assertEquals("访客管理", text(a.getWindow().getDecorView(), R.id.tv_maintopTitle));
		assertEquals("杨柳", text(rows(list).getView(0, null, list), R.id.visitor_list_name));
		more(list);
		waitFor(() -> count(list) == 13);
		assertEquals("钱进", text(rows(list).getView(12, null, list), R.id.visitor_list_name));
		ListAdapter before = rows(list);
		pull(list);
		waitFor(() -> rows(list) != before);
		assertEquals(13, count(list));
	}

	// J24: 搜索访客(中文, 编码后发送)
	@Test
	public void searchVisitors() throws Exception {
		VisitorListActivity a = fromApps(VisitorListActivity.class, R.id.appl_fangke, PHONE);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> count(list) == 12);
		search(a, "韩梅");
		waitFor(() -> count(list) == 1);
		assertEquals("韩梅", text(rows(list).getView(0, null, list), R.id.visitor_list_name));
	}

	// J25: 点一位访客看通行证
	@Test
	public void viewVisitor() throws Exception {
		VisitorListActivity a = fromApps(VisitorListActivity.class, R.id.appl_fangke, PHONE);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> count(list) == 12);
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(VisitorDetailActivity.class, next).setup().get();
		View root = d.getWindow().getDecorView();
		waitFor(() -> d.findViewById(R.id.linear_detailVisiter).getVisibility() == View.VISIBLE);
		assertEquals("杨柳", text(root, R.id.vistor_detail_vistor));
		assertEquals("京A12342", text(root, R.id.vistor_detail_car));
		assertEquals("李明", text(root, R.id.vistor_detail_user));
		assertEquals("阳光花园1栋113", text(root, R.id.vistor_detail_useraddress));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(2000000000000L)), text(root, R.id.vistor_detail_limitedtime));
		assertEquals("待使用", text(root, R.id.visitor_list_type));
	}

	/** 消息页扫码按钮 → 扫码界面, 相册给它一张二维码图片 → 打开的通行证界面 */
	static FkeActivity scan(String gid, String phone) throws Exception {
		Activity main = Robolectric.buildActivity(MessageActivity.class, login(phone, PASSWORD)).setup().get();
		click(main, R.id.er);
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		click(c, R.id.btn_piture);
		Intent pick = shadowOf(c).getNextStartedActivity();
		BitMatrix m = new QRCodeWriter().encode("{\"wxinfo\":{\"id\":\"" + gid + "\",\"zh_uid\":\"101\",\"stime\":\"1446220000\",\"etime\":\""
				+ (gid.equals("1") ? "1446300000" : "2000000000") + "\"}}", BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File f = new File("target/qr.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		Intent fke = shadowOf(c).getNextStartedActivity();
		return Robolectric.buildActivity(FkeActivity.class, fke).setup().get();
	}

	// J17: 扫访客的二维码, 服务器核验后显示访客, 通行证记为已到访
	@Test
	public void checkPass() throws Exception {
		FkeActivity f = scan("13", PHONE);
		waitFor(() -> f.findViewById(R.id.done).getVisibility() == View.VISIBLE);
		View root = f.getWindow().getDecorView();
		assertEquals("杨柳", text(root, R.id.tv_visitorname));
		assertEquals("李明", text(root, R.id.tv_invatename));
		assertEquals("京A12342", text(root, R.id.tv_visitorcar));
		assertTrue(table("guests").matches(".*\"id\":\"13\"[^}]*\"real_state\":\"y\".*"));
	}

	// 拒绝: 过期的通行证; 没有邻里圈权限的管理员点 处理
	@Test
	public void refusals() throws Exception {
		FkeActivity f = scan("1", PHONE);
		waitFor(() -> f.findViewById(R.id.isgone).getVisibility() == View.VISIBLE);
		assertEquals("通行证已失效", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_dialog_text));

		NeightDetailActivity d = detail("13800000009");
		click(d, R.id.appl_complaint_2_1);
		assertEquals("暂无权限处理", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
