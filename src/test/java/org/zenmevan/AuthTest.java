/*
 * End-to-end tests of sign-in against the test server: routing after login by account state, login
 * alerts, choosing a country code, SMS registration and its refusals, the agreement page, password
 * reset, and re-login with account switch. Fixtures come from the server or an admin call, each
 * flow is driven through real screens, and the test then checks the screen opened, the dialogs
 * shown and the server's tables. The bottom helpers open login or registration from the launch
 * screen, turn an Intent into its class, wait for a new alert, and poll the server's sms table for
 * a code. Several tests also check that recorded requests carry no "pwd=" and stored preferences
 * hold no plain password.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.example.guidepage.FirstActivity;
import com.example.message.MessageActivity;
import com.example.message.SecondLogin;
import com.example.registered.CountryArea;
import com.example.registered.RegSuccessActivity;
import com.example.registered.RegisteredActivity;
import com.example.weizhu.AdmitActivity;
import com.example.weizhu.AuditPassActivity;
import com.example.weizhu.EnterActivity;
import com.example.weizhu.ForgetPasswordActivity;
import com.example.weizhu.PasswordSecond;
import com.example.weizhu.ProtocolActivity;
import com.example.weizhu.WaitAdmit;

/** 登录(按认证状态分流)、国家区号、注册、协议、找回密码、再次登录 */
public class AuthTest extends AppTest {

	/**
	 * A number absent from the seed accounts, so it can be registered; the already-registered case
	 * uses PHONE instead.
	 */
	static final String NEW = "13900000001";

	@Test
	public void loginRoutesByAuthState() throws Exception {
		// 种子管理员: 认证通过且有默认小区 -> 主界面
		Activity enter = fromLauncher(R.id.enter);
		setText(enter, R.id.edt_user, PHONE);
		setText(enter, R.id.edt_password, PASSWORD);
		click(enter, R.id.btn_enters);
		// `areaName` being saved confirms the default community was stored on login.
		assertEquals(MessageActivity.class, opened(started(enter)));
		assertEquals("阳光花园", pref("areaName"));
		// 密码在 POST 正文里, 不在地址里; 手机上不存明文密码
		assertFalse(table("requests").contains("pwd="));
		assertFalse(prefs().getAll().containsValue(PASSWORD));

		// 新注册 99 -> 注册成功页; 交了认证 3 -> 审核中; 被拒 2 -> 重新认证; 通过但没有小区 -> 创建小区
		get("wyios_sms.php?pt=1&mobile=" + NEW);
		String uid = new JSONObject(get("wyios_user.php?pt=3&mobile=" + NEW + "&pwd=654321&code=" + smsCode(NEW, 1))).getString("tmp_uid");
		assertEquals(RegSuccessActivity.class, opened(login(NEW, "654321")));
		get("wyios_renzheng.php?pt=3&uid=" + uid + "&name=li&type=id&img1=a&img2=b&img3=c");
		// Each `login` builds a new login screen and drains earlier started Intents, so the state
		// changes in between can be checked in sequence.
		assertEquals(WaitAdmit.class, opened(login(NEW, "654321")));
		admin("op=reject&uid=" + uid);
		assertEquals(AdmitActivity.class, opened(login(NEW, "654321")));
		assertEquals("认证失败,请重新认证", alert());
		admin("op=approve&uid=" + uid);
		assertEquals(AuditPassActivity.class, opened(login(NEW, "654321")));
	}

	@Test
	public void loginAlerts() throws Exception {
		// Empty fields show an alert without a server call; a wrong password comes back from the
		// server.
		assertEquals("请输入帐号和密码", loginAlert("", ""));
		assertEquals("密码错误", loginAlert(PHONE, "000000"));
	}

