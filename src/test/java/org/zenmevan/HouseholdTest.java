/*
 * Robolectric tests of the household screens. They cover the house list with paging, refresh and
 * search, a house's members, one member's detail with disable and restore, and adding a household
 * with types and a picked contact. households(), members() and member() each go one level deeper
 * and wait for known server rows. choose() and chooseNothing() run the for-result picker screens
 * by hand, feeding their results back into AddUser. The Contacts provider stands in for the
 * phone's address book during the add test.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zenmevan.FeeTest.tap;
import static org.zenmevan.FeeTest.texts;
import static org.zenmevan.FeeTest.waitRows;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.application.AddUser;
import com.example.application.ChooseHouseType;
import com.example.application.ChooseStayType;
import com.example.application.UserMember;
import com.example.application.UserMemberDetial;
import com.example.application.UsersManager;

/** 住户 */
public class HouseholdTest extends AppTest {

	static UsersManager households() throws Exception {
		UsersManager u = app(login(), R.id.appl_user, UsersManager.class);
		// Three house rows in order mark the first page as loaded.
		waitRows(u, R.id.user_address, R.id.tv_user, "1栋1单元101", "1栋1单元102", "2栋1单元201");
		return u;
	}

	static UserMember members() throws Exception {
		UsersManager u = households();
		tap(u, R.id.user_address, 1);
		UserMember m = next(u, UserMember.class);
		// Position 1 opens the first house, whose two members are expected in this order.
		waitRows(m, R.id.add_member_1, R.id.tv_addressName, "李明", "王芳");
		return m;
	}

	static UserMemberDetial member() throws Exception {
		UserMember m = members();
		tap(m, R.id.add_member_1, 1);
		UserMemberDetial d = next(m, UserMemberDetial.class);
		waitFor(() -> "王芳".equals(text(d, R.id.tv_name)));
		return d;
	}

	@Test
	public void browseRefreshAndLoadMore() throws Exception {
		// With 3 existing houses plus 10 added there are 13 in all, one more than the first page
		// of 12.
		for (int i = 1; i <= 10; i++) { // 再加 10 户, 共 13 户
			// Room numbers run 501 to 510, and each mobile is 9 fixed digits plus 11 to 20, which
			// keeps it at 11 digits.
			addHousehold("5", "" + (500 + i), "138000001" + (10 + i));
		}
		UsersManager u = app(login(), R.id.appl_user, UsersManager.class);
		waitFor(() -> texts(u, R.id.user_address, R.id.tv_user).size() == 12);
		assertEquals("2位成员", texts(u, R.id.user_address, R.id.tv_member).get(0));
		// 复用的行视图: 待激活的标记不留给没有待激活住户的一户
		ListView l = u.findViewById(R.id.user_address);
		View pending = row(l, 1);
		assertNotNull(((ImageView) pending.findViewById(R.id.tv_radius)).getDrawable());
		// Rebuilding the first data row, at index getHeaderViewsCount(), from the pending row's
		// view checks that the adapter clears the marker instead of leaving it on the reused view.
		View reused = l.getAdapter().getView(l.getHeaderViewsCount(), pending, l);
		assertNull(((ImageView) reused.findViewById(R.id.tv_radius)).getDrawable());
		// 加载更多失败后, 尾部又是"查看更多", 再点即加载
		offline(() -> more(l), () -> "访问网络异常".equals(toast()));
		// After the offline failure the load-more footer must work again, and the second page adds
		// the 13th house.
		more(l);
		waitFor(() -> texts(u, R.id.user_address, R.id.tv_user).size() == 13);
		assertEquals("5栋1单元510", texts(u, R.id.user_address, R.id.tv_user).get(12));
		// A household with dong 1 and room 101 joins the first house as a third member. The
		// refresh must show that while still keeping all 13 rows.
		addHousehold("1", "101", "13800000199");
		u.onRefresh();
		later(1000);
		waitFor(() -> texts(u, R.id.user_address, R.id.tv_member).get(0).equals("3位成员"));
		assertEquals(13, texts(u, R.id.user_address, R.id.tv_user).size());
	}

