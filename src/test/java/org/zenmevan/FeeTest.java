/*
 * Robolectric UI tests that drive the property-fee screens against the test server. They cover the
 * house list with its paid or unpaid badges and search, the monthly bills and line items of one
 * house, SMS reminders, creating a bill from fee quantities, and adding, editing and deleting fee
 * items. Navigation helpers are layered: pay() logs in and opens the house list, history() and
 * mainList() start from it, and detail() and propertyList() go one screen further. Each helper
 * waits for its server-loaded rows before returning, so a test can assert on them at once. Server
 * data is changed through admin() and read back through table().
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.addPay.PropertyDetailAdd;
import com.example.addPay.PropertyDetailChange;
import com.example.addPay.PropertyList;
import com.example.addPay.PropertyMainDetail;
import com.example.addPay.PropertyMainList;
import com.example.message.PayActivity;
import com.example.message.PayHistoryBill;
import com.example.message.PayHistoryDetail;

/** 物业费, 创建账单与收费项目 */
public class FeeTest extends AppTest {

	/** 列表各行里 id 视图的文字 */
	static List<String> texts(Activity a, int list, int id) {
		// Each row is built with adapter.getView and no convertView, so rows off screen are read
		// as well. Rows without the id view, such as headers or footers, are skipped, and a null
		// adapter gives an empty list.
		ListView l = a.findViewById(list);
		List<String> r = new ArrayList<>();
		ListAdapter ad = l.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			TextView t = ad.getView(i, null, l).findViewById(id);
			if (t != null) {
				r.add(t.getText().toString());
			}
		}
		return r;
	}

	/**
	 * Passes an exact, ordered comparison to waitFor as its condition. A missing, extra or
	 * reordered row means the condition stays false.
	 */
	static void waitRows(Activity a, int list, int id, String... rows) throws Exception {
		waitFor(() -> texts(a, list, id).equals(Arrays.asList(rows)));
	}

	/**
	 * performItemClick takes a ListView position, so header rows count. The tests pass 1 for the
	 * first data row, and the detail screens they open confirm this.
	 */
	static void tap(Activity a, int list, int position) {
		ListView l = a.findViewById(list);
		l.performItemClick(null, position, 0);
	}

	/**
	 * Three rows means the first page of houses has arrived. Callers rely on that count before
	 * they tap or search.
	 */
	static PayActivity pay() throws Exception {
		PayActivity p = app(login(), R.id.appl_pay, PayActivity.class);
		waitFor(() -> texts(p, R.id.listview_pay, R.id.tv_address).size() == 3);
		return p;
	}

	/**
	 * Tapping position 1 opens the first listed house. Its two bills are expected newest first.
	 */
	static PayHistoryBill history() throws Exception {
		PayActivity p = pay();
		tap(p, R.id.listview_pay, 1);
		PayHistoryBill h = next(p, PayHistoryBill.class);
		waitRows(h, R.id.listview_payHistory, R.id.tv_address, "10月账单", "9月账单");
		return h;
	}

	/**
	 * Position 1 is the first bill row (the October bill), as the detail test's date range shows.
	 * Two fee items mark the detail as loaded.
	 */
	static PayHistoryDetail detail() throws Exception {
		PayHistoryBill h = history();
		tap(h, R.id.listview_payHistory, 1);
		PayHistoryDetail d = next(h, PayHistoryDetail.class);
		waitFor(() -> texts(d, R.id.bill_detail_listview, R.id.tv_fee_item).size() == 2);
		return d;
	}

	/**
	 * The house spinner with 3 entries and the two fee-item rows in linear_property are both
	 * filled from the server. The test waits for both before it touches either.
	 */
	static PropertyMainList mainList() throws Exception {
		PayActivity p = pay();
		click(p, R.id.linear_nextActivityBtn);
		PropertyMainList m = next(p, PropertyMainList.class);
		waitFor(() -> ((Spinner) m.findViewById(R.id.sp_house)).getCount() == 3
				&& ((LinearLayout) m.findViewById(R.id.linear_property)).getChildCount() == 2);
		return m;
	}

	static PropertyList propertyList() throws Exception {
		PropertyMainList m = mainList();
		click(m, R.id.linear_nextActivityBtn);
		PropertyList l = next(m, PropertyList.class);
		waitRows(l, R.id.list_property, R.id.tv_payType, "物业管理费", "水费");
		return l;
	}

	/** 只有测试自己能把账单标为已缴 */
	static void paid(int bill) throws Exception {
		// Sets the bill's state field to paid directly on the server. The space in the timestamp
		// is URL-encoded as %20.
		admin("op=set&table=bills&id=" + bill + "&is_state=1&alipay_type=admin&alipay_time=2015-11-02%2010:00:00");
	}

	@Test
	public void housesWithPaidOrUnpaidBadge() throws Exception {
		// After bills 1 and 2 are marked paid, only the first house's badge reads paid, while the
		// other two stay unpaid.
		paid(1);
		paid(2);
		PayActivity p = pay();
		assertEquals(Arrays.asList("1栋1单元101", "1栋1单元102", "2栋1单元201"), texts(p, R.id.listview_pay, R.id.tv_address));
		assertEquals(Arrays.asList("已缴", "未缴", "未缴"), texts(p, R.id.listview_pay, R.id.btn_pay));
	}

	@Test
	public void searchHouses() throws Exception {
		PayActivity p = pay();
		search(p, "102");
		// A search replaces the list with matching rows only, so an exact single-row list proves
		// the filter.
		waitRows(p, R.id.listview_pay, R.id.tv_address, "1栋1单元102");
		// "1#" 按原词搜(编码后 # 不截断地址): 没有这样的房屋
		search(p, "1#");
		waitFor(() -> p.findViewById(R.id.pay_noData).getVisibility() == View.VISIBLE);
		// 断网时搜索失败, 列表被藏起; 之后的搜索结果又显示出来
		ListView list = p.findViewById(R.id.listview_pay);
		offline(() -> search(p, "101"), () -> list.getVisibility() == View.GONE);
		// Repeating the same kind of search while online must bring the hidden list back, which
		// the next lines check.
		search(p, "101");
		waitRows(p, R.id.listview_pay, R.id.tv_address, "1栋1单元101");
		assertEquals(View.VISIBLE, list.getVisibility());

		// 搜到 12 户以上: 加载更多取搜索结果的下一页(断网失败后可再点)
		for (int i = 301; i <= 313; i++) {
			// 13 extra houses numbered 301 to 313 are added, and their display names are
			// URL-encoded because they contain non-ASCII text.
			admin("op=add&table=houses&xqid=1&hn=3-1-" + i + "&name=" + URLEncoder.encode("3栋1单元" + i, "UTF-8") + "&dong=3&danyuan=1&room=" + i);
		}
		search(p, "3栋");
		// With 13 matches and a page size of 12, the first page stops at 12 rows.
		waitFor(() -> texts(p, R.id.listview_pay, R.id.tv_address).size() == 12);
		offline(() -> more(list), () -> "访问网络异常".equals(toast()));
		// After the failed offline attempt, the same load-more action must still work. It adds a
		// second page holding only the 13th house, 313.
		more(list);
		waitFor(() -> texts(p, R.id.listview_pay, R.id.tv_address).size() > 12);
		List<String> rows = texts(p, R.id.listview_pay, R.id.tv_address);
		assertEquals(13, rows.size());
		assertEquals("3栋1单元313", rows.get(12));
	}

	@Test
	public void monthlyBillsOfAHouse() throws Exception {
		PayHistoryBill h = history();
		assertEquals(Arrays.asList("未缴", "未缴"), texts(h, R.id.listview_payHistory, R.id.btn_pay));
		// 服务器上新添的账单, 下拉刷新后出现
		admin("op=add&table=bills&xqid=1&hid=1&hn=1-1-101&ym=2015-11&is_state=0");
		pull(h.findViewById(R.id.listview_payHistory));
		waitRows(h, R.id.listview_payHistory, R.id.tv_address, "11月账单", "10月账单", "9月账单");
	}

	@Test
	public void oneMonthsBillWithItems() throws Exception {
		PayHistoryDetail d = detail();
		assertEquals("1栋1单元101", text(d, R.id.tv_payDetail));
		// 152.70 is the sum of the two item amounts below, 133.50 + 19.20.
		assertEquals("152.70", text(d, R.id.tv_paySum));
		assertEquals("账单时间为：2015-10-01至2015-10-31", text(d, R.id.bill_detail_time));
		assertEquals(Arrays.asList("物业管理费", "水费"), texts(d, R.id.bill_detail_listview, R.id.tv_fee_item));
		assertEquals(Arrays.asList("133.50", "19.20"), texts(d, R.id.bill_detail_listview, R.id.bill_detail_money));
		// 点一项的标题展开它的单价和用量
		later(400);
		View row = ((ListView) d.findViewById(R.id.bill_detail_listview)).getChildAt(0);
		row.findViewById(R.id.main_bill).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_fee_desc).getVisibility());
		assertArrow(row);
		// Unit price times quantity gives the item amount: 1.50 × 89 = 133.50.
		assertEquals("1.50元", text(row, R.id.bill_detail_one));
		assertEquals("89平米", text(row, R.id.bill_detail_two));
	}

	@Test
	public void remindByMessageOnceIn30Minutes() throws Exception {
		PayHistoryDetail d = detail();
		assertEquals(View.VISIBLE, d.findViewById(R.id.linear_letter).getVisibility());
		// 断网时没发出去: 提示发送失败
		offline(() -> click(d, R.id.linear_letter), () -> "短信发送失败".equals(toast()));
		// The offline failure above must not count toward the 30-minute limit, so this second
		// attempt succeeds.
		click(d, R.id.linear_letter);
		waitFor(() -> "短信发送成功".equals(toast()));
		assertTrue(table("sms").contains("13900000001"));
		// 30 分钟内再进这个账单: 不再发送
		click(d, R.id.returns_payDetail);
		PayHistoryBill h = next(d, PayHistoryBill.class);
		waitFor(() -> texts(h, R.id.listview_payHistory, R.id.tv_address).size() == 2);
		tap(h, R.id.listview_payHistory, 1);
		PayHistoryDetail again = next(h, PayHistoryDetail.class);
		// A filled sum shows the bill has loaded, so the reminder tap below acts on a known bill.
		waitFor(() -> ((TextView) again.findViewById(R.id.tv_paySum)).getText().length() > 0);
		click(again, R.id.linear_letter);
		assertEquals("需30分钟后才可再次提醒", alert());
		// split gives one more piece than there are matches, so length − 1 counts the texts sent:
		// 1 means the second tap sent nothing.
		assertEquals(1, table("sms").split("13900000001").length - 1);
	}

	@Test
	public void paidBillOffersNoReminder() throws Exception {
		paid(2);
		PayHistoryDetail d = detail();
		// A paid bill hides the reminder entry entirely instead of disabling it.
		assertEquals(View.GONE, d.findViewById(R.id.linear_letter).getVisibility());
	}

	/** 日期框: 点开, 选日期, 确定 */
	static void pickDate(Activity a, int id, int year, int month, int day) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so the 1-based month is reduced by one. Passing 11
		// selects November, which later shows as the bill month in tv_ny.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date-set callback update the text view before the caller reads it.
		later(0);
	}

	/** 展开的一项: 标题右边的箭头有大小(画得出来) */
	static void assertArrow(View row) {
		// Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top,
		// right, bottom). Non-zero bounds mean it can actually be drawn.
		Drawable arrow = ((TextView) row.findViewById(R.id.bill_detail_money)).getCompoundDrawables()[2];
		assertTrue(arrow.getBounds().width() > 0 && arrow.getBounds().height() > 0);
	}

	@Test
	public void createABillAndSubmitIt() throws Exception {
		PropertyMainList m = mainList();
		Spinner house = m.findViewById(R.id.sp_house);
		// Choosing the second house makes the screen reload that house's residents into sp_user.
		// The wait below checks for that.
		house.setSelection(1);
		later(100);
		waitFor(() -> "赵强".equals(((Spinner) m.findViewById(R.id.sp_user)).getSelectedItem()));
		pickDate(m, R.id.tv_startDate, 2015, 11, 1);
		pickDate(m, R.id.tv_endDate, 2015, 11, 30);
		assertEquals("2015-11", text(m, R.id.tv_ny));
		LinearLayout rows = m.findViewById(R.id.linear_property);
		((EditText) rows.getChildAt(0).findViewById(R.id.edt_num)).setText("120");
		((EditText) rows.getChildAt(1).findViewById(R.id.edt_num)).setText("5");
		click(m, R.id.btn_property);
		PropertyMainDetail d = next(m, PropertyMainDetail.class);
		assertEquals("196.00", text(d, R.id.tv_paySum));
		assertEquals("账单时间为：2015-11-01至2015-11-30", text(d, R.id.bill_detail_time));
		later(400);
		View row = ((ListView) d.findViewById(R.id.bill_detail_listview)).getChildAt(0);
		row.findViewById(R.id.main_bill).performClick();
		assertArrow(row);
		// Submits the previewed bill. Success is reported by toast, and the app then returns to
		// the bill-creation screen.
		click(d, R.id.btn_propertyPre);
		waitFor(() -> "账单创建成功".equals(toast()));
		PropertyMainList back = next(d, PropertyMainList.class);

		// 新账单出现在这一户的缴费记录里(未缴)
		click(back, R.id.linear_returnButton);
		PayActivity p = next(back, PayActivity.class);
		waitFor(() -> texts(p, R.id.listview_pay, R.id.tv_address).size() == 3);
		// Position 2 is the second house, the same one picked in the spinner. Its only bill is the
		// one just created.
		tap(p, R.id.listview_pay, 2);
		PayHistoryBill h = next(p, PayHistoryBill.class);
		waitRows(h, R.id.listview_payHistory, R.id.tv_address, "11月账单");
		assertEquals(Arrays.asList("未缴"), texts(h, R.id.listview_payHistory, R.id.btn_pay));
		// The stored item amount of 180.00 matches the management-fee line computed above.
		assertTrue(table("billitems").contains("\"shishou\":\"180.00\""));
	}

	@Test
	public void addUserAndAddFeeItemReturnToTheBillScreen() throws Exception {
		PropertyMainList m = mainList();
		click(m, R.id.linear_addUser);
		// Each sub-screen's own back control must lead to a new PropertyMainList, which next()
		// asserts.
		Activity add = next(m, com.example.application.AddUser.class);
		click(add, R.id.linear_return_user);
		m = next(add, PropertyMainList.class);
		click(m, R.id.linear_addPay);
		add = next(m, PropertyDetailAdd.class);
		click(add, R.id.linear_beforeActivity);
		next(add, PropertyMainList.class);
	}

	@Test
	public void browseFeeItems() throws Exception {
		PropertyList l = propertyList();
		assertEquals(View.VISIBLE, l.findViewById(R.id.linear_gonePayList).getVisibility());
	}

	@Test
	public void addAFeeItem() throws Exception {
		PropertyList l = propertyList();
		click(l, R.id.linear_nextActivityBtn);
		PropertyDetailAdd a = next(l, PropertyDetailAdd.class);
		setText(a, R.id.project_name, "电费");
		setText(a, R.id.unit, "度");
		// The save button stays unclickable until a unit price is entered, even with name and unit
		// filled.
		assertFalse(a.findViewById(R.id.btn_payDetail).isClickable());
		setText(a, R.id.unit_price, "0.60");
		click(a, R.id.btn_payDetail);
		waitFor(() -> "添加成功".equals(toast()));
		PropertyList after = next(a, PropertyList.class);
		// The new item is appended after the two existing ones.
		waitRows(after, R.id.list_property, R.id.tv_payType, "物业管理费", "水费", "电费");
	}

	@Test
	public void editAFeeItem() throws Exception {
		PropertyList l = propertyList();
		tap(l, R.id.list_property, 1);
		PropertyDetailChange c = next(l, PropertyDetailChange.class);
		// The edit screen fills its fields from the server, so the test waits for the current
		// price before changing it.
		waitFor(() -> "3.20".equals(text(c, R.id.unit_price)));
		assertEquals("水费", text(c, R.id.project_name));
		setText(c, R.id.unit_price, "3.50");
		click(c, R.id.btn_payDetail);
		waitFor(() -> "修改成功".equals(toast()));
		next(c, PropertyList.class);
		assertTrue(table("feeclasses").contains("\"class_unit_price\":\"3.50\""));
	}

	@Test
	public void deleteAFeeItemBySwipeMenu() throws Exception {
		PropertyList l = propertyList();
		ListView list = l.findViewById(R.id.list_property);
		// The row is built off screen. The helper view() then finds its swipe-menu button by its
		// label text.
		View row = list.getAdapter().getView(0, null, list);
		view(row, "删除").performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// The screen's list drops the deleted row without a reload, and the server table loses the
		// item too.
		assertEquals(Arrays.asList("水费"), texts(l, R.id.list_property, R.id.tv_payType));
		assertFalse(table("feeclasses").contains("物业管理费"));
	}
}
