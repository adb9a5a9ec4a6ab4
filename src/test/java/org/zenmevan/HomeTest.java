/*
 * Robolectric tests of the main screen after login. They check switching between its three tabs
 * and which tab opens after returning from another screen or after recreation. They also check the
 * update prompt, which appears only when the server lists a newer version, and the message summary
 * rows with their counts and links. main() waits for the summary to arrive and tab() settles
 * fragment transactions, so the later checks see a stable screen. Expected counts are read from
 * the server tables instead of being written into the test.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.application.Announcement;
import com.example.message.ApplicationFrag;
import com.example.message.Complaints;
import com.example.message.MessageActivity;
import com.example.message.MessageFrag;
import com.example.message.Repair;
import com.example.message.Secretaty;
import com.example.message.SetFrag;

/** 主界面的三个标签与版本检查, 消息页的汇总 */
public class HomeTest extends AppTest {

	/** 登录后的主界面, 等消息页的汇总到达 */
	static MessageActivity main() throws Exception {
		// The summary block becoming visible is the sign that the server's summary response has
		// been applied.
		MessageActivity m = home(login());
		waitFor(() -> m.findViewById(R.id.linear_gone4).getVisibility() == View.VISIBLE);
		return m;
	}

	static Fragment tab(MessageActivity m) {
		// Running the main looper first commits pending fragment transactions, so findFragmentById
		// returns the tab that was just chosen.
		shadowOf(Looper.getMainLooper()).idle();
		return m.getSupportFragmentManager().findFragmentById(R.id.frame_lay);
	}

	@Test
	public void tabsSwitchAndBackOpensTheTabNamedByFrag() throws Exception {
		MessageActivity m = main();
		assertTrue(tab(m) instanceof MessageFrag);
		click(m, R.id.lay_set);
		assertTrue(tab(m) instanceof SetFrag);
		// The selected tab's label is recolored, so the color is checked along with the fragment.
		assertEquals(m.getResources().getColor(R.color.redNew), ((TextView) m.findViewById(R.id.tv_set)).getCurrentTextColor());
		click(m, R.id.lay_application);
		assertTrue(tab(m) instanceof ApplicationFrag);
		// 应用 > 公告 > 返回: frag=app, 主界面开在 应用
		click(m, R.id.appl_announcement);
		Announcement a = next(m, Announcement.class);
		click(a, R.id.linear_returnButton);
		assertTrue(tab(next(a, MessageActivity.class)) instanceof ApplicationFrag);
		// 重建(如旋转屏幕)后只有恢复的 设置 一页, 标签也仍是 设置
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, login()).setup();
		click(c.get(), R.id.lay_set);
		c.recreate();
		assertTrue(tab(c.get()) instanceof SetFrag);
		// One child in the frame shows that the restored fragment was not joined by a second,
		// freshly added one.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frame_lay)).getChildCount());
		assertEquals(m.getResources().getColor(R.color.redNew), ((TextView) c.get().findViewById(R.id.tv_set)).getCurrentTextColor());
	}

	@Test
	public void updateOfferedOnlyWhenServerIsNewer() throws Exception {
		main();
		later(1000);
		// With equal versions on server and app, no dialog may appear even after time has passed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 服务器 1.0, App 1.0

		// A newer version row is added. Its info text becomes the dialog message, and its URL is
		// the data of the activity started on confirm.
		admin("op=add&table=versions&ver_value=1.1&ver_info=%E4%BF%AE%E5%A4%8D%E9%97%AE%E9%A2%98&ver_url=http://api.community.example/app.apk");
		MessageActivity m = main();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("修复问题", alert());
		ok();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://api.community.example/app.apk", shadowOf(m).getNextStartedActivity().getDataString());
	}

	@Test
	public void summaryShowsLatestAndCountsAndOpensLists() throws Exception {
		// One open complaint and one open repair are added. The expected counts are recomputed
		// from the tables, so any rows already there are included.
		admin("op=add&table=complaints&xqid=1&n_cl_state=0&n_pubtime=2015-10-20%2010:00:00");
		admin("op=add&table=repairs&xqid=1&bx_cl_state=0&bx_pubtime=2015-10-21%2010:00:00");
		MessageActivity m = main();
		assertEquals("中秋活动", text(m, R.id.nameMessage));
		assertEquals("2015-10-12", text(m, R.id.name));
		assertEquals("您有" + unhandled("complaints", "n_cl_state") + "条未处理的投诉消息", text(m, R.id.nameMessage2));
		assertEquals("2015-10-20", text(m, R.id.time_complins));
		assertEquals("您有" + unhandled("repairs", "bx_cl_state") + "条未处理的维修事项", text(m, R.id.repair));
		assertEquals("版本更新", text(m, R.id.namemishu));
		// The two arrays are parallel: the row at index i must start the list screen at the same
		// index.
		int[] rows = { R.id.linear_annount, R.id.linear_complaints, R.id.linear_repair, R.id.linear_secretary };
		Class<?>[] lists = { Announcement.class, Complaints.class, Repair.class, Secretaty.class };
		for (int i = 0; i < rows.length; i++) {
			click(m, rows[i]);
			assertEquals(lists[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** 小区 1 未处理的条数 */
	static int unhandled(String table, String state) throws Exception {
		// Counts rows for community 1 whose state is not "1". optString returns "" for a missing
		// field, so a row without a state counts as unhandled.
		JSONArray a = new JSONArray(table(table));
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			n += a.getJSONObject(i).optString("xqid").equals("1") && !a.getJSONObject(i).optString(state).equals("1") ? 1 : 0;
		}
		return n;
	}
}
