/*
 * Robolectric tests of administrator management: the manager list, changing a manager's rank
 * through a popup, deleting a manager after confirmation, and creating a manager who can then log
 * in. They also cover the rank list and editing or creating a rank's name and feature set.
 * openManagers() and openRanks() walk the screens from the settings tab, and pick() drives the
 * option popup by its fixed layout. Results are checked both on screen and in the stored accounts
 * and ranks tables.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.message.MessageActivity;
import com.example.set.CreateManager;
import com.example.set.ManagersPermiss;
import com.example.set.PermissManager;
import com.example.set.PermissManagerSet;
import com.example.set.RankDetail;
import com.example.set.RankDetailAdd;

/** 管理员列表, 改职位, 删除, 新建管理员, 职位列表, 修改与新建职位 */
public class ManagerTest extends AppTest {

	/** 登录 > 设置 > 管理 */
	static PermissManager openManagers() throws Exception {
		// At least two rows must load: the first row, then the second manager the tests open.
		PermissManager p = next(home(login(), R.id.lay_set, R.id.layout_Management), PermissManager.class);
		ListView lv = (ListView) p.findViewById(R.id.lv_manage);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
		return p;
	}

	static void clickItem(ListView lv, int position) {
		// The row view built for that position is passed along, with the position also used as the
		// item id.
		lv.performItemClick(row(lv, position), position, position);
	}

