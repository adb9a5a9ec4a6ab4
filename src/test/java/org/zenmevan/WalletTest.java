/*
 * Walks the wallet screens from the settings tab: balance, pay channels, withdrawal password
 * setup, change and SMS reset, bank cards, withdrawal and the transaction list. Each helper goes
 * one screen further than the last: main() opens the wallet entry, wallet() waits for the total,
 * and balance(), pwdManager(), cards() and withdrawal() build on those. admin() changes server
 * state, for example noWallet() drops the wallet right and op=reset restores the data. table()
 * checks the stored rows, including that no logged request carries a pwd= parameter.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

/** 钱包(设置 > 我的钱包): 余额、收款方式、提现密码、银行卡、提现、收支记录 */
public class WalletTest extends AppTest {

	/** 登录后: 设置标签 > 我的钱包 */
	static Activity main() throws Exception {
		// Opens the settings tab and taps the wallet entry. The wallet screen is only started, so
		// callers take it with next().
		return home(login(), R.id.lay_set, R.id.layout_Mymoney);
	}

	static My_wallet wallet() throws Exception {
		My_wallet w = next(main(), My_wallet.class);
		// A leading "1" appears only once the seeded total of 1560.00 has loaded.
		waitFor(() -> text(w, R.id.tv_c_allmoney).startsWith("1"));
		return w;
	}

	static BalanceActivity balance() throws Exception {
		My_wallet w = wallet();
		click(w, R.id.layout_balance);
		BalanceActivity b = next(w, BalanceActivity.class);
		// The balance label reads "0.00" until the server reply replaces it.
		waitFor(() -> !text(b, R.id.tv_banlanceMon).equals("0.00"));
		return b;
	}

	/** 余额 > 更多 > 提现密码管理 */
	static BalancePasswordManger pwdManager() throws Exception {
		BalanceActivity b = balance();
		click(b, R.id.appl_bank);
		// The menu dialog's balancePass item leads to password management.
		dialogClick(R.id.balancePass);
		return next(b, BalancePasswordManger.class);
	}

	static BankCardActivity1 cards() throws Exception {
		My_wallet w = wallet();
		click(w, R.id.layout_bankCard);
		BankCardActivity1 c = next(w, BankCardActivity1.class);
		// The card list container becomes visible only after the cards load.
		waitFor(() -> c.findViewById(R.id.linear_gonePayList1).getVisibility() == View.VISIBLE);
		return c;
	}

	@Test
	public void openWallet() throws Exception {
		My_wallet w = wallet();
		// trim() drops any padding around the label text before the comparison.
		assertEquals("1560.00元", text(w, R.id.tv_c_allmoney).trim());
		assertEquals("1张", text(w, R.id.tv_yinhangka_allnum).trim());
	}

