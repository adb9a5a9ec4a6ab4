package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.message.Complaints;
import com.example.message.ComplaintsArely;
import com.example.message.ComplaintsDetil;
import com.example.message.ComplaintsDetilArealy;
import com.example.message.MessageActivity;
import com.zenmevan.activity.ImagePagerActivity;

/** J31-J38: 投诉列表(未处理/已处理)、搜索、详情、标记已处理、回复、侧滑删除评论和回复 */
public class ComplaintTest extends AppTest {

	static final int LIST = R.id.listview_complaint;

	/** 用户用手指操作: 触摸模式(列表不选中行) */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** 登录后在消息页点 投诉 */
	static Complaints complaints() throws Exception {
		Activity main = open(MessageActivity.class, login());
		waitFor(() -> main.findViewById(R.id.linear_gone2).getVisibility() == View.VISIBLE);
		assertEquals("您有12条未处理的投诉消息", text(main, R.id.nameMessage2));
		click(main, R.id.linear_complaints);
		Complaints c = open(Complaints.class, next(main));
		waitFor(() -> rows(c, LIST) > 0 || c.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		return c;
	}

	static ComplaintsDetil detail() throws Exception {
		Complaints c = complaints();
		item(c, LIST, 0);
		ComplaintsDetil d = open(ComplaintsDetil.class, next(c));
		waitFor(() -> text(d, R.id.neighdetail_content).equals("健身器材损坏"));
		return d;
	}

	static ComplaintsArely handled() throws Exception {
		Complaints c = complaints();
		click(c, R.id.linear_nextActivity);
		ComplaintsArely a = open(ComplaintsArely.class, next(c));
		waitFor(() -> rows(a, LIST) > 0);
		return a;
	}

	@Test
	public void j31BrowseOpenComplaints() throws Exception {
		Complaints c = complaints();
		assertEquals("投诉建议", text(c, R.id.tv_maintopTitle));
		assertEquals(10, rows(c, LIST));
		assertEquals("健身器材损坏", row(c, LIST, 0, R.id.name_complins));
		assertEquals("2015-11-12 08:30:00", row(c, LIST, 0, R.id.name_complaints));
		more(c, LIST);
		waitFor(() -> rows(c, LIST) == 12);
		assertEquals("楼道灯坏了", row(c, LIST, 11, R.id.name_complins));
		refresh(c, LIST);
		assertEquals(12, rows(c, LIST));
	}

	@Test
	public void j32SearchOpenComplaints() throws Exception {
		Complaints c = complaints();
		search(c, "电梯");
		waitFor(() -> rows(c, LIST) == 1);
		assertEquals("电梯噪音大", row(c, LIST, 0, R.id.name_complins));
		assertEquals("", text(c, R.id.icetsearch));
		search(c, "没有这个");
		waitFor(() -> c.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void j33BrowseHandledComplaints() throws Exception {
		ComplaintsArely a = handled();
		assertEquals("已处理", text(a, R.id.tv_maintopTitle));
		assertEquals(2, rows(a, LIST));
		assertEquals("消防通道堆放杂物", row(a, LIST, 0, R.id.name_complins));
		refresh(a, LIST);
		assertEquals(2, rows(a, LIST));
	}

	@Test
	public void j34SearchHandledComplaints() throws Exception {
		ComplaintsArely a = handled();
		search(a, "收据");
		waitFor(() -> rows(a, LIST) == 1);
		assertEquals("物业费收据未开", row(a, LIST, 0, R.id.name_complins));
	}

	@Test
	public void j35ReadComplaints() throws Exception {
		ComplaintsDetil d = detail();
		assertEquals("赵强", text(d, R.id.neighdetail_name));
		assertEquals("阳光花园", text(d, R.id.neighdetail_location));
		assertEquals("未处理", text(d, R.id.neighdetail_state));
		assertEquals("物业回复  1", text(d, R.id.neght_comment_count1));
		assertEquals("已安排维修工明天上午处理", row(d, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("用户评论  2", text(d, R.id.neght_comment_count));
		assertEquals("赵强", row(d, R.id.neght_listv, 0, R.id.comment_title));
		AbsListView grid = d.findViewById(R.id.neighdetail_gv);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent pager = next(d);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);

		ComplaintsArely a = handled();
		item(a, LIST, 0);
		ComplaintsDetilArealy h = open(ComplaintsDetilArealy.class, next(a));
		waitFor(() -> text(h, R.id.neighdetail_content).equals("消防通道堆放杂物"));
		assertEquals("已处理", text(h, R.id.neighdetail_state));
		assertEquals("杂物已清理", row(h, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("谢谢物业", row(h, R.id.neght_listv, 0, R.id.comment_content));
	}

	@Test
	public void j36MarkComplaintHandled() throws Exception {
		ComplaintsDetil d = detail();
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		waitFor(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已处理", text(d, R.id.neighdetail_state));
		assertEquals("1", find("complaints", "n_title", "健身器材损坏").getString("n_cl_state"));

		click(d, R.id.returns_2_1);
		Complaints c = open(Complaints.class, next(d));
		waitFor(() -> rows(c, LIST) > 0);
		assertEquals("快递柜故障", row(c, LIST, 0, R.id.name_complins));
		click(c, R.id.linear_nextActivity);
		ComplaintsArely a = open(ComplaintsArely.class, next(c));
		waitFor(() -> rows(a, LIST) == 3);
		assertEquals("健身器材损坏", row(a, LIST, 0, R.id.name_complins));
		// 已处理的再标记: 只提示
		item(a, LIST, 0);
		ComplaintsDetilArealy h = open(ComplaintsDetilArealy.class, next(a));
		waitFor(() -> text(h, R.id.neighdetail_state).equals("已处理"));
		click(h, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user);
		assertEquals("该投诉您已经完成处理", alertMessage());
	}

	@Test
	public void j37ReplyToComplaint() throws Exception {
		ComplaintsDetil d = detail();
		reply(d, "");
		assertEquals("请输入回馈内容", alertMessage());
		reply(d, "已联系 维修工");
		waitFor(() -> text(d, R.id.neght_comment_count1).equals("物业回复  2"));
		assertEquals("已联系 维修工", row(d, R.id.neght_listv1, 0, R.id.comment_content));
		assertEquals("张经理", row(d, R.id.neght_listv1, 0, R.id.comment_title));
		assertEquals("hf", find("wy_comments", "hf_content", "已联系 维修工").getString("type"));
	}

	@Test
	public void j38DeleteCommentAndReply() throws Exception {
		ComplaintsDetil d = detail();
		swipeDelete(d, R.id.neght_listv, 0);
		waitFor(() -> text(d, R.id.neght_comment_count).equals("用户评论  1"));
		assertEquals("王芳", row(d, R.id.neght_listv, 0, R.id.comment_title));
		assertNull(find("wy_comments", "hf_content", "请尽快处理"));

		ComplaintsArely a = handled();
		item(a, LIST, 0);
		ComplaintsDetilArealy h = open(ComplaintsDetilArealy.class, next(a));
		waitFor(() -> rows(h, R.id.neght_listv1) == 1);
		swipeDelete(h, R.id.neght_listv1, 0);
		waitFor(() -> h.findViewById(R.id.comment_line1).getVisibility() == View.GONE);
		assertNull(find("wy_comments", "hf_content", "杂物已清理"));
	}

	/** 职位没有"投诉"功能: 列表显示暂无权限, 已处理只提示 */
	@Test
	public void withoutRightComplaintsAreClosed() throws Exception {
		admin("op=revoke&uid=1&nav=投诉");
		Complaints c = complaints();
		assertEquals("暂无权限", text(c, R.id.comContent));
		click(c, R.id.linear_nextActivity);
		assertEquals("暂无权限查看", alertMessage());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	// ---- 以下为 ComplaintTest 与 RepairTest 共用的操作 ----

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表的数据行数(不算下拉头和加载更多的尾) */
	static int rows(Activity a, int list) {
		ListView l = a.findViewById(list);
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** 第 i 个数据行里某个文字 */
	static String row(Activity a, int list, int i, int textId) {
		ListView l = a.findViewById(list);
		View v = l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
		return ((TextView) v.findViewById(textId)).getText().toString();
	}

	/** 点第 i 个数据行 */
	static void item(Activity a, int list, int i) {
		ListView l = a.findViewById(list);
		l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
	}

	/** 点列表尾的"查看更多" */
	static void more(Activity a, int list) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) ((ListView) a.findViewById(list)).getAdapter();
		View more = ((ViewGroup) h.getView(h.getCount() - 1, null, null)).getChildAt(0);
		assertEquals("查看更多", ((TextView) more).getText().toString());
		more.performClick();
	}

	/** 在列表顶部下拉松手, 等延时的刷新请求回来(列表换了新的适配器) */
	static void refresh(Activity a, int list) throws Exception {
		ListView l = a.findViewById(list);
		ListAdapter before = l.getAdapter();
		touch(l, MotionEvent.ACTION_DOWN, 100, 10);
		touch(l, MotionEvent.ACTION_MOVE, 100, 40);
		touch(l, MotionEvent.ACTION_MOVE, 100, 400);
		touch(l, MotionEvent.ACTION_UP, 100, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		waitFor(() -> l.getAdapter() != before);
	}

	/** 搜索框输入并按键盘的搜索键 */
	static void search(Activity a, String key) {
		setText(a, R.id.icetsearch, key);
		((EditText) a.findViewById(R.id.icetsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** 把第 i 行向左滑开, 确认露出了"删除", 再点它 */
	static void swipeDelete(Activity a, int list, int i) throws Exception {
		ListView l = a.findViewById(list);
		ViewGroup r = (ViewGroup) l.getChildAt(i);
		int y = r.getTop() + r.getHeight() / 2, w = l.getWidth();
		touch(l, MotionEvent.ACTION_DOWN, w - 20, y);
		touch(l, MotionEvent.ACTION_MOVE, w - 40, y);
		touch(l, MotionEvent.ACTION_MOVE, w - 200, y);
		touch(l, MotionEvent.ACTION_UP, w - 200, y);
		TextView del = (TextView) ((ViewGroup) r.getChildAt(1)).getChildAt(0);
		assertEquals("删除", del.getText().toString());
		assertEquals(del.getWidth(), r.getScrollX());
		touch(l, MotionEvent.ACTION_DOWN, w - 10, y);
		touch(l, MotionEvent.ACTION_UP, w - 10, y);
		assertEquals(0, r.getScrollX());
	}

	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 详情右上角 -> 回复 -> 输入并提交 */
	static void reply(Activity d, String content) {
		click(d, R.id.appl_complaint_2_1);
		dialogClick(R.id.reg_user1);
		Dialog f = ShadowDialog.getLatestDialog();
		((EditText) f.findViewById(R.id.edt_content)).setText(content);
		f.findViewById(R.id.imageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 替身服务器里某表中 key=value 的第一行, 没有则 null */
	static JSONObject find(String table, String key, String value) throws Exception {
		JSONArray rows = new JSONArray(admin("op=table&name=" + table));
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
