package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.example.set.AddBankCard;
import com.example.set.BalanceActivity;
import com.example.set.BalanceChgPwd;
import com.example.set.BalanceFirst1Pwd;
import com.example.set.BalanceFirstPwd;
import com.example.set.BalanceForgetPwd;
import com.example.set.BalanceNewPwd;
import com.example.set.BalancePasswordManger;
import com.example.set.BalanceSuccess;
import com.example.set.BankCardActivity1;
import com.example.set.BankWithdrawal;
import com.example.set.BillListActivity;
import com.example.set.BillListDetail;
import com.example.set.My_wallet;
import com.example.set.PaySet;
import com.example.weizhu.BaseActivity;
import com.zenmevan.view.ButtonToggle;

/** J66-J77: 钱包(设置 > 我的钱包): 余额、收款方式、提现密码、银行卡、提现、收支记录 */
public class WalletTest extends AppTest {

	/** 等上一个界面启动下一个界面, 核对是哪个界面并把它建起来 */
	static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String table(String name) throws Exception {
		return admin("op=table&name=" + name);
	}

	/** 登录后: 设置标签 > 我的钱包 */
	static Activity main() throws Exception {
		Activity main = Robolectric.buildActivity(MessageActivity.class, login()).setup().get();
		click(main, R.id.lay_set);
		click(main, R.id.layout_Mymoney);
		return main;
	}

	static My_wallet wallet() throws Exception {
		My_wallet w = open(main(), My_wallet.class);
		waitFor(() -> text(w, R.id.tv_c_allmoney).startsWith("1"));
		return w;
	}

	static BalanceActivity balance() throws Exception {
		My_wallet w = wallet();
		click(w, R.id.layout_balance);
		BalanceActivity b = open(w, BalanceActivity.class);
		waitFor(() -> !text(b, R.id.tv_banlanceMon).equals("0.00"));
		return b;
	}

	/** 余额 > 更多 > 提现密码管理 */
	static BalancePasswordManger pwdManager() throws Exception {
		BalanceActivity b = balance();
		click(b, R.id.appl_bank);
		ShadowDialog.getLatestDialog().findViewById(R.id.balancePass).performClick();
		return open(b, BalancePasswordManger.class);
	}

	static BankCardActivity1 cards() throws Exception {
		My_wallet w = wallet();
		click(w, R.id.layout_bankCard);
		BankCardActivity1 c = open(w, BankCardActivity1.class);
		waitFor(() -> c.findViewById(R.id.linear_gonePayList1).getVisibility() == View.VISIBLE);
		return c;
	}

	@Test
	public void openWallet() throws Exception {
		My_wallet w = wallet();
		assertEquals("1560.00元", text(w, R.id.tv_c_allmoney).trim());
		assertEquals("1张", text(w, R.id.tv_yinhangka_allnum).trim());
	}

