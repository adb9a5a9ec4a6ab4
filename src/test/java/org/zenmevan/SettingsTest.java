package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.example.message.SecondLogin;
import com.example.set.AboutZenmevan;
import com.example.set.ChangeName;
import com.example.set.ChangePassword;
import com.example.set.HelpFeedback;
import com.example.set.PermissManager;
import com.example.set.PersonalMessage;
import com.example.weizhu.AuditPassActivity;
import com.example.weizhu.ChooseAreaActivity;
import com.example.weizhu.CreateAreaActivity;
import com.example.weizhu.ProtocolActivity;

/** 设置页: 公司信息与 logo, 切换小区, 个人信息(头像 昵称 密码), 关于 服务规则 反馈, 退出 */
public class SettingsTest extends AppTest {

	/** 登录后进入设置标签, 等公司信息到达 */
	static MessageActivity openSet() throws Exception {
		// Company details arrive after the tab opens, so the tests wait for a non-empty company
		// name.
		MessageActivity main = home(login(), R.id.lay_set);
		waitFor(() -> text(main, R.id.tv_company).length() > 0);
		return main;
	}

	/** 服务器表 table 中 id 行的 key 列 */
	static String column(String table, String id, String key) throws Exception {
		return find(table, "id", id).getString(key);
	}

	@Test
	public void companyShownOnSettingsTab() throws Exception {
		MessageActivity main = openSet();
		assertEquals("阳光物业管理有限公司", text(main, R.id.tv_company));
		assertEquals("1", text(main, R.id.companyid));
		// Before any upload, the logo view's background is the annount drawable.
		assertEquals(R.drawable.annount, shadowOf(main.findViewById(R.id.idHead).getBackground()).getCreatedFromResId());
	}

	@Test
	public void changeCompanyLogoFromGallery() throws Exception {
		MessageActivity main = openSet();
		File f = picture(Color.BLUE);
		photo(main, R.id.idHead, f, false);
		waitFor(() -> column("company", "1", "c_logo").startsWith("http://img.community.example/files/"));
		String logo = column("company", "1", "c_logo");
		waitFor(() -> ((ImageView) main.findViewById(R.id.idHead)).getDrawable() != null);
		// The stored URL's last path segment names the uploaded file on the server. Its length
		// must equal the local picture's length.
		assertEquals(f.length(), new File("target/server-files", logo.substring(logo.lastIndexOf('/') + 1)).length());
		// 下次登录后设置页取到新 logo
		openSet();
		// The new logo is only in preferences after the next login reads it from the server.
		assertEquals(logo, pref("logo"));
	}

