/*
 * Tests of the complaint screens: the open list with paging, refresh and search; the handled list;
 * both detail pages with replies, user comments and images; marking a complaint handled; replying;
 * swipe-deleting; and an account whose position lacks complaint rights. The `complaints`, `detail`
 * and `handled` helpers each start from a fresh login and wait for data before returning. Expected
 * titles and counts match the data the server is reset to before each test. The shared helpers at
 * the end wrap the reply dialog, an offline search and adding server rows.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.example.message.Complaints;
import com.example.message.ComplaintsArely;
import com.example.message.ComplaintsDetil;
import com.example.message.ComplaintsDetilArealy;
import com.zenmevan.activity.ImagePagerActivity;

/** 投诉列表(未处理/已处理)、搜索、详情、标记已处理、回复、侧滑删除评论和回复 */
public class ComplaintTest extends AppTest {

	/**
	 * The open and handled lists use the same view id, so one constant serves both screens.
	 */
	static final int LIST = R.id.listview_complaint;

	/** 用户用手指操作: 触摸模式(列表不选中行) */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** 登录后在消息页点 投诉 */
	static Complaints complaints() throws Exception {
		Activity main = home(login());
		// The unread banner only becomes visible after the server replies, so it is waited for
		// before its count is read.
		waitFor(() -> main.findViewById(R.id.linear_gone2).getVisibility() == View.VISIBLE);
		assertEquals("您有12条未处理的投诉消息", text(main, R.id.nameMessage2));
		click(main, R.id.linear_complaints);
		Complaints c = next(main, Complaints.class);
		// Returns once either data rows or the empty-state view appear, so callers can test both
		// outcomes.
		waitFor(() -> rows(c, LIST) > 0 || c.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		return c;
	}

	static ComplaintsDetil detail() throws Exception {
		Complaints c = complaints();
		item(c, LIST, 0);
		ComplaintsDetil d = next(c, ComplaintsDetil.class);
		// Waits until the first open complaint's content is loaded.
		waitFor(() -> text(d, R.id.neighdetail_content).equals("健身器材损坏"));
		return d;
	}

	static ComplaintsArely handled() throws Exception {
		Complaints c = complaints();
		click(c, R.id.linear_nextActivity);
		ComplaintsArely a = next(c, ComplaintsArely.class);
		waitFor(() -> rows(a, LIST) > 0);
		return a;
	}

	@Test
	public void browseOpenComplaints() throws Exception {
		Complaints c = complaints();
		assertEquals("投诉建议", text(c, R.id.tv_maintopTitle));
		// The first page holds 10 rows; "more" loads the remaining 2 for 12, and a refresh still
		// shows 12.
		assertEquals(10, rows(c, LIST));
		assertEquals("健身器材损坏", row(c, LIST, 0, R.id.name_complins));
		assertEquals("2015-11-12 08:30:00", row(c, LIST, 0, R.id.name_complaints));
		more(c.findViewById(LIST));
		waitFor(() -> rows(c, LIST) == 12);
		assertEquals("楼道灯坏了", row(c, LIST, 11, R.id.name_complins));
		refresh(c.findViewById(LIST));
		assertEquals(12, rows(c, LIST));
	}

	@Test
	public void searchOpenComplaints() throws Exception {
		Complaints c = complaints();
		search(c, "电梯");
		waitFor(() -> rows(c, LIST) == 1);
		assertEquals("电梯噪音大", row(c, LIST, 0, R.id.name_complins));
		// The search box is cleared after each search.
		assertEquals("", text(c, R.id.icetsearch));
		search(c, "没有这个");
		waitFor(() -> c.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		// 断网时搜索失败, 列表隐藏; 联网后再搜索, 结果又显示出来
		searchOffline(c, LIST);
		search(c, "快递");
		waitFor(() -> row(c, LIST, 0, R.id.name_complins).equals("快递柜故障"));
		assertEquals(View.VISIBLE, c.findViewById(LIST).getVisibility());
	}

	@Test
	public void browseHandledComplaints() throws Exception {
		ComplaintsArely a = handled();
		assertEquals("已处理", text(a, R.id.tv_maintopTitle));
		assertEquals(2, rows(a, LIST));
		assertEquals("消防通道堆放杂物", row(a, LIST, 0, R.id.name_complins));
		refresh(a.findViewById(LIST));
		assertEquals(2, rows(a, LIST));
	}

	@Test
	public void searchHandledComplaints() throws Exception {
		// The two handled rows make the "2#楼" search meaningful: if the keyword were cut at '#',
		// "2" would also match "车库2号门坏了", so exactly one result shows '#' was sent.
		addRow("complaints", "n_", "2#楼电梯停运", "1");
		addRow("complaints", "n_", "车库2号门坏了", "1");
		ComplaintsArely a = handled();
		search(a, "收据");
		waitFor(() -> rows(a, LIST) == 1);
		assertEquals("物业费收据未开", row(a, LIST, 0, R.id.name_complins));
		// 断网时搜索失败后再搜索: 列表回来, 关键字里的 # 原样送到服务器
		searchOffline(a, LIST);
		search(a, "2#楼");
		waitFor(() -> row(a, LIST, 0, R.id.name_complins).equals("2#楼电梯停运"));
		assertEquals(1, rows(a, LIST));
		assertEquals(View.VISIBLE, a.findViewById(LIST).getVisibility());
	}

	@Test
	public void readComplaints() throws Exception {
		ComplaintsDetil d = detail();
		assertEquals("赵强", text(d, R.id.neighdetail_name));
		assertEquals("阳光花园", text(d, R.id.neighdetail_location));
		assertEquals("未处理", text(d, R.id.neighdetail_state));
		assertEquals("物业回复  1", text(d, R.id.neght_comment_count1));
		assertEquals("已安排维修工明天上午处理", row(d, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("用户评论  2", line(d, R.id.neght_comment_count));
		assertEquals("赵强", row(d, R.id.neght_listv, 0, R.id.comment_title));
		AbsListView grid = d.findViewById(R.id.neighdetail_gv);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking image 1 of 2 opens the pager at that index with both URLs.
		grid.performItemClick(null, 1, 1);
		Intent pager = started(d);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);

		// `handled` logs in afresh and opens the handled list from a new home screen.
		ComplaintsArely a = handled();
		item(a, LIST, 0);
		ComplaintsDetilArealy h = next(a, ComplaintsDetilArealy.class);
		waitFor(() -> text(h, R.id.neighdetail_content).equals("消防通道堆放杂物"));
		assertEquals("已处理", text(h, R.id.neighdetail_state));
		assertEquals("杂物已清理", row(h, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("谢谢物业", row(h, R.id.neght_listv, 0, R.id.comment_content));
	}

	@Test
	public void markComplaintHandled() throws Exception {
		ComplaintsDetil d = detail();
		// Top-right menu, then the mark-handled option; the server row's `n_cl_state` becomes "1".
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		waitFor(() -> "处理成功".equals(toast()));
		assertEquals("已处理", text(d, R.id.neighdetail_state));
		assertEquals("1", find("complaints", "n_title", "健身器材损坏").getString("n_cl_state"));

		click(d, R.id.returns_2_1);
		Complaints c = next(d, Complaints.class);
		waitFor(() -> rows(c, LIST) > 0);
		// The marked complaint leaves the open list and becomes the first of three handled ones.
		assertEquals("快递柜故障", row(c, LIST, 0, R.id.name_complins));
		click(c, R.id.linear_nextActivity);
		ComplaintsArely a = next(c, ComplaintsArely.class);
		waitFor(() -> rows(a, LIST) == 3);
		assertEquals("健身器材损坏", row(a, LIST, 0, R.id.name_complins));
		// 已处理的再标记: 只提示
		item(a, LIST, 0);
		ComplaintsDetilArealy h = next(a, ComplaintsDetilArealy.class);
		waitFor(() -> text(h, R.id.neighdetail_state).equals("已处理"));
		click(h, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		assertEquals("该投诉您已经完成处理", alert());
	}

	@Test
	public void replyToComplaint() throws Exception {
		ComplaintsDetil d = detail();
		// An empty reply is refused with an alert before any request.
		reply(d, "");
		assertEquals("请输入回馈内容", alert());
		reply(d, "已联系 维修工");
		// The count going from 1 to 2 shows the reply arrived; the newest is row 0 and is stored
		// with type "hf".
		waitFor(() -> text(d, R.id.neght_comment_count1).equals("物业回复  2"));
		assertEquals("已联系 维修工", row(d, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("张经理", row(d, R.id.neght_listv1, 0, R.id.comment_title));
		assertEquals("hf", find("wy_comments", "hf_content", "已联系 维修工").getString("type"));
	}

	@Test
	public void deleteCommentAndReply() throws Exception {
		ComplaintsDetil d = detail();
		// Swiping removes the first user comment both on screen and in the server's comment table.
		swipeDelete(d.findViewById(R.id.neght_listv), 0);
		waitFor(() -> text(d, R.id.neght_comment_count).equals("用户评论  1"));
		assertEquals("王芳", row(d, R.id.neght_listv, 0, R.id.comment_title));
		assertNull(find("wy_comments", "hf_content", "请尽快处理"));

		ComplaintsArely a = handled();
		item(a, LIST, 0);
		ComplaintsDetilArealy h = next(a, ComplaintsDetilArealy.class);
		// The handled detail has one reply; deleting it hides the whole reply section.
		waitFor(() -> rows(h, R.id.neght_listv1) == 1);
		swipeDelete(h.findViewById(R.id.neght_listv1), 0);
		waitFor(() -> h.findViewById(R.id.comment_line1).getVisibility() == View.GONE);
		assertNull(find("wy_comments", "hf_content", "杂物已清理"));
	}

	/** 职位没有"投诉"功能: 列表显示暂无权限, 已处理只提示 */
	@Test
	public void withoutRightComplaintsAreClosed() throws Exception {
		admin("op=set&table=ranks&id=1&rank_value=1,2,3,5,6,7,8,9,10,"); // 帐号 1 的职位去掉 投诉(4)
		Complaints c = complaints();
		// Without the right the list shows a notice instead of rows, and the handled button only
		// alerts.
		assertEquals("暂无权限", text(c, R.id.comContent));
		click(c, R.id.linear_nextActivity);
		assertEquals("暂无权限查看", alert());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	// ---- 以下为 ComplaintTest 与 RepairTest 共用的操作 ----

	/** 详情右上角 -> 回复 -> 输入并提交 */
	static void reply(Activity d, String content) {
		// Opens the top-right menu, chooses reply, fills the latest dialog's field and submits;
		// the final idle runs the submit handler.
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user1);
		Dialog f = ShadowDialog.getLatestDialog();
		((EditText) f.findViewById(R.id.edt_content)).setText(content);
		f.findViewById(R.id.imageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 断网时(代理指向没有服务的端口)搜索: 请求失败, 列表被隐藏; 然后恢复网络 */
	static void searchOffline(Activity a, int list) throws Exception {
		// The list must become hidden before the proxy port is restored.
		offline(() -> search(a, "电梯"), () -> a.findViewById(list).getVisibility() == View.GONE);
	}

	/** 服务器上加一条投诉(p = "n_")或报修(p = "bx_"), state "1" 为已处理 */
	static void addRow(String table, String p, String title, String state) throws Exception {
		// The title is URL-encoded so characters like '#' arrive intact; community id 1, a fixed
		// publish time and empty image and user fields fill the rest.
		admin("op=add&table=" + table + "&xqid=1&" + p + "title=" + URLEncoder.encode(title, "UTF-8") + "&" + p
				+ "pubtime=2015-11-30%2008:00:00&" + p + "cl_state=" + state + "&imglist=&u_nickname=&u_logo=");
	}
}