	@Test
	public void walletNeedsRank() throws Exception {
		admin("op=rank&id=1&rank_value=1,2,3,");
		Activity main = main();
		waitFor(() -> "暂无权限进入钱包页面".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void switchPayChannel() throws Exception {
		My_wallet w = wallet();
		click(w, R.id.layout_paysetting);
		PaySet p = open(w, PaySet.class);
		ButtonToggle wx = (ButtonToggle) p.findViewById(R.id.weixinpay);
		waitFor(() -> on(wx));
		wx.performClick();
		assertEquals("微信关闭", ShadowToast.getTextOfLatestToast());
		waitFor(() -> table("company").contains("\"is_weixin\":\"n\""));
		waitFor(() -> !on(wx));
		assertTrue(on((ButtonToggle) p.findViewById(R.id.alipay)));
	}

	static boolean on(ButtonToggle t) throws Exception {
		java.lang.reflect.Field f = ButtonToggle.class.getDeclaredField("toggleOn");
		f.setAccessible(true);
		return f.getBoolean(t);
	}

	@Test
	public void viewBalance() throws Exception {
		assertEquals("1560.00", text(balance(), R.id.tv_banlanceMon));
	}

	/** 提现 > 选卡、输金额 > 输提现密码 */
	static BankWithdrawal withdrawal(String money) throws Exception {
		BalanceActivity b = balance();
		click(b, R.id.btn_withdrawal);
		BankWithdrawal w = open(b, BankWithdrawal.class);
		waitFor(() -> ((Spinner) w.findViewById(R.id.bankSpinner)).getCount() == 1);
		setText(w, R.id.edt_money, money);
		click(w, R.id.btn_withdrawal);
		return w;
	}

	@Test
	public void withdraw() throws Exception {
		BankWithdrawal w = withdrawal("60.5");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("60.50", ((TextView) d.findViewById(R.id.tv_money)).getText().toString());
		((EditText) d.findViewById(R.id.edt_password)).setText("123456");
		BalanceSuccess s = open(w, BalanceSuccess.class);
		assertEquals("工商银行 (7890)", text(s, R.id.tv_bankCard));
		assertEquals("60.50元", text(s, R.id.tv_bankBalance));
		assertTrue(table("wallets").contains("\"c_allmoney\":\"1499.50\""));
		click(s, R.id.btn_ok);
		BalanceActivity b = open(s, BalanceActivity.class);
		waitFor(() -> text(b, R.id.tv_banlanceMon).equals("1499.50"));
		click(b, R.id.appl_bank);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_user).performClick();
		BillListActivity l = bills(b);
		View first = row((ListView) l.findViewById(R.id.listview_bill), 1);
		assertEquals("提现", text(first, R.id.tv_paylist));
		assertEquals("-60.50", text(first, R.id.tv_payMon));
	}

	@Test
	public void withdrawRefusals() throws Exception {
		withdrawal("2000");
		assertEquals("超出本次可提现金额", ShadowToast.getTextOfLatestToast());
		BankWithdrawal w = withdrawal("10");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_password)).setText("111111");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("密码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(table("wallets").contains("\"c_allmoney\":\"1560.00\""));
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	/** 第一步输 6 位, 第二步再输一遍并点完成 */
	static Activity setPwd(BalanceFirst1Pwd first, String pwd, String again) throws Exception {
		setText(first, R.id.edt_password, pwd);
		BalanceFirstPwd second = open(first, BalanceFirstPwd.class);
		setText(second, R.id.edt_password, again);
		click(second, R.id.btn_balance_set_pwd);
		return second;
	}

	@Test
	public void setWithdrawPassword() throws Exception {
		admin("op=wallet&cid=1&txpwd=");
		BalanceActivity b = balance();
		click(b, R.id.btn_withdrawal);
		BalanceFirst1Pwd first = open(b, BalanceFirst1Pwd.class);
		// 两次不一致: 回到第一步并显示提示
		first = open(setPwd(first, "246810", "246811"), BalanceFirst1Pwd.class);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_defre).getVisibility());
		open(setPwd(first, "246810", "246810"), My_wallet.class);
		assertTrue(table("wallets").contains(BaseActivity.getMD5("246810")));
	}

	@Test
	public void changeWithdrawPassword() throws Exception {
		BalancePasswordManger m = pwdManager();
		click(m, R.id.linear_balanceChangePwd);
		BalanceChgPwd old = open(m, BalanceChgPwd.class);
		setText(old, R.id.edt_password, "000000");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content_name) != null);
		assertEquals("密码错误，是否放弃修改", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_name)).getText().toString());
		setText(old, R.id.edt_password, "123456");
		BalanceNewPwd n = open(old, BalanceNewPwd.class);
		setText(n, R.id.edt_password, "654321");
		assertEquals("请再次输入新的提现密码，以确认", text(n, R.id.tv_title));
		setText(n, R.id.edt_password, "654321");
		click(n, R.id.btn_balance_set_pwd);
		open(n, BalanceActivity.class);
		assertTrue(table("wallets").contains(BaseActivity.getMD5("654321")));
	}

	@Test
	public void resetWithdrawPasswordBySms() throws Exception {
		BalancePasswordManger m = pwdManager();
		click(m, R.id.linear_balanceForgetPwd);
		BalanceForgetPwd f = open(m, BalanceForgetPwd.class);
		click(f, R.id.btn_codeForget);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !f.findViewById(R.id.btn_codeForget).isEnabled());
		String sms = table("sms");
		assertTrue(sms.contains(PHONE));
		String code = sms.replaceAll("(?s).*\"code\":\"(\\d{4})\".*", "$1");
		setText(f, R.id.edt_code_forget, code.equals("1234") ? "4321" : "1234");
		click(f, R.id.btn_next);
		assertEquals("验证码有误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		setText(f, R.id.edt_code_forget, code);
		click(f, R.id.btn_next);
		open(setPwd(open(f, BalanceFirst1Pwd.class), "135790", "135790"), My_wallet.class);
		assertTrue(table("wallets").contains(BaseActivity.getMD5("135790")));
	}

	/** 列表第 pos 行(由列表的适配器现做) */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void browseCards() throws Exception {
		BankCardActivity1 c = cards();
		ListView lv = (ListView) c.findViewById(R.id.list_property1);
		assertEquals(1, lv.getCount());
		View r = row(lv, 0);
		assertEquals("工商银行", text(r, R.id.tv_bankType));
		assertEquals("张伟", text(r, R.id.tv_bankUserName));
		assertEquals("6222021234567890", text(r, R.id.tv_bankNumber));
	}

	@Test
	public void addCard() throws Exception {
		BankCardActivity1 c = cards();
		click(c, R.id.linear_addBankCard);
		AddBankCard a = open(c, AddBankCard.class);
		Spinner sp = (Spinner) a.findViewById(R.id.tv_type);
		waitFor(() -> sp.getCount() == 2);
		// 真的选中(Robolectric 默认的 setSelection 回调时不给选中的行), 再排版一次让 Spinner 回调
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		sp.setSelection(1);
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		waitFor(() -> text(a, R.id.zhanghao).equals("帐号"));
		System.clearProperty("robolectric.useRealSpinnerSelection");
		assertEquals(View.GONE, a.findViewById(R.id.linear_gones).getVisibility());
		setText(a, R.id.tv_name, "张伟");
		setText(a, R.id.tv_number, "zhangwei@example.com");
		click(a, R.id.btn_withdrawal);
		BankCardActivity1 c2 = open(a, BankCardActivity1.class);
		waitFor(() -> c2.findViewById(R.id.linear_gonePayList1).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ListView) c2.findViewById(R.id.list_property1)).getCount());
		assertTrue(table("bankcards").contains("\"ka_num\":\"zhangwei@example.com\",\"ka_khr\":\"张伟\""));
	}

	@Test
	public void deleteCard() throws Exception {
		BankCardActivity1 c = cards();
		ListView lv = (ListView) c.findViewById(R.id.list_property1);
		ArrayList<View> del = new ArrayList<>();
		row(lv, 0).findViewsWithText(del, "删除", View.FIND_VIEWS_WITH_TEXT);
		del.get(0).performClick();
		waitFor(() -> lv.getCount() == 0);
		assertEquals("[]", table("bankcards"));
	}

	static BillListActivity bills(Activity from) throws Exception {
		BillListActivity l = open(from, BillListActivity.class);
		waitFor(() -> ((ListView) l.findViewById(R.id.listview_bill)).getCount() > 2);
		return l;
	}

	@Test
	public void browseTransactions() throws Exception {
		BalanceActivity b = balance();
		click(b, R.id.appl_bank);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_user).performClick();
		BillListActivity l = bills(b);
		ListView lv = (ListView) l.findViewById(R.id.listview_bill);
		assertEquals(10 + 2, lv.getCount());
		View first = row(lv, 1);
		assertEquals("+ 130.00", text(first, R.id.tv_payMon));
		assertEquals("2015-10-12 10:00:00", text(first, R.id.tv_payTime));
		// 更多: 第 2 页的 2 条
		ArrayList<View> more = new ArrayList<>();
		row(lv, lv.getCount() - 1).findViewsWithText(more, "查看更多", View.FIND_VIEWS_WITH_TEXT);
		more.get(0).performClick();
		waitFor(() -> lv.getCount() == 12 + 2);
		// 看一条
		lv.performItemClick(null, 1, 0);
		BillListDetail d = open(l, BillListDetail.class);
		waitFor(() -> text(d, R.id.vistor_detail_vistor).equals("130.00"));
		assertEquals("入账金额", text(d, R.id.types));
		assertEquals("1栋1单元112", text(d, R.id.vistor_detail_vistorphone));
		assertEquals("WY201510120001", text(d, R.id.vistor_detail_user));
		assertEquals("支付宝", text(d, R.id.vistor_detail_useraddress));
		assertEquals("无", text(d, R.id.vistor_detail_vistortime));
	}
}