	@Test
	public void switchCommunity() throws Exception {
		MessageActivity main = openSet();
		click(main, R.id.tv_change_area);
		ChooseAreaActivity choose = next(main, ChooseAreaActivity.class);
		ListView list = (ListView) choose.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_area);
		assertEquals("明月小区", row.getText().toString());
		list.performItemClick(row, 1, 1);
		MessageActivity back = next(choose, MessageActivity.class);
		assertEquals("明月小区", text(back, R.id.tView_message));
		assertEquals("2", column("accounts", "1", "xqid"));
		// A fresh login must store the chosen community's name in preferences.
		login();
		assertEquals("明月小区", pref("areaName"));
	}

	@Test
	public void addCommunityNeedsRankAndEmptyListLeadsToCreate() throws Exception {
		MessageActivity main = openSet();
		click(main, R.id.tv_change_area);
		ChooseAreaActivity choose = next(main, ChooseAreaActivity.class);
		click(choose, R.id.add);
		next(choose, CreateAreaActivity.class);
		// 职位没有"小区"功能: 不能添加
		admin("op=remove&table=ranks&id=1");
		click(main, R.id.tv_change_area);
		choose = next(main, ChooseAreaActivity.class);
		click(choose, R.id.add);
		assertEquals("暂无权限添加小区", alert());
		// 公司没有小区: 去创建小区
		admin("op=remove&table=communities&cid=1");
		click(main, R.id.tv_change_area);
		next(main, AuditPassActivity.class);
	}

	/** 设置 > 管理员权限 > 个人信息 */
	static PersonalMessage openPersonal() throws Exception {
		MessageActivity main = openSet();
		click(main, R.id.layout_Management);
		PermissManager manager = next(main, PermissManager.class);
		click(manager, R.id.personal_message);
		return next(manager, PersonalMessage.class);
	}

	@Test
	public void viewPersonalInfo() throws Exception {
		PersonalMessage me = openPersonal();
		assertEquals("张经理", text(me, R.id.tv_nickname));
		assertEquals("注册帐号  13800000000", text(me, R.id.tv_username));
		assertEquals("2015-10-01 09:00:00", text(me, R.id.tv_time));
	}

	@Test
	public void changeAvatarWithCamera() throws Exception {
		PersonalMessage me = openPersonal();
		photo(me, R.id.img_logo, picture(Color.RED), true);
		waitFor(() -> pref("a_logo").length() > 0);
		assertTrue(new File(pref("a_logo").substring(7)).isFile());
		String logo = column("accounts", "1", "logo");
		assertTrue(logo.startsWith("http://img.community.example/files/"));
		login();
		assertEquals(logo, pref("a_logo"));
	}

	@Test
	public void changeNickname() throws Exception {
		PersonalMessage me = openPersonal();
		click(me, R.id.linear_members);
		ChangeName change = next(me, ChangeName.class);
		assertEquals("张经理", text(change, R.id.ed_changename));
		setText(change, R.id.ed_changename, "");
		click(change, R.id.linear_save);
		assertEquals("名字不能为空", alert());
		setText(change, R.id.ed_changename, "王经理");
		click(change, R.id.linear_save);
		me = next(change, PersonalMessage.class);
		assertEquals("王经理", text(me, R.id.tv_nickname));
		assertEquals("王经理", column("accounts", "1", "nickname"));
	}

	@Test
	public void changePassword() throws Exception {
		PersonalMessage me = openPersonal();
		click(me, R.id.linear_changePassword);
		ChangePassword change = next(me, ChangePassword.class);
		setText(change, R.id.edt_pw, "111111");
		setText(change, R.id.edt_npw, "654321");
		setText(change, R.id.edt_npw_1, "654321");
		click(change, R.id.linear_changePassword);
		assertEquals("旧密码输入有误，请重新输入", alert());
		setText(change, R.id.edt_pw, PASSWORD);
		click(change, R.id.linear_changePassword);
		next(change, PersonalMessage.class);
		assertEquals("密码修改成功", toast());
		assertEquals("654321", column("accounts", "1", "password"));
		// No request logged by the server may carry a "pwd=" parameter.
		assertFalse(table("requests").contains("pwd="));
		// The new password must then open the main screen.
		assertEquals(MessageActivity.class.getName(), login(PHONE, "654321").getComponent().getClassName());
	}

	/** 登录 > 设置 > 关于 */
	static AboutZenmevan about() throws Exception {
		MessageActivity main = openSet();
		click(main, R.id.layout_aboutZenmevan);
		return next(main, AboutZenmevan.class);
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		AboutZenmevan about = about();
		assertEquals("微住 ZenmeVan  1.0", text(about, R.id.tv_version));
	}

	@Test
	public void serviceRules() throws Exception {
		AboutZenmevan about = about();
		click(about, R.id.layout_weliverules);
		ProtocolActivity rules = next(about, ProtocolActivity.class);
		assertEquals("微住服务规则", text(rules, R.id.protocol));
	}

	@Test
	public void helpAndFeedback() throws Exception {
		AboutZenmevan about = about();
		click(about, R.id.layou_help);
		HelpFeedback help = next(about, HelpFeedback.class);
		click(help, R.id.linear_send);
		assertEquals("请填写您对微住的疑问或建议", alert());
		setText(help, R.id.edt_content, "缴费记录能否导出？");
		click(help, R.id.linear_send);
		next(help, AboutZenmevan.class);
		assertEquals("感谢您的反馈", toast());
		assertTrue(table("feedback").contains("缴费记录能否导出？"));
	}

	@Test
	public void logOutToQuickLogin() throws Exception {
		MessageActivity main = openSet();
		click(main, R.id.layout_backApp);
		// Logging out must finish the main screen and open the quick login showing the nickname.
		assertTrue(main.isFinishing());
		SecondLogin second = next(main, SecondLogin.class);
		assertEquals("张经理", text(second, R.id.tv_userName));
	}
}
