/*
 * Tests the life-secretary list and the announcement list, detail, publish and delete screens, all
 * reached from the message screen that HomeTest.main() returns. list() and title() hide the
 * differences between the two screens: the secretary screen has its own list id and SecretatyC
 * rows, while the announcement screen holds NoticeClass.NeighItem rows. add() and count() seed and
 * inspect server tables, so refresh, search and delete results can be checked against stored data.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zenmevan.HomeTest.main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.example.application.AnnountDetial;
import com.example.application.Announcement;
import com.example.application.CreateAnnount;
import com.example.message.MessageActivity;
import com.example.message.Secretaty;
import com.example.message.SecretatyDetial;
import com.example.util.DialogConfirm;
import com.example.util.NoticeClass;
import com.example.util.SecretatyCategory.SecretatyC;
import com.zenmevan.view.XListView;

/** 生活秘书, 公告 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest extends AppTest {

	static Secretaty secretary() throws Exception {
		MessageActivity m = main();
		click(m, R.id.linear_secretary);
		return next(m, Secretaty.class);
	}

	/**
	 * The announcement entry sits on the application tab, so that tab is opened first.
	 */
	static Announcement announcements() throws Exception {
		MessageActivity m = main();
		click(m, R.id.lay_application);
		click(m, R.id.appl_announcement);
		return loaded(next(m, Announcement.class));
	}

	static Announcement loaded(Announcement a) throws Exception {
		// This waits only for a non-empty list, not a full page, so callers that need exact counts
		// assert them afterwards.
		waitFor(() -> rows(list(a)) > 0);
		return a;
	}

	static XListView list(Activity a) {
		// Any activity that is not a Secretaty is expected to hold the announcement list id.
		return (XListView) a.findViewById(a instanceof Secretaty ? R.id.listview_secretaty : R.id.listview_annount);
	}

	/** 第 i 行(从 1 起)的标题 */
	static String title(XListView lv, int i) {
		Object o = lv.getItemAtPosition(i);
		// Index 1 is the first data row. A position holding neither row type makes the cast throw
		// ClassCastException.
		return o instanceof SecretatyC ? ((SecretatyC) o).n_title : ((NoticeClass.NeighItem) o).getTitle();
	}

	static void add(String table, String title) throws Exception {
		// Every field except the title is fixed. The title is inserted as given, so callers pass
		// it already URL-encoded, as announcementsSearch does with %2B for a plus sign.
		admin("op=add&table=" + table + "&xqid=1&n_title=" + title + "&n_info=x&n_img=&n_pubtime=2015-10-30%2009:00:00&n_readnum=0&n_classid=1");
	}

	static int count(String table) throws Exception {
		// table() returns the stored rows as JSON array text, so the array length is the row
		// count.
		return new JSONArray(table(table)).length();
	}

	@Test
	public void secretaryListLoadsMoreAndRefreshes() throws Exception {
		Secretaty s = secretary();
		XListView lv = list(s);
		waitFor(() -> rows(lv) == 10);
		assertEquals("版本更新", title(lv, 1));
		more(lv);
		// The second page holds only the eleventh item.
		waitFor(() -> rows(lv) == 11);
		assertEquals("欢迎使用微住", title(lv, 11));
		add("sysnotices", "secretary-new");
		pull(lv);
		waitFor(() -> title(lv, 1).equals("secretary-new"));
		// After the pull the new item comes first and the count stays at 11, so the pull reloads
		// only what was already shown.
		assertEquals(11, rows(lv));
	}

	@Test
	public void secretarySearch() throws Exception {
		Secretaty s = secretary();
		waitFor(() -> rows(list(s)) == 10);
		offline(() -> search(s, "钱包"), () -> list(s).getVisibility() == View.GONE);
		search(s, "钱包");
		// The retry after the failed offline search must bring the list back into view as well as
		// filter it.
		waitFor(() -> rows(list(s)) == 1);
		assertEquals("钱包说明", title(list(s), 1));
		assertEquals(View.VISIBLE, list(s).getVisibility());
		search(s, "nothing");
		waitFor(() -> s.findViewById(R.id.secretaty_noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void secretaryReadOne() throws Exception {
		Secretaty s = secretary();
		XListView lv = list(s);
		waitFor(() -> rows(lv) == 10);
		lv.performItemClick(null, 1, 0);
		SecretatyDetial d = next(s, SecretatyDetial.class);
		// The detail loads asynchronously, so the test waits for a title before it compares
		// fields.
		waitFor(() -> !text(d, R.id.tv_title).isEmpty());
		assertEquals("版本更新", text(d, R.id.tv_title));
		assertEquals("新版本优化了体验。", text(d, R.id.tv_detail));
		assertEquals("3  浏览", text(d, R.id.tv_number)); // 读一次加一
		// The detail screen's return button starts the secretary list again.
		click(d, R.id.returns);
		next(d, Secretaty.class);
	}

	@Test
	public void announcementsLoadMoreAndRefresh() throws Exception {
		Announcement a = announcements();
		XListView lv = list(a);
		assertEquals(10, rows(lv));
		assertEquals("中秋活动", title(lv, 1));
		// On this screen the failed load-more shows an alert dialog, while the neighbourhood list
		// uses a toast.
		offline(() -> more(lv), () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("访问网络异常", alert());
		more(lv); // 失败后尾部又是"查看更多", 再点即加载
		waitFor(() -> rows(lv) == 11);
		assertEquals("停水通知", title(lv, 11));
		add("notices", "notice-new");
		pull(lv);
		waitFor(() -> title(lv, 1).equals("notice-new"));
	}

	@Test
	public void announcementsSearch() throws Exception {
		// %2B stores a literal plus sign. The later search for "水费+电费" finds the item only if the
		// screen encodes the plus instead of sending it as a space.
		add("notices", "水费%2B电费");
		Announcement a = announcements();
		offline(() -> search(a, "停"), () -> list(a).getVisibility() == View.GONE);
		search(a, "停");
		// Two seeded titles contain 停.
		waitFor(() -> rows(list(a)) == 2);
		assertEquals("停电通知", title(list(a), 1));
		assertEquals(View.VISIBLE, list(a).getVisibility());
		search(a, "水费+电费");
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("水费+电费", title(list(a), 1));
		search(a, "nothing");
		waitFor(() -> a.findViewById(R.id.linear_annNoData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void announcementReadOneByTap() throws Exception {
		Announcement a = announcements();
		// layout() gives the list real sizes so its children have positions. The row for position
		// 1 is found relative to the first visible position, and a drag with no horizontal
		// movement acts as a tap.
		layout(a);
		XListView lv = list(a);
		View row = lv.getChildAt(1 - lv.getFirstVisiblePosition());
		drag(lv, row.getTop() + 20, 100, 100);
		AnnountDetial d = next(a, AnnountDetial.class);
		waitFor(() -> !text(d, R.id.tv_title).isEmpty());
		assertEquals("中秋活动", text(d, R.id.tv_title));
		assertEquals("中秋晚会在会所举行。", text(d, R.id.tv_detail));
		assertEquals("6  浏览", text(d, R.id.tv_number));
	}

	@Test
	public void publishWithPicture() throws Exception {
		Announcement a = announcements();
		click(a, R.id.linear_nextActivityBtn);
		CreateAnnount c = next(a, CreateAnnount.class);
		setText(c, R.id.edt_title, "新公告");
		setText(c, R.id.edt_content_release, "周末大扫除");
		// 图片没传上去: 提示, 而不是不声不响地发布没有图片的公告
		offline(() -> photo(c, R.id.img_picturn_release, picture(Color.BLACK), true), () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("访问网络异常", alert());
		photo(c, R.id.img_picturn_release, picture(Color.BLACK), true);
		// uploadimg is read by reflection and only becomes non-empty once the picture upload has
		// answered, so the publish click waits for it.
		waitFor(() -> !ReflectionHelpers.<String> getField(c, "uploadimg").isEmpty());
		click(c, R.id.appl_pay);
		// Publishing starts the announcement list again, and the test waits for that before
		// reading the toast.
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		assertEquals("发布成功", toast());
		Announcement back = loaded(next(c, Announcement.class));
		assertEquals("新公告", title(list(back), 1));
		layout(back);
		ImageView pic = (ImageView) list(back).getChildAt(1).findViewById(R.id.image_annount);
		// The list thumbnail loads asynchronously, so the test waits for its drawable.
		waitFor(() -> pic.getDrawable() != null);
		// Index 11 is the twelfth stored notice: the eleven seeded ones, then the one just
		// published.
		JSONObject n = new JSONArray(table("notices")).getJSONObject(11);
		assertEquals("周末大扫除", n.getString("n_info"));
		assertTrue(n.getString("n_img").startsWith("http://img.community.example/files/"));
	}

	@Test
	public void swipeRevealsDeleteAndDeletes() throws Exception {
		Announcement a = announcements();
		layout(a);
		XListView lv = list(a);
		View row = lv.getChildAt(1 - lv.getFirstVisiblePosition());
		View ll = row.findViewById(R.id.ll);
		// Before the swipe, the delete strip ll sits at or beyond the row's right edge, out of
		// view.
		assertTrue(ll.getLeft() >= row.getWidth());
		float y = row.getTop() + 40;
		// The leftward drag from x 400 to 280 slides the strip fully in, so its left edge ends at
		// the row width minus the strip width.
		drag(lv, y, 400, 380, 330, 280, 280);
		assertEquals(row.getWidth() - ll.getWidth(), ll.getLeft());
		// A tap at x 440 falls on the revealed strip.
		drag(lv, y, 440, 440); // 点 删除
		waitFor(() -> rows(lv) == 9);
		assertEquals("删除成功", toast());
		assertEquals("物业费缴纳", title(lv, 1));
		// Eleven seeded notices minus the deleted one leaves 10.
		assertEquals(10, count("notices"));
		// 第一行的删除还没回来就点了第二行的: 各删各的
		layout(a);
		// Remembers the third title, which should move to the top once the first two rows are
		// deleted.
		String third = title(lv, 3);
		lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.ll).performClick();
		lv.getChildAt(2 - lv.getFirstVisiblePosition()).findViewById(R.id.ll).performClick();
		// Both clicks go out before either reply. The row count and the stored count must each
		// fall by two, from 9 to 7 and from 10 to 8.
		waitFor(() -> rows(lv) == 7 && count("notices") == 8);
		assertEquals(third, title(lv, 1));
		assertTrue(!table("notices").contains("物业费缴纳"));
	}

	@Test
	public void publishNeedsTitleAndContentAndConfirmsLeaving() throws Exception {
		Announcement a = announcements();
		click(a, R.id.linear_nextActivityBtn);
		CreateAnnount c = next(a, CreateAnnount.class);
		click(c, R.id.appl_pay);
		// The message depends on which fields are empty: with both empty it names both, and with
		// only the title filled it names the content.
		assertEquals("公告标题和内容不能为空", alert());
		setText(c, R.id.edt_title, "t");
		click(c, R.id.appl_pay);
		assertEquals("公告内容不能为空", alert());
		// Leaving the form asks for confirmation in a DialogConfirm, and confirming returns to the
		// list.
		click(c, R.id.appl_announcement);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof DialogConfirm && confirm.isShowing());
		confirm.findViewById(R.id.btn_ok).performClick();
		next(c, Announcement.class);
		// Nothing was published, so the count is still the eleven seeded notices.
		assertEquals(11, count("notices"));
	}

	@Test
	public void staffWithoutNoticeRankCannotPublish() throws Exception {
		// Creates a rank holding only rights 4 and 5, plus a new community. The ids the server
		// returns tie the new account to both.
		String rank = new JSONObject(admin("op=add&table=ranks&cid=1&rank_name=staff&rank_value=4,5,")).getString("id");
		String xq = new JSONObject(admin("op=add&table=communities&name=second&type=1&img=&cid=1")).getString("id");
		admin("op=add&table=accounts&phone=13900000001&password=654321&nickname=li&realname=&logo=&renzheng_state=1&cid=1&rankid=" + rank + "&xqid=" + xq);
		Announcement a = app(login("13900000001", "654321"), R.id.appl_announcement, Announcement.class);
		waitFor(() -> a.findViewById(R.id.linear_annNoData).getVisibility() == View.VISIBLE); // 新小区没有公告
		click(a, R.id.linear_nextActivityBtn);
		// Without the announcement right, the add button shows a refusal alert.
		assertEquals("你暂无权限添加公告", alert());
	}
}