	/** 经住户接口直接添加(只为准备数据) */
	static void addHousehold(String dong, String room, String mobile) throws Exception {
		get("wyios_zhuhulist.php?pt=3&uid=1&dong=" + dong + "&danyuan=1&hn=" + room + "&mobile=" + mobile + "&name=x&meter=50&housetype=1&livetype=1");
	}

	@Test
	public void searchHouseholds() throws Exception {
		UsersManager u = households();
		// A failed search hides the list, and the next successful search must show it again.
		offline(() -> search(u, "201"), () -> u.findViewById(R.id.user_address).getVisibility() == View.GONE);
		search(u, "201");
		waitRows(u, R.id.user_address, R.id.tv_user, "2栋1单元201");
		assertEquals(View.VISIBLE, u.findViewById(R.id.user_address).getVisibility());
		// "A%2BB" is "A+B" URL-encoded, so the server stores a literal plus. The search below
		// finds it only if the plus survives the app's query encoding.
		addHousehold("A%2BB", "501", "13800000150");
		search(u, "A+B");
		waitRows(u, R.id.user_address, R.id.tv_user, "A+B栋1单元501");
	}

	/** 通讯录: 一个联系人, 一个号码 */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
			c.addRow(new Object[] { "7", "孙丽", "13900000009" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** 点开选择页, 点第 row 行, 把它的结果交回 */
	static void choose(AddUser a, int button, Class<? extends Activity> cls, int row) {
		// Builds the picker from the exact intent AddUser started for a result. The picker's
		// result code and intent are then handed back through receiveResult, as the framework
		// would on return.
		click(a, button);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		Activity c = Robolectric.buildActivity(cls, started.intent).setup().get();
		// The two picker screens use different list ids, so the id is chosen by class.
		tap(c, cls == ChooseHouseType.class ? R.id.list_house : R.id.list_stay, row);
		shadowOf(a).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** 点开选择页再点它的返回: 它关掉, 不另开一个 AddUser */
	static void chooseNothing(AddUser a, int button, Class<? extends Activity> cls, int back) {
		click(a, button);
		Activity c = Robolectric.buildActivity(cls, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		// Each call removes one recorded intent. The empty loop drains them so the check after the
		// back click sees only what that click started.
		while (shadowOf(c).getNextStartedActivity() != null) { // 共用的记录: 先取走之前的
		}
		click(c, back);
		// Back must finish the picker and start nothing, so no second AddUser is created.
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void addAHouseholdWithTypesAndAContact() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		UsersManager u = households();
		click(u, R.id.linear_nextActivityBtn);
		AddUser a = next(u, AddUser.class);
		assertEquals("阳光花园", text(a, R.id.tv_areaName));
		choose(a, R.id.linear_HouseType, ChooseHouseType.class, 1);
		choose(a, R.id.linear_liveType, ChooseStayType.class, 1);
		chooseNothing(a, R.id.linear_HouseType, ChooseHouseType.class, R.id.linear_user_return);
		chooseNothing(a, R.id.linear_liveType, ChooseStayType.class, R.id.linear_stay);
		// Row 1 of each picker gives these labels, and the saved records below store value 2 for
		// both types.
		assertEquals("店铺", text(a, R.id.tv_houseType));
		assertEquals("租客", text(a, R.id.tv_liveType));
		click(a, R.id.linear_contacts);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The returned data is the contact URI ending in id 7, matching the provider's only row.
		// AddUser fills the name and phone from it.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("孙丽", text(a, R.id.edit_name));
		assertEquals("13900000009", text(a, R.id.edit_telephone));
		setText(a, R.id.edit_Dong, "3");
		setText(a, R.id.edit_danYuan, "2");
		setText(a, R.id.edit_number, "301");
		setText(a, R.id.edit_meter, "88");
		click(a, R.id.addUser);
		// Both the navigation away and the welcome SMS come from the server response, so the test
		// waits for both before checking the tables.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && table("sms").contains("13900000009"));
		assertTrue(table("sms").contains("您已成为阳光花园的住户"));
		String houses = table("houses");
		// hn is built as building-unit-room, so 3, 2 and 301 become 3-2-301, which shows as
		// building 3, unit 2, room 301.
		assertTrue(houses, houses.contains("\"hn\":\"3-2-301\"") && houses.contains("\"housetype\":\"2\""));
		assertTrue(table("members").contains("\"livetype\":\"2\""));
		UsersManager after = next(a, UsersManager.class);
		waitFor(() -> texts(after, R.id.user_address, R.id.tv_user).contains("3栋2单元301"));
	}

	@Test
	public void addUserRefusesMissingFieldsAndShortPhones() throws Exception {
		UsersManager u = households();
		click(u, R.id.linear_nextActivityBtn);
		AddUser a = next(u, AddUser.class);
		setText(a, R.id.edit_Dong, "3");
		click(a, R.id.addUser);
		// With only the building number filled, submission stops at the completeness check.
		assertEquals("请填写完整的住户信息", alert());
		setText(a, R.id.edit_danYuan, "2");
		setText(a, R.id.edit_number, "301");
		setText(a, R.id.edit_meter, "88");
		setText(a, R.id.edit_name, "孙丽");
		// A 7-digit phone passes the completeness check but fails the 11-digit rule, and no house
		// is saved.
		setText(a, R.id.edit_telephone, "1390000");
		click(a, R.id.addUser);
		assertEquals("请输入11位手机号码", alert());
		assertTrue(!table("houses").contains("3-2-301"));
	}

	@Test
	public void membersOfAHouse() throws Exception {
		UserMember m = members();
		assertEquals("已激活", text(m, R.id.tv_addState));
		// Phone numbers follow the member order of the name rows.
		assertEquals(Arrays.asList("13900000001", "13900000002"), texts(m, R.id.add_member_1, R.id.tv_tele));
	}

	@Test
	public void pendingHouseKeepsItsLabelAfterVisitingAMember() throws Exception {
		UsersManager u = households();
		// Position 2 is the second house, which is still pending activation and has a single
		// member.
		tap(u, R.id.user_address, 2);
		UserMember m = next(u, UserMember.class);
		assertEquals("待激活", text(m, R.id.tv_addState));
		waitRows(m, R.id.add_member_1, R.id.tv_addressName, "赵强");
		tap(m, R.id.add_member_1, 0);
		UserMemberDetial d = next(m, UserMemberDetial.class);
		waitFor(() -> "赵强".equals(text(d, R.id.tv_name)));
		click(d, R.id.return_member_detail);
		// The pending label must survive the trip to a member's detail and back.
		assertEquals("待激活", text(next(d, UserMember.class), R.id.tv_addState));
	}

	@Test
	public void memberDetail() throws Exception {
		UserMemberDetial d = member();
		assertEquals("1栋1单元101", text(d, R.id.tv_doorNum));
		assertEquals("13900000002", text(d, R.id.tv_telephone));
		assertEquals("2015-10-02 10:30:00", text(d, R.id.tv_time));
		// A background on image_view1 marks the member's current state as active.
		assertNotNull(d.findViewById(R.id.image_view1).getBackground());
	}

	@Test
	public void disableAndRestoreAMember() throws Exception {
		UserMemberDetial d = member();
		// linearLayout2 disables the member, which stores status 2 and moves the marker to
		// image_view2. linearLayout1 restores status 1.
		click(d, R.id.linearLayout2);
		waitFor(() -> d.findViewById(R.id.image_view2).getBackground() != null);
		assertNull(d.findViewById(R.id.image_view1).getBackground());
		assertTrue(table("residents").contains("\"name\":\"王芳\",\"mobile\":\"13900000002\",\"status\":\"2\""));
		click(d, R.id.linearLayout1);
		waitFor(() -> d.findViewById(R.id.image_view1).getBackground() != null);
		assertTrue(table("residents").contains("\"mobile\":\"13900000002\",\"status\":\"1\""));
	}
}
