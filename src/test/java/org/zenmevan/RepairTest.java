package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.zenmevan.ComplaintTest.addRow;
import static org.zenmevan.ComplaintTest.reply;
import static org.zenmevan.ComplaintTest.searchOffline;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.example.message.Repair;
import com.example.message.RepairArely;
import com.example.message.RepairDetil;
import com.example.message.RepairDetilArealy;
import com.zenmevan.activity.ImagePagerActivity;

/** 报修列表(未处理/已处理)、搜索、详情、标记已处理、回复、侧滑删除评论和回复 */
public class RepairTest extends AppTest {

	static final int LIST = R.id.listview_repair, DONE = R.id.listview_repairArely;

	@Before
	public void touchMode() {
		// Runs before every test in this class, so each one, including the swipe deletes, starts
		// in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** 登录后在 应用 页点 报修 */
	static Repair repairs() throws Exception {
		Repair r = app(login(), R.id.appl_repair, Repair.class);
		waitFor(() -> rows(r, LIST) > 0);
		return r;
	}

	static RepairDetil detail() throws Exception {
		Repair r = repairs();
		item(r, LIST, 0);
		RepairDetil d = next(r, RepairDetil.class);
		waitFor(() -> text(d, R.id.neighdetail_content).equals("门铃没反应"));
		return d;
	}

	static RepairDetilArealy handledDetail() throws Exception {
		Repair r = repairs();
		click(r, R.id.linear_nextActivity);
		RepairArely a = next(r, RepairArely.class);
		waitFor(() -> rows(a, DONE) > 0);
		item(a, DONE, 0);
		RepairDetilArealy h = next(a, RepairDetilArealy.class);
		waitFor(() -> text(h, R.id.neighdetail_content).equals("楼道窗户玻璃破损"));
		return h;
	}

	@Test
	public void browseOpenRepairs() throws Exception {
		Repair r = repairs();
		assertEquals("报修管理", text(r, R.id.tv_maintopTitle));
		assertEquals(10, rows(r, LIST));
		assertEquals("门铃没反应", row(r, LIST, 0, R.id.name_complins));
		// In this row layout, name_complaints shows the submit time.
		assertEquals("2015-11-11 14:00:00", row(r, LIST, 0, R.id.name_complaints));
		more(r.findViewById(LIST));
		waitFor(() -> rows(r, LIST) == 11);
		assertEquals("厨房水管漏水", row(r, LIST, 10, R.id.name_complins));
		refresh(r.findViewById(LIST));
		assertEquals(11, rows(r, LIST));
	}

	@Test
	public void searchOpenRepairs() throws Exception {
		Repair r = repairs();
		search(r, "热水器");
		waitFor(() -> rows(r, LIST) == 1);
		assertEquals("热水器不出热水", row(r, LIST, 0, R.id.name_complins));
		search(r, "没有这个");
		waitFor(() -> r.findViewById(R.id.repair_nodata).getVisibility() == View.VISIBLE);
		// 断网时搜索失败后再搜索: 列表回来, 关键字里的 # 原样送到服务器
		addRow("repairs", "bx_", "2#楼水管爆裂", "0");
		// Both titles contain "2", but only one contains "2#楼". If '#' cut the query short, the
		// search would return both rows.
		addRow("repairs", "bx_", "车库2号灯不亮", "0");
		searchOffline(r, LIST);
		search(r, "2#楼");
		waitFor(() -> row(r, LIST, 0, R.id.name_complins).equals("2#楼水管爆裂"));
		assertEquals(1, rows(r, LIST));
		assertEquals(View.VISIBLE, r.findViewById(LIST).getVisibility());
	}

	@Test
	public void browseHandledRepairs() throws Exception {
		Repair r = repairs();
		click(r, R.id.linear_nextActivity);
		RepairArely a = next(r, RepairArely.class);
		waitFor(() -> rows(a, DONE) == 2);
		assertEquals("楼道窗户玻璃破损", row(a, DONE, 0, R.id.name_complins));
		refresh(a.findViewById(DONE));
		assertEquals(2, rows(a, DONE));
	}

	@Test
	public void searchHandledRepairs() throws Exception {
		// The last argument is the handled state. These two rows raise the handled list from 2
		// seeded rows to 4.
		addRow("repairs", "bx_", "2#楼水管爆裂", "1");
		addRow("repairs", "bx_", "车库2号灯不亮", "1");
		Repair r = repairs();
		click(r, R.id.linear_nextActivity);
		RepairArely a = next(r, RepairArely.class);
		waitFor(() -> rows(a, DONE) == 4);
		search(a, "闭门器");
		waitFor(() -> rows(a, DONE) == 1);
		assertEquals("单元门闭门器损坏", row(a, DONE, 0, R.id.name_complins));
		// 断网时搜索失败后再搜索: 列表回来, 关键字里的 # 原样送到服务器
		searchOffline(a, DONE);
		search(a, "2#楼");
		waitFor(() -> row(a, DONE, 0, R.id.name_complins).equals("2#楼水管爆裂"));
		assertEquals(1, rows(a, DONE));
		assertEquals(View.VISIBLE, a.findViewById(DONE).getVisibility());
	}

	@Test
	public void readRepairs() throws Exception {
		RepairDetil d = detail();
		assertEquals("赵强", text(d, R.id.neighdetail_name));
		assertEquals("阳光花园", text(d, R.id.neighdetail_location));
		assertEquals("未处理", text(d, R.id.neighdetail_state));
		assertEquals("师傅今天下午上门", row(d, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals(2, rows(d, R.id.neght_listv));
		assertEquals("用户评论2", line(d, R.id.neght_comment_count));
		assertEquals("王芳", row(d, R.id.neght_listv, 0, R.id.comment_title));
		AbsListView grid = d.findViewById(R.id.neighdetail_gv);
		grid.performItemClick(null, 0, 0);
		Intent pager = started(d);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager receives every picture of the repair, not only the tapped one.
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);

		RepairDetilArealy h = handledDetail();
		assertEquals("已处理", text(h, R.id.neighdetail_state));
		assertEquals("玻璃已更换", row(h, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("很及时", row(h, R.id.neght_listv, 0, R.id.comment_content));
		click(h, R.id.returns_2_1);
		assertTrue(h.isFinishing());
		next(h, RepairArely.class);
	}

	@Test
	public void markRepairHandled() throws Exception {
		RepairDetil d = detail();
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		waitFor(() -> "处理成功".equals(toast()));
		assertEquals("已处理", text(d, R.id.neighdetail_state));
		// bx_cl_state "1" is the handled state, the same value addRow uses for handled rows.
		assertEquals("1", find("repairs", "bx_title", "门铃没反应").getString("bx_cl_state"));

		click(d, R.id.returns_2_1);
		Repair r = next(d, Repair.class);
		waitFor(() -> rows(r, LIST) > 0);
		// The handled repair leaves the open list, so the next open repair moves to the top.
		assertEquals("燃气灶打不着火", row(r, LIST, 0, R.id.name_complins));
		click(r, R.id.linear_nextActivity);
		RepairArely a = next(r, RepairArely.class);
		// The 2 seeded handled repairs plus the one just marked, newest first.
		waitFor(() -> rows(a, DONE) == 3);
		assertEquals("门铃没反应", row(a, DONE, 0, R.id.name_complins));
		// 已处理的再标记: 只提示
		item(a, DONE, 0);
		RepairDetilArealy h = next(a, RepairDetilArealy.class);
		waitFor(() -> text(h, R.id.neighdetail_state).equals("已处理"));
		click(h, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		assertEquals("您已经完成处理", alert());
		// 这条报修已被删掉, 详情载不出来: 点 标记完成 只关闭菜单
		click(h, R.id.returns_2_1);
		RepairArely back = next(h, RepairArely.class);
		waitFor(() -> rows(back, DONE) == 3);
		admin("op=remove&table=repairs&id=13"); // 门铃没反应
		item(back, DONE, 0);
		RepairDetilArealy gone = next(back, RepairDetilArealy.class);
		click(gone, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		// With the repair deleted, the detail has no data. Confirming only closes the menu, and no
		// alert follows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void replyToRepair() throws Exception {
		RepairDetil d = detail();
		reply(d, "");
		assertEquals("请输入回馈内容", alert());
		reply(d, "明天上午上门");
		waitFor(() -> rows(d, R.id.neght_listv1) == 2);
		assertEquals("明天上午上门", row(d, R.id.neght_listv1, 0, R.id.comment_content));
		// Replies share one comments table, and kind "bx" marks this one as a repair reply.
		assertEquals("bx", find("wy_comments", "hf_content", "明天上午上门").getString("kind"));
	}

	@Test
	public void deleteCommentAndReply() throws Exception {
		RepairDetil d = detail();
		swipeDelete(d.findViewById(R.id.neght_listv), 0);
		waitFor(() -> rows(d, R.id.neght_listv) == 1);
		assertEquals("李明", row(d, R.id.neght_listv, 0, R.id.comment_title));
		assertNull(find("wy_comments", "hf_content", "我家也有同样问题"));

		RepairDetilArealy h = handledDetail();
		swipeDelete(h.findViewById(R.id.neght_listv1), 0);
		waitFor(() -> h.findViewById(R.id.comment_line1).getVisibility() == View.GONE);
		assertNull(find("wy_comments", "hf_content", "玻璃已更换"));
		// 没有物业回复时, 用户评论照样带标题
		assertEquals("用户评论  1", line(handledDetail(), R.id.neght_comment_count));
	}

	/** 职位没有"报修"功能: 列表照常, 详情里不能处理 */
	@Test
	public void withoutRightRepairIsNotHandled() throws Exception {
		// Every function number from 1 to 10 except 5 is kept.
		admin("op=set&table=ranks&id=1&rank_value=1,2,3,4,6,7,8,9,10,"); // 帐号 1 的职位去掉 报修(5)
		RepairDetil d = detail();
		click(d, R.id.appl_complaint_2_1);
		assertEquals("暂无权限处理", alert());
	}
}