	@Test
	public void walletNeedsRank() throws Exception {
		// Rank 1 keeps only rights 1, 2 and 3 and so loses the wallet right. The wallet entry then
		// only toasts and starts nothing.
		admin("op=set&table=ranks&id=1&rank_value=1,2,3,");
		Activity main = main();
		waitFor(() -> "暂无权限进入钱包页面".equals(toast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void switchPayChannel() throws Exception {
		My_wallet w = wallet();
		click(w, R.id.layout_paysetting);
		PaySet p = next(w, PaySet.class);
		ButtonToggle wx = (ButtonToggle) p.findViewById(R.id.weixinpay);
		// on() reads the private toggleOn field, because the toggle's state is not exposed
		// otherwise.
		waitFor(() -> on(wx));
		wx.performClick();
		assertEquals("微信关闭", toast());
		// Switching the weixinpay toggle off stores is_weixin "n" and leaves the alipay toggle on.
		waitFor(() -> table("company").contains("\"is_weixin\":\"n\""));
		waitFor(() -> !on(wx));
		assertTrue(on((ButtonToggle) p.findViewById(R.id.alipay)));
	}

	static boolean on(ButtonToggle t) throws Exception {
		// getDeclaredField looks only on ButtonToggle itself and throws NoSuchFieldException if
		// the field is renamed.
		java.lang.reflect.Field f = ButtonToggle.class.getDeclaredField("toggleOn");
		f.setAccessible(true);
		return f.getBoolean(t);
	}

	/** 去掉职位的"钱包"功能, 之后钱包的请求都被拒 */
	static void noWallet() throws Exception {
		admin("op=set&table=ranks&id=1&rank_value=1,2,3,");
	}

	@Test
	public void viewBalance() throws Exception {
		assertEquals("1560.00", text(balance(), R.id.tv_banlanceMon));
		// 余额没取到时点 提现: 只提示, 不崩也不走
		My_wallet w = wallet();
		click(w, R.id.layout_balance);
		// noWallet() runs between the click and next(), which creates the balance screen. The
		// screen's load request is therefore refused and the balance is never filled in.
		noWallet();
		BalanceActivity b = next(w, BalanceActivity.class);
		waitFor(() -> "访问网络异常".equals(toast()));
		click(b, R.id.btn_withdrawal);
		// With no balance loaded, withdraw only warns and starts no screen.
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** 提现 > 选卡、输金额 > 输提现密码 */
	static BankWithdrawal withdrawal(String money) throws Exception {
		BalanceActivity b = balance();
		click(b, R.id.btn_withdrawal);
		BankWithdrawal w = next(b, BankWithdrawal.class);
		// The spinner holds one card, the only seeded card.
		waitFor(() -> ((Spinner) w.findViewById(R.id.bankSpinner)).getCount() == 1);
		setText(w, R.id.edt_money, money);
		click(w, R.id.btn_withdrawal);
		return w;
	}

	@Test
	public void withdraw() throws Exception {
		BankWithdrawal w = withdrawal("60.5");
		Dialog d = ShadowDialog.getLatestDialog();
		// The amount 60.5 is shown as 60.50 in the password dialog.
		assertEquals("60.50", ((TextView) d.findViewById(R.id.tv_money)).getText().toString());
		((EditText) d.findViewById(R.id.edt_password)).setText("123456");
		// Six typed digits submit by themselves, and success starts the success screen.
		BalanceSuccess s = next(w, BalanceSuccess.class);
		assertEquals("工商银行 (7890)", text(s, R.id.tv_bankCard));
		assertEquals("60.50元", text(s, R.id.tv_bankBalance));
		// 1560.00 minus 60.50 leaves 1499.50 stored.
		assertTrue(table("wallets").contains("\"c_allmoney\":\"1499.50\""));
		click(s, R.id.btn_ok);
		BalanceActivity b = next(s, BalanceActivity.class);
		waitFor(() -> text(b, R.id.tv_banlanceMon).equals("1499.50"));
		// The menu dialog's reg_user item opens the transaction list, where the new withdrawal is
		// the first entry and is shown as negative.
		click(b, R.id.appl_bank);
		dialogClick(R.id.reg_user);
		BillListActivity l = bills(b);
		View first = row((ListView) l.findViewById(R.id.listview_bill), 0);
		assertEquals("提现", text(first, R.id.tv_paylist));
		assertEquals("-60.50", text(first, R.id.tv_payMon));
		assertFalse(table("requests").contains("pwd="));
	}

	@Test
	public void withdrawRefusals() throws Exception {
		withdrawal("2000");
		// 2000 exceeds the 1560.00 balance, so the refusal comes as a toast.
		assertEquals("超出本次可提现金额", toast());
		BankWithdrawal w = withdrawal("10");
		Dialog pin = ShadowDialog.getLatestDialog();
		((EditText) pin.findViewById(R.id.edt_password)).setText("111111");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A wrong password is checked by the server and answered with an alert.
		assertEquals("密码错误，请重新输入", alert());
		// The dots follow the field length even after a failed attempt.
		dots(pin.getWindow().getDecorView(), "1234", "12");
		// 断网时提交: 提示, 密码框清空可重输
		EditText e = pin.findViewById(R.id.edt_password);
		offline(() -> e.setText("123456"), () -> "访问网络异常".equals(alert()));
		// The cleared field, the unchanged 1560.00 and the lack of a started screen show that the
		// offline attempt moved no money.
		assertEquals("", e.getText().toString());
		assertTrue(table("wallets").contains("\"c_allmoney\":\"1560.00\""));
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	/** 密码框输入 typed 再删到 kept: 只剩 kept 位数的点 */
	static void dots(View root, String typed, String kept) {
		// The six dot views mirror the field length: after the typed text is cut down to kept,
		// exactly kept.length() dots remain visible. For example, "1234" cut to "12" shows two
		// dots and hides four.
		EditText e = root.findViewById(R.id.edt_password);
		e.setText(typed);
		e.setText(kept);
		int[] ids = { R.id.gone1, R.id.gone2, R.id.gone3, R.id.gone4, R.id.gone5, R.id.gone6 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(i < kept.length() ? View.VISIBLE : View.GONE, root.findViewById(ids[i]).getVisibility());
		}
	}

	/** 第一步输 6 位, 第二步再输一遍(先输满再删两位)并点完成 */
	static Activity setPwd(BalanceFirst1Pwd first, String pwd, String again) throws Exception {
		// Filling six digits on the first step moves on without a button.
		setText(first, R.id.edt_password, pwd);
		BalanceFirstPwd second = next(first, BalanceFirstPwd.class);
		// The dots are checked with the repeat cut to its first four characters before the full
		// repeat is entered and confirmed.
		dots(second.getWindow().getDecorView(), again, again.substring(0, 4));
		setText(second, R.id.edt_password, again);
		click(second, R.id.btn_balance_set_pwd);
		return second;
	}

	@Test
	public void setWithdrawPassword() throws Exception {
		// An empty txpwd makes the withdraw button lead to first-time password setup instead of
		// the withdrawal form.
		admin("op=set&table=wallets&id=1&txpwd=");
		BalanceActivity b = balance();
		click(b, R.id.btn_withdrawal);
		BalanceFirst1Pwd first = next(b, BalanceFirst1Pwd.class);
		// 两次不一致: 回到第一步并显示提示
		first = next(setPwd(first, "246810", "246811"), BalanceFirst1Pwd.class);
		// A mismatch returns to step one with the tv_defre hint visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_defre).getVisibility());
		next(setPwd(first, "246810", "246810"), My_wallet.class);
		// A match leads to the wallet screen, and the stored value equals getMD5 of the new
		// password.
		assertTrue(table("wallets").contains(BaseActivity.getMD5("246810")));
		assertFalse(table("requests").contains("pwd="));
	}

	@Test
	public void changeWithdrawPassword() throws Exception {
		BalancePasswordManger m = pwdManager();
		click(m, R.id.linear_balanceChangePwd);
		BalanceChgPwd old = next(m, BalanceChgPwd.class);
		setText(old, R.id.edt_password, "000000");
		// The old password is checked by the server, so the test waits for a dialog that contains
		// a content_name view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content_name) != null);
		assertEquals("密码错误，是否放弃修改", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_name)).getText().toString());
		dots(old.getWindow().getDecorView(), "1234", "12");
		setText(old, R.id.edt_password, "123456");
		// The correct old password moves on by itself.
		BalanceNewPwd n = next(old, BalanceNewPwd.class);
		setText(n, R.id.edt_password, "654321");
		// The new-password screen asks for the value twice in place and changes its title after
		// the first entry.
		assertEquals("请再次输入新的提现密码，以确认", text(n, R.id.tv_title));
		setText(n, R.id.edt_password, "654321");
		click(n, R.id.btn_balance_set_pwd);
		next(n, BalanceActivity.class);
		assertTrue(table("wallets").contains(BaseActivity.getMD5("654321")));
		assertFalse(table("requests").contains("pwd="));
	}

	@Test
	public void resetWithdrawPasswordBySms() throws Exception {
		BalancePasswordManger m = pwdManager();
		click(m, R.id.linear_balanceForgetPwd);
		BalanceForgetPwd f = next(m, BalanceForgetPwd.class);
		click(f, R.id.btn_codeForget);
		// Requesting a code shows a dialog that ok() dismisses, and the code button stays disabled
		// once the code is sent.
		ok();
		waitFor(() -> !f.findViewById(R.id.btn_codeForget).isEnabled());
		String sms = table("sms");
		assertTrue(sms.contains(PHONE));
		// Extracts the four-digit code from the stored sms JSON, with (?s) letting .* span line
		// breaks.
		String code = sms.replaceAll("(?s).*\"code\":\"(\\d{4})\".*", "$1");
		// The wrong attempt uses 4321 or 1234, whichever differs from the real code.
		setText(f, R.id.edt_code_forget, code.equals("1234") ? "4321" : "1234");
		click(f, R.id.btn_next);
		waitFor(() -> "验证码有误，请重新输入".equals(alert()));
		setText(f, R.id.edt_code_forget, code);
		click(f, R.id.btn_next);
		// The correct code leads into the same two-step setup used for a first password.
		next(setPwd(next(f, BalanceFirst1Pwd.class), "135790", "135790"), My_wallet.class);
		assertTrue(table("wallets").contains(BaseActivity.getMD5("135790")));
	}

	@Test
	public void browseCards() throws Exception {
		BankCardActivity1 c = cards();
		ListView lv = (ListView) c.findViewById(R.id.list_property1);
		assertEquals(1, lv.getCount());
		View r = row(lv, 0);
		assertEquals("工商银行", text(r, R.id.tv_bankType));
		assertEquals("张伟", text(r, R.id.tv_bankUserName));
		// The full card number is shown, not a masked one.
		assertEquals("6222021234567890", text(r, R.id.tv_bankNumber));
	}

	@Test
	public void addCard() throws Exception {
		BankCardActivity1 c = cards();
		click(c, R.id.linear_addBankCard);
		AddBankCard a = next(c, AddBankCard.class);
		Spinner sp = (Spinner) a.findViewById(R.id.tv_type);
		waitFor(() -> sp.getCount() == 2);
		// 真的选中(Robolectric 默认的 setSelection 回调时不给选中的行), 再排版一次让 Spinner 回调
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		sp.setSelection(1);
		layout(a);
		// Choosing the second type relabels the number field and hides the linear_gones block.
		waitFor(() -> text(a, R.id.zhanghao).equals("帐号"));
		// The property is cleared so that later tests keep Robolectric's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		assertEquals(View.GONE, a.findViewById(R.id.linear_gones).getVisibility());
		setText(a, R.id.tv_name, "张伟");
		setText(a, R.id.tv_number, "zhangwei@example.com");
		click(a, R.id.btn_withdrawal);
		BankCardActivity1 c2 = next(a, BankCardActivity1.class);
		waitFor(() -> c2.findViewById(R.id.linear_gonePayList1).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ListView) c2.findViewById(R.id.list_property1)).getCount());
		// The stored card keeps the entered number and holder together in one record.
		assertTrue(table("bankcards").contains("\"ka_num\":\"zhangwei@example.com\",\"ka_khr\":\"张伟\""));
	}

	@Test
	public void deleteCard() throws Exception {
		BankCardActivity1 c = cards();
		ListView lv = (ListView) c.findViewById(R.id.list_property1);
		// The row's delete control is found by its text.
		view(row(lv, 0), "删除").performClick();
		waitFor(() -> lv.getCount() == 0);
		// An empty JSON array means the only card was removed from the server too.
		assertEquals("[]", table("bankcards"));
	}

	static BillListActivity bills(Activity from) throws Exception {
		BillListActivity l = next(from, BillListActivity.class);
		// The list count includes two rows besides the records. Counts below are written as
		// records plus 2: a first page of 10 gives 12, and 12 records give 14.
		waitFor(() -> ((ListView) l.findViewById(R.id.listview_bill)).getCount() > 2);
		return l;
	}

	@Test
	public void browseTransactions() throws Exception {
		BalanceActivity b = balance();
		click(b, R.id.appl_bank);
		dialogClick(R.id.reg_user);
		BillListActivity l = bills(b);
		ListView lv = (ListView) l.findViewById(R.id.listview_bill);
		assertEquals(10 + 2, lv.getCount());
		View first = row(lv, 0);
		assertEquals("+ 130.00", text(first, R.id.tv_payMon));
		assertEquals("2015-10-12 10:00:00", text(first, R.id.tv_payTime));
		// 更多失败: 提示, 尾部回到"查看更多"可再点
		noWallet();
		more(lv);
		waitFor(() -> "访问网络异常".equals(toast()));
		admin("op=reset");
		// 更多: 第 2 页的 2 条
		more(lv);
		waitFor(() -> lv.getCount() == 12 + 2);
		// 看一条
		lv.performItemClick(null, 1, 0);
		BillListDetail d = next(l, BillListDetail.class);
		// The detail loads asynchronously, so the test waits for the amount before it reads the
		// other fields.
		waitFor(() -> text(d, R.id.vistor_detail_vistor).equals("130.00"));
		assertEquals("入账金额", text(d, R.id.types));
		assertEquals("1栋1单元112", text(d, R.id.vistor_detail_vistorphone));
		assertEquals("WY201510120001", text(d, R.id.vistor_detail_user));
		assertEquals("支付宝", text(d, R.id.vistor_detail_useraddress));
		assertEquals("无", text(d, R.id.vistor_detail_vistortime));
	}
}