	/** 在选项弹窗里选中一项并确定 */
	static void pick(String option) {
		// Relies on the popup's layout: child 1 is the option list, and the third view inside
		// child 0 is the confirm button. Every matching option is clicked. If nothing matches,
		// confirm is still pressed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup root = (ViewGroup) popup.getContentView();
		ListView options = (ListView) root.getChildAt(1);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (options.getAdapter().getItem(i).equals(option)) {
				clickItem(options, i);
			}
		}
		((Button) ((ViewGroup) root.getChildAt(0)).getChildAt(2)).performClick();
	}

	@Test
	public void managerListShowsProfileAndManagers() throws Exception {
		PermissManager p = openManagers();
		assertEquals("张经理", text(p, R.id.tv_nickname));
		// The second row holds another manager, whose rank name shows in the tv_tele field.
		View second = row((ListView) p.findViewById(R.id.lv_manage), 1);
		assertEquals("李四", text(second, R.id.tv_addressName));
		assertEquals("普通职员", text(second, R.id.tv_tele));
	}

	@Test
	public void changeManagerRank() throws Exception {
		PermissManager p = openManagers();
		clickItem((ListView) p.findViewById(R.id.lv_manage), 1);
		PermissManagerSet set = next(p, PermissManagerSet.class);
		waitFor(() -> true);
		click(set, R.id.layout_permissSet);
		pick("高级管理员");
		waitFor(() -> "修改成功".equals(toast()));
		// The chosen rank is stored as rankid 1 on that manager's account.
		assertTrue(table("accounts").contains("\"nickname\":\"李四\",\"realname\":\"李四\",\"logo\":\"\",\"rankid\":\"1\""));
	}

	@Test
	public void deleteManagerAfterConfirm() throws Exception {
		PermissManager p = openManagers();
		clickItem((ListView) p.findViewById(R.id.lv_manage), 1);
		PermissManagerSet set = next(p, PermissManagerSet.class);
		click(set, R.id.btn_deleteManager);
		assertEquals("是否删除该管理员", alert());
		ok();
		// After deletion the screen moves on, and only then is the account checked as gone from
		// the table.
		waitFor(() -> shadowOf(set).getNextStartedActivity() != null);
		assertFalse(table("accounts").contains("李四"));
	}

	@Test
	public void createManagerWhoCanLogIn() throws Exception {
		CreateManager c = next(clickOn(openManagers(), R.id.create_areaMag), CreateManager.class);
		click(c, R.id.creat_manager);
		// An empty form fails the completeness check before any password rule is applied.
		assertEquals("请输入完整信息", alert());
		setText(c, R.id.edit_mName, "王五");
		setText(c, R.id.edt_mTelephone, "13900000005");
		setText(c, R.id.edt_mPassword, "12345");
		waitFor(() -> true);
		click(c, R.id.layout_managers);
		pick("普通职员");
		click(c, R.id.creat_manager);
		// A 5-character password is refused. Six characters are accepted on the next try.
		assertEquals("请输入6位以上密码", alert());
		setText(c, R.id.edt_mPassword, "654321");
		click(c, R.id.creat_manager);
		waitFor(() -> shadowOf(c).getNextStartedActivity() != null);
		// Logging in with the new phone and password must reach the main screen.
		assertEquals(MessageActivity.class.getName(), login("13900000005", "654321").getComponent().getClassName());
		waitFor(() -> table("sms").contains("13900000005"));
		// No recorded request may carry a pwd= parameter.
		assertFalse(table("requests").contains("pwd="));
	}

	/**
	 * Returns the same activity so a click can be chained inside next(...).
	 */
	static Activity clickOn(Activity a, int id) {
		click(a, id);
		return a;
	}

	/** 登录 > 设置 > 管理 > 新建管理员 > 职位列表 */
	static ManagersPermiss openRanks() throws Exception {
		// Managers, then create manager, then its create_areaMag control opens the rank list,
		// which has two ranks.
		ManagersPermiss m = next(clickOn(next(clickOn(openManagers(), R.id.create_areaMag), CreateManager.class), R.id.create_areaMag), ManagersPermiss.class);
		ListView lv = (ListView) m.findViewById(R.id.rankList);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		return m;
	}

	@Test
	public void rankListShowsRanks() throws Exception {
		ListView lv = (ListView) openRanks().findViewById(R.id.rankList);
		assertEquals("普通职员", text(row(lv, 1), R.id.tv_rankName));
	}

	@Test
	public void editRankNameAndPermissions() throws Exception {
		ManagersPermiss m = openRanks();
		clickItem((ListView) m.findViewById(R.id.rankList), 0);
		RankDetail d = next(m, RankDetail.class);
		ListView navs = (ListView) d.findViewById(R.id.rankList);
		// Ten feature rows are shown for every rank.
		waitFor(() -> navs.getAdapter() != null && navs.getAdapter().getCount() == 10);
		setText(d, R.id.edt_nameRank, "");
		click(d, R.id.linear_nextActivity);
		assertEquals("名称不能为空", alert());
		setText(d, R.id.edt_nameRank, "经理");
		// Row 0 is switched off. The stored list uses row index + 1 with a trailing comma, so what
		// remains is 2 through 10.
		row(navs, 0).findViewById(R.id.linear_state).performClick(); // 取消 公告
		click(d, R.id.linear_nextActivity);
		waitFor(() -> "修改成功".equals(toast()));
		assertTrue(table("ranks").contains("\"rank_name\":\"经理\",\"rank_value\":\"2,3,4,5,6,7,8,9,10,\""));
		// 普通职员的功能全部取消: 职位不再有功能
		ManagersPermiss back = next(d, ManagersPermiss.class);
		ListView ranks = (ListView) back.findViewById(R.id.rankList);
		waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() == 2);
		clickItem(ranks, 1);
		RankDetail staff = next(back, RankDetail.class);
		ListView staffNavs = (ListView) staff.findViewById(R.id.rankList);
		waitFor(() -> staffNavs.getAdapter() != null && staffNavs.getAdapter().getCount() == 10);
		// This rank had exactly the features in rows 3 and 4, so switching both off stores an
		// empty list.
		row(staffNavs, 3).findViewById(R.id.linear_state).performClick(); // 取消 投诉
		row(staffNavs, 4).findViewById(R.id.linear_state).performClick(); // 取消 报修
		click(staff, R.id.linear_nextActivity);
		waitFor(() -> shadowOf(staff).getNextStartedActivity() != null);
		assertTrue(table("ranks").contains("\"rank_name\":\"普通职员\",\"rank_value\":\"\""));
	}

	/** 行里勾选图标的图片 */
	static int pressState(View row) {
		// Returns the drawable resource the check icon was created from, so checked and unchecked
		// can be told apart.
		return shadowOf(((ImageView) row.findViewById(R.id.press_state)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void createRank() throws Exception {
		RankDetailAdd add = next(clickOn(openRanks(), R.id.linear_nextActivityBtn), RankDetailAdd.class);
		ListView navs = (ListView) add.findViewById(R.id.rankList);
		waitFor(() -> navs.getAdapter() != null && navs.getAdapter().getCount() == 10);
		setText(add, R.id.edt_nameRank, "保安");
		row(navs, 6).findViewById(R.id.linear_state).performClick(); // 访客
		// Rebuilding row 6 must still show it checked, so the checked set lives outside the row
		// views. Row 5 stays unchecked.
		assertEquals(R.drawable.press, pressState(row(navs, 6))); // 滚动后重做的行仍显示已选
		assertEquals(R.drawable.unpress, pressState(row(navs, 5)));
		click(add, R.id.linear_nextActivity);
		waitFor(() -> "添加成功".equals(toast()));
		// Row 6 alone gives row index + 1 = 7, stored as "7,".
		assertTrue(table("ranks").contains("\"rank_name\":\"保安\",\"rank_value\":\"7,\""));
		// 一项也不选: 新职位没有功能
		RankDetailAdd empty = next(clickOn(next(add, ManagersPermiss.class), R.id.linear_nextActivityBtn), RankDetailAdd.class);
		ListView emptyNavs = (ListView) empty.findViewById(R.id.rankList);
		waitFor(() -> emptyNavs.getAdapter() != null && emptyNavs.getAdapter().getCount() == 10);
		setText(empty, R.id.edt_nameRank, "保洁");
		// Saving with no feature chosen is allowed and stores an empty list.
		click(empty, R.id.linear_nextActivity);
		waitFor(() -> shadowOf(empty).getNextStartedActivity() != null);
		assertTrue(table("ranks").contains("\"rank_name\":\"保洁\",\"rank_value\":\"\""));
	}
}