	@Test
	public void countryCodeFromLoginAndRegistration() throws Exception {
		// Both the login and registration screens must hand over the picked country the same way.
		for (int button : new int[] { R.id.enter, R.id.registered }) {
			Activity a = fromLauncher(button);
			click(a, R.id.tv_country);
			// Robolectric does not start the picker, so it is built from the recorded for-result
			// Intent, and its result is later forwarded back by hand.
			Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
			CountryArea country = Robolectric.buildActivity(CountryArea.class, pick).setup().get();
			ListView list = country.findViewById(R.id.list_country);
			// Position 2 is expected to be Hong Kong, +852; the row view comes from the adapter
			// since none is laid out.
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
			assertTrue(country.isFinishing());
			shadowOf(a).receiveResult(pick, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
			assertEquals("+852", text(a, R.id.tv_codes));
			assertEquals("中国香港", text(a, R.id.tv_country));
		}
		// 返回: 回到打开它的页面
		CountryArea country = Robolectric.buildActivity(CountryArea.class).setup().get();
		click(country, R.id.return_reg3);
		assertTrue(country.isFinishing());
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		RegisteredActivity reg = (RegisteredActivity) fromLauncher(R.id.registered);
		setText(reg, R.id.edt_telephone, NEW);
		// The button first shows a confirm alert; the SMS is only sent after `ok()`, and `smsCode`
		// then waits for the server to record it.
		click(reg, R.id.btn_getCode);
		assertEquals("我们将发送短信到这个号码：" + NEW, alert());
		ok();
		String code = smsCode(NEW, 1);
		waitFor(() -> text(reg, R.id.tv_time).startsWith("接收短信大约需要"));
		// 重发: 倒计时结束后才可点; 把倒计时拨到最后一秒
		java.lang.reflect.Field time = RegisteredActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(reg, 1);
		waitFor(() -> text(reg, R.id.tv_time).equals("收不到验证码？"));
		click(reg, R.id.linear_protocol);
		dialogClick(R.id.repeated);
		// Resent from the dialog, the second SMS must carry the same code as the first.
		assertEquals(code, smsCode(NEW, 2));

		setText(reg, R.id.a, code);
		setText(reg, R.id.edt_password, "654321");
		click(reg, R.id.Yes);
		assertEquals(RegSuccessActivity.class, opened(started(reg)));
		JSONArray accounts = new JSONArray(table("accounts"));
		// The newest account row is taken as the one just registered; a state of 99 marks a fresh
		// registration.
		JSONObject a = accounts.getJSONObject(accounts.length() - 1);
		assertEquals(NEW + "/654321/99", a.getString("phone") + "/" + a.getString("password") + "/" + a.getString("renzheng_state"));
		assertFalse(table("requests").contains("pwd="));
	}

	@Test
	public void registrationRefusals() throws Exception {
		// 从启动页来: 返回箭头回到登录页
		Activity first = fromLauncher(R.id.registered);
		click(first, R.id.return_reg2);
		assertEquals(EnterActivity.class, opened(shadowOf(first).getNextStartedActivity()));
		// With an empty phone field the alert appears immediately, so no polling is needed.
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		click(reg, R.id.btn_getCode);
		assertEquals("电话号码不能为空，请输入11位电话号码", alert());
		// 已注册的号码
		setText(reg, R.id.edt_telephone, PHONE);
		click(reg, R.id.btn_getCode);
		ok();
		// This refusal comes from the server after the confirm, so the alert is polled for.
		waitFor(() -> "当前手机号已被注册...".equals(alert()));
		// 验证码不对
		reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		setText(reg, R.id.edt_telephone, NEW);
		click(reg, R.id.btn_getCode);
		ok();
		String code = smsCode(NEW, 1);
		// Picks a code certain to differ from the real one: "4321" if the real code is "1234",
		// otherwise "1234".
		setText(reg, R.id.a, code.equals("1234") ? "4321" : "1234");
		setText(reg, R.id.edt_password, "654321");
		click(reg, R.id.Yes);
		waitFor(() -> "验证码有误，请重新输入验证码".equals(alert()));
	}

	@Test
	public void readAgreement() throws Exception {
		Activity reg = fromLauncher(R.id.registered);
		click(reg, R.id.text_pro);
		// Opening the agreement finishes the registration screen, and its back button starts a new
		// registration screen.
		assertTrue(reg.isFinishing());
		ProtocolActivity pro = next(reg, ProtocolActivity.class);
		assertEquals("用户协议", text(pro, R.id.protocol));
		assertTrue(text(pro, R.id.agree_webview).contains("注册微住需使用本人手机号码"));
		click(pro, R.id.returns);
		assertEquals(RegisteredActivity.class, opened(shadowOf(pro).getNextStartedActivity()));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		Activity enter = fromLauncher(R.id.enter);
		click(enter, R.id.tv_more);
		// The more menu on the login page opens a dialog whose forgot-password option leads on.
		dialogClick(R.id.remeber);
		Activity forget = next(enter, ForgetPasswordActivity.class);
		setText(forget, R.id.edt_phone, PHONE);
		click(forget, R.id.btn_codeForget);
		ok();
		setText(forget, R.id.edt_code_forget, smsCode(PHONE, 1));
		click(forget, R.id.btn_next);
		Activity second = next(forget, PasswordSecond.class);
		setText(second, R.id.edt_pw, "abcdef");
		click(second, R.id.btn_toNext);
		assertEquals("您的密码修改为abcdef", alert());
		ok();
		// `peek` leaves the Intent in place for the `getNext` call below, and waiting for it means
		// the toast has been shown.
		waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		assertEquals("密码修改成功", toast());
		assertEquals(EnterActivity.class, opened(shadowOf(second).getNextStartedActivity()));

		assertEquals(MessageActivity.class, opened(login(PHONE, "abcdef")));
		// After the reset the new password logs in and the old one is refused.
		assertEquals("密码错误", loginAlert(PHONE, PASSWORD));
		assertFalse(table("requests").contains("pwd="));
	}

	@Test
	public void secondLoginAndSwitchAccount() throws Exception {
		Activity main = home(login());
		click(main, R.id.lay_set);
		click(main, R.id.layout_backApp);
		// The re-login Intent is kept so two separate re-login screens can be built from it.
		Intent again = shadowOf(main).getNextStartedActivity();
		SecondLogin second = open(SecondLogin.class, again);
		assertEquals("张经理", text(second, R.id.tv_userName));
		click(second, R.id.Yes_submit);
		// Submitting an empty password shows an alert.
		assertEquals("请输入不少于6位密码", alert());
		// 服务器上换了头像: 再次登录后存下新的, 下次再次登录显示它
		String logo = "http://img.community.example/files/a1.jpg";
		admin("op=set&table=accounts&id=1&logo=" + logo);
		setText(second, R.id.edt_password, PASSWORD);
		click(second, R.id.Yes_submit);
		assertEquals(MessageActivity.class, opened(started(second)));
		assertEquals(logo, pref("a_logo"));
		assertFalse(prefs().getAll().containsValue(PASSWORD));
		assertFalse(table("requests").contains("pwd="));

		// 切换帐号 -> 登录页
		SecondLogin other = open(SecondLogin.class, again);
		// The more menu's switch-account option closes this screen and opens the login page.
		click(other, R.id.tv_more);
		dialogClick(R.id.register);
		assertTrue(other.isFinishing());
		assertEquals(EnterActivity.class, opened(shadowOf(other).getNextStartedActivity()));
	}

	/** 启动页点 登录 / 注册, 返回打开的界面 */
	static Activity fromLauncher(int button) throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(first, button);
		// Any button other than `R.id.enter` is expected to open the registration screen.
		Class<? extends Activity> c = button == R.id.enter ? EnterActivity.class : RegisteredActivity.class;
		return next(first, c);
	}

	static Class<?> opened(Intent i) {
		try {
			// A missing class becomes an AssertionError, so the helper can be used inside
			// assertions.
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String loginAlert(String phone, String password) throws Exception {
		EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
		// Keeps the current latest alert so the wait below needs a new dialog, not one left by an
		// earlier call.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		setText(enter, R.id.edt_user, phone);
		setText(enter, R.id.edt_password, password);
		click(enter, R.id.btn_enters);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return alert();
	}

	/** 等服务器记下发给 phone 的第 n 条短信, 返回其验证码 */
	static String smsCode(String phone, int n) throws Exception {
		// Each poll refetches the sms table and counts rows for `phone` in order; only the n-th
		// match is stored (e.g. n=2 takes the second SMS to that number).
		final String[] code = new String[1];
		waitFor(() -> {
			int k = 0;
			JSONArray sms = new JSONArray(table("sms"));
			for (int i = 0; i < sms.length(); i++) {
				if (sms.getJSONObject(i).getString("mobile").equals(phone) && ++k == n) {
					code[0] = sms.getJSONObject(i).getString("code");
				}
			}
			return code[0] != null;
		});
		return code[0];
	}
}
