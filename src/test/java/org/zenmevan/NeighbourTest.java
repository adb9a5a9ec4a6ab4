/*
 * Drives the neighbourhood-circle, visitor and pass-scanning screens under Robolectric. Each test
 * logs in and opens a screen, then waits on list rows, view text or visibility before it asserts.
 * admin() changes server data through query strings and table() reads it back, so several tests
 * check both the screen and the stored records. The static helpers chain together: pass() builds
 * the pass text, scanned() renders it as a QR image and hands it to the capture screen as a
 * gallery pick, and scan() opens the screen that the capture screen starts. monthsSinceSeed()
 * gives the relative time label expected for seeded posts, and UnreachedTest reuses it.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenmevan.activity.ImagePagerActivity;
import com.zenmevan.activity.NeightActivity;
import com.zenmevan.activity.NeightDetailActivity;
import com.zenmevan.view.XListView;
import com.zenmevan.vistor.VisitorDetailActivity;
import com.zenmevan.vistor.VisitorListActivity;
import com.zxing.android.CaptureActivity;
import com.zxing.android.FkeActivity;

/** 扫码核验访客通行证, 邻里圈, 访客 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeighbourTest extends AppTest {

	/** 种子帖子(2015 年 10 月)距今的月数, 帖子时间按它显示 */
	static String monthsSinceSeed() {
		// Only the year and month fields count, so the day of the month never changes the label.
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based like Calendar.OCTOBER, and the integer arithmetic runs
		// before the string is appended. For example, in March 2017 this gives (2017-2015)*12 + 2
		// - 9 = 17, so the label is "17月前".
		return (now.get(Calendar.YEAR) - 2015) * 12 + now.get(Calendar.MONTH) - Calendar.OCTOBER + "月前";
	}

	// 邻里圈列表, 新帖在前, 图片九宫格; 加载更多; 下拉刷新按已加载条数重取
	@Test
	public void browsePosts() throws Exception {
		NeightActivity a = app(login(), R.id.appl_neighbor, NeightActivity.class);
		XListView list = (XListView) a.findViewById(R.id.listview);
		// The first page shows twelve rows and one more page brings the count to thirteen, so
		// thirteen seeded posts are visible on this screen.
		waitFor(() -> rows(list) == 12);
		View first = row(list, 0);
		assertEquals("小区游泳池开放了", text(first, R.id.neigh_content));
		assertEquals("朱琳", text(first, R.id.neigh_name));
		assertEquals("阳光花园", text(first, R.id.neigh_location));
		// The time label is relative, so the expected text is computed from today's date instead
		// of being fixed.
		assertEquals(monthsSinceSeed(), text(first, R.id.tv_time));
		// Only the first post has images, so its grid is shown while the second row's grid is GONE
		// rather than just empty.
		assertEquals(View.VISIBLE, first.findViewById(R.id.neigh_gv).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.neigh_gv).getVisibility());

		// 尾部"查看更多"; 断网时失败, 尾部回到"查看更多"可再点
		offline(() -> more(list), () -> "访问网络异常".equals(toast()));
		// Calling more() right after the failed attempt proves the footer was reset. The one row
		// it adds is the last seeded post.
		more(list);
		waitFor(() -> rows(list) == 13);
		assertEquals("小区花园的月季开了", text(row(list, 12), R.id.neigh_content));

		// Refresh reloads as many rows as are already shown, so the count stays at 13 instead of
		// dropping back to a 12-row page.
		refresh(list);
		assertEquals(13, rows(list));
	}

	// 搜索帖子; 没有结果时显示"暂无数据"
	@Test
	public void searchPosts() throws Exception {
		NeightActivity a = app(login(), R.id.appl_neighbor, NeightActivity.class);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 12);
		search(a, "游泳");
		waitFor(() -> rows(list) == 1);
		assertEquals("小区游泳池开放了", text(row(list, 0), R.id.neigh_content));
		search(a, "没有这个");
		waitFor(() -> a.findViewById(R.id.neight_noData).getVisibility() == View.VISIBLE);
		// 话题式的 "#游泳" 按原词搜(编码后 # 不截断地址): 没有这样的帖子
		search(a, "#游泳");
		// Waits until the search field is empty before checking the no-data view, which stays
		// visible because nothing matches the literal "#游泳".
		waitFor(() -> text(a, R.id.icetsearch).isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.neight_noData).getVisibility());
		// 断网时搜索失败, 列表被藏起; 之后的搜索结果又显示出来
		offline(() -> search(a, "游泳"), () -> list.getVisibility() == View.GONE);
		search(a, "游泳");
		waitFor(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE);
		// 搜索结果的加载更多取搜索的下一页; 下拉刷新后又是全部帖子
		for (int i = 1; i <= 13; i++) {
			// Thirteen matching posts are one more than a page, so the search result needs a
			// second page. All of them share one publish time.
			admin("op=add&table=posts&xqid=1&classname=x&u_nickname=x&n_title=carpool" + i + "&n_pubtime=2015-10-23%2010:00:00&n_isshow=1&imglist=");
		}
		search(a, "carpool");
		waitFor(() -> rows(list) == 12);
		// The search's second page holds exactly one match, carpool1.
		more(list);
		waitFor(() -> rows(list) == 13);
		assertEquals("carpool1", text(row(list, 12), R.id.neigh_content));
		// Refresh reloads the 13 rows already shown from the whole feed, and one more page of 12
		// gives 25. The unfiltered feed now has 26 posts, so reaching 25 proves the search filter
		// is gone.
		refresh(list);
		more(list);
		waitFor(() -> rows(list) == 25);
	}

	/** 列表第一帖(有图、有评论)的详情 */
	static NeightDetailActivity detail(String phone) throws Exception {
		// Takes a phone number so that a caller can log in as an account with fewer rights. The
		// helper opens the started intent itself and returns only after the post content has
		// loaded.
		NeightActivity a = app(login(phone, PASSWORD), R.id.appl_neighbor, NeightActivity.class);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 12);
		row(list, 0).findViewById(R.id.comment_btn).performClick();
		Intent next = started(a);
		// The first listed post has id 13, which banPost's table regexes depend on.
		assertEquals("13", next.getStringExtra("nid"));
		NeightDetailActivity d = open(NeightDetailActivity.class, next);
		waitFor(() -> text(d, R.id.neighdetail_content).equals("小区游泳池开放了"));
		return d;
	}

	// 帖子详情: 内容、状态、评论, 点图片看大图
	@Test
	public void readPost() throws Exception {
		NeightDetailActivity d = detail(PHONE);
		View root = d.getWindow().getDecorView();
		assertEquals("朱琳", text(root, R.id.neighdetail_name));
		assertEquals("公开", text(root, R.id.neighdetail_state));
		// The count label comes from the comments the server returned, and here it matches the two
		// rows in the comment list.
		assertEquals("用户评论  2", line(d, R.id.neght_comment_count));
		ListView comments = (ListView) d.findViewById(R.id.neght_listv);
		assertEquals(2, rows(comments));
		assertEquals("明天带孩子去", text(row(comments, 0), R.id.comment_content));

		GridView gv = (GridView) d.findViewById(R.id.neighdetail_gv);
		assertEquals(2, gv.getAdapter().getCount());
		// Clicking grid position 1 opens the second image, so the pager indicator reads 2/2.
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		Activity p = next(d, ImagePagerActivity.class);
		assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.indicator));
	}

	// 向左滑评论露出"删除", 点它删掉评论
	@Test
	public void deleteComment() throws Exception {
		NeightDetailActivity d = detail(PHONE);
		ListView comments = (ListView) d.findViewById(R.id.neght_listv);
		// After the swipe removes row 0, the test checks three places: the remaining row, the
		// count label and the stored comments table.
		swipeDelete(comments, 0);
		waitFor(() -> rows(comments) == 1);
		assertEquals("水温怎么样", text(row(comments, 0), R.id.comment_content));
		assertEquals("用户评论  1", line(d, R.id.neght_comment_count));
		assertTrue(!table("comments").contains("明天带孩子去"));
	}

	// 处理 → 底部对话框 → 禁止, 详情重取后显示"禁止"; 再处理 → 公开
	@Test
	public void banPost() throws Exception {
		NeightDetailActivity d = detail(PHONE);
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		waitFor(() -> text(d, R.id.neighdetail_state).equals("禁止"));
		// The regex allows no closing brace between "id" and "n_isshow", so both fields must come
		// from the same record. The stored value 2 pairs with the label 禁止 here, and 1 pairs with
		// 公开 below.
		assertTrue(table("posts").matches(".*\"id\":\"13\"[^}]*\"n_isshow\":\"2\".*"));
		// 再处理一次 → 设为公开
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		waitFor(() -> text(d, R.id.neighdetail_state).equals("公开"));
		assertTrue(table("posts").matches(".*\"id\":\"13\"[^}]*\"n_isshow\":\"1\".*"));
	}

	// 访客列表(新的在前), 加载更多, 下拉刷新
	@Test
	public void browseVisitors() throws Exception {
		VisitorListActivity a = app(login(), R.id.appl_fangke, VisitorListActivity.class);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 12);
		assertEquals("访客管理", text(a.getWindow().getDecorView(), R.id.tv_maintopTitle));
		assertEquals("杨柳", text(row(list, 0), R.id.visitor_list_name));
		// 断网时加载更多失败, 尾部回到"查看更多"可再点
		offline(() -> more(list), () -> "访问网络异常".equals(toast()));
		more(list);
		waitFor(() -> rows(list) == 13);
		assertEquals("钱进", text(row(list, 12), R.id.visitor_list_name));
		// The visitor list also reloads the 13 rows already shown on refresh instead of resetting
		// to one page.
		refresh(list);
		assertEquals(13, rows(list));
	}

	// 搜索访客(中文, 编码后发送)
	@Test
	public void searchVisitors() throws Exception {
		VisitorListActivity a = app(login(), R.id.appl_fangke, VisitorListActivity.class);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 12);
		// 断网时搜索失败, 列表被藏起; 之后的搜索结果又显示出来
		offline(() -> search(a, "韩梅"), () -> list.getVisibility() == View.GONE);
		// The retry after the failed offline search must both filter the list and make it visible
		// again.
		search(a, "韩梅");
		waitFor(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE);
		assertEquals("韩梅", text(row(list, 0), R.id.visitor_list_name));
	}

	// 点一位访客看通行证
	@Test
	public void viewVisitor() throws Exception {
		VisitorListActivity a = app(login(), R.id.appl_fangke, VisitorListActivity.class);
		XListView list = (XListView) a.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 12);
		// Position 1 is the first data row, the same one row(list, 0) read above, because the
		// list's header takes position 0.
		list.performItemClick(null, 1, 0);
		Activity d = next(a, VisitorDetailActivity.class);
		View root = d.getWindow().getDecorView();
		// The detail layout becomes visible only once the server reply is shown, so the fields are
		// read after that.
		waitFor(() -> d.findViewById(R.id.linear_detailVisiter).getVisibility() == View.VISIBLE);
		assertEquals("杨柳", text(root, R.id.vistor_detail_vistor));
		assertEquals("京A12342", text(root, R.id.vistor_detail_car));
		assertEquals("李明", text(root, R.id.vistor_detail_user));
		assertEquals("阳光花园1栋113", text(root, R.id.vistor_detail_useraddress));
		// The expected expiry is formatted from the same instant in the JVM's default time zone,
		// so it matches wherever the test runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(2000000000000L)), text(root, R.id.vistor_detail_limitedtime));
		assertEquals("待使用", text(root, R.id.visitor_list_type));
	}

	/** 消息页扫码按钮 → 扫码界面, 相册给它一张二维码图片 → 打开的通行证界面 */
	static FkeActivity scan(String gid, String phone) throws Exception {
		return open(FkeActivity.class, scanned(pass(gid), phone));
	}

	/** 住户邀请 gid 的二维码内容(gid 1 已过期) */
	static String pass(String gid) {
		// Start and end are Unix-second strings. gid "1" gets the earlier end time and any other
		// gid gets the later one.
		return "{\"wxinfo\":{\"id\":\"" + gid + "\",\"zh_uid\":\"101\",\"stime\":\"1446220000\",\"etime\":\""
				+ (gid.equals("1") ? "1446300000" : "2000000000") + "\"}}";
	}

	/** 扫一张写着 text 的二维码, 返回扫码界面要打开的界面 */
	static Intent scanned(String text, String phone) throws Exception {
		// The picture button starts a gallery pick, and that intent is kept so that a result can
		// be sent back to it.
		CaptureActivity c = next(home(login(phone, PASSWORD), R.id.er), CaptureActivity.class);
		click(c, R.id.btn_piture);
		Intent pick = shadowOf(c).getNextStartedActivity();
		// Renders the 300×300 matrix pixel by pixel: set modules become opaque black and all
		// others opaque white, which gives the decoder a plain two-colour image.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// The PNG is written under target so it can be returned as a file Uri, the way a gallery
		// pick answers.
		File f = new File("target/qr.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answering the pick with RESULT_OK and the file Uri makes the capture screen decode the
		// image and start the next screen, which started() returns.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return started(c);
	}

	// 扫访客的二维码, 服务器核验后显示访客, 通行证记为已到访
	@Test
	public void checkPass() throws Exception {
		FkeActivity f = scan("13", PHONE);
		waitFor(() -> f.findViewById(R.id.done).getVisibility() == View.VISIBLE);
		View root = f.getWindow().getDecorView();
		assertEquals("杨柳", text(root, R.id.tv_visitorname));
		assertEquals("李明", text(root, R.id.tv_invatename));
		assertEquals("京A12342", text(root, R.id.tv_visitorcar));
		// The server marks guest record 13 as arrived, and the regex again keeps both fields
		// inside that one record.
		assertTrue(table("guests").matches(".*\"id\":\"13\"[^}]*\"real_state\":\"y\".*"));
	}

	// 拒绝: 不是通行证的二维码; 过期的通行证(回复到达前已离开则不弹框); 没有邻里圈权限的管理员点 处理
	@Test
	public void refusals() throws Exception {
		// Text that is not a pass still opens the pass screen, which then shows the data-error
		// dialog.
		open(FkeActivity.class, scanned("http://www.example.com/", PHONE));
		assertEquals("数据错误提示框!", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_dialog_text));

		// The activity is only created, not resumed. Tapping back before the reply arrives must
		// leave the earlier data-error dialog as the latest one, which proves no expired-pass
		// dialog appeared for a screen already left.
		FkeActivity left = Robolectric.buildActivity(FkeActivity.class, scanned(pass("1"), PHONE)).create().get();
		click(left, R.id.returns);
		waitFor(() -> left.findViewById(R.id.isgone).getVisibility() == View.VISIBLE);
		assertEquals("数据错误提示框!", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_dialog_text));

		FkeActivity f = scan("1", PHONE);
		waitFor(() -> f.findViewById(R.id.isgone).getVisibility() == View.VISIBLE);
		assertEquals("通行证已失效", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_dialog_text));

		// This account's role lacks the neighbourhood-circle right, so the handle button refuses
		// with an alert and sends no request.
		NeightDetailActivity d = detail("13800000009");
		click(d, R.id.appl_complaint_2_1);
		assertEquals("暂无权限处理", alert());
	}
}
