/*
 * Opens screens that no other screen navigates to, directly through Robolectric with no extras,
 * and checks where their buttons lead, what they show or what they store. leadsTo() is the common
 * path: it sets up the activity, clicks one view and reads the component class of the next started
 * intent. Other tests build dialog classes on a bare host activity or check shared preferences and
 * server tables.
 */
package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.application.AddMember;
import com.example.application.AddUser;
import com.example.application.Announcement;
import com.example.application.Announcement11;
import com.example.application.ApplicationActivity;
import com.example.application.CreateAnnount;
import com.example.application.Neighborhood;
import com.example.application.UserManagerNoData;
import com.example.application.UserMember;
import com.example.application.UsersManager;
import com.example.message.Complaints11;
import com.example.message.ComplaintsArely;
import com.example.message.MessageActivity;
import com.example.message.NeighborNoData;
import com.example.message.PayNoData;
import com.example.message.Repair11;
import com.example.message.RepairArely;
import com.example.message.Secretaty11;
import com.example.registered.RegisteredActivity;
import com.example.set.AboutWeizhu;
import com.example.set.HelpActivity;
import com.example.set.HelpFeedback;
import com.example.set.ManagersPermiss1;
import com.example.set.PermissManagerSet;
import com.example.set.SystemNotice;
import com.example.util.DailogFeekback;
import com.example.util.DialogSingle;
import com.example.weizhu.CameraActivity;
import com.example.weizhu.EnterActivity;
import com.example.weizhu.FirstActivity;
import com.example.weizhu.NextPassword;
import com.zenmevan.vistor.VisitorListActivity11;

/** 没有入口的界面: 直接打开时各自的按钮去往代码写的地方 */
public class UnreachedTest extends AppTest {

	/** 打开界面, 点一下, 返回被启动的界面类名 */
	static String leadsTo(Class<? extends Activity> screen, int id) {
		// setup() takes the activity through create, start and resume before the click.
		Activity a = Robolectric.buildActivity(screen).setup().get();
		click(a, id);
		// If the click starts nothing, this returns null and getComponent throws, which fails the
		// test.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void emptyStateScreensLeadOnAndBack() {
		// Two different empty-state screens lead to the same complaints screen.
		assertEquals(ComplaintsArely.class.getName(), leadsTo(Complaints11.class, R.id.appl_pay_2));
		assertEquals(ComplaintsArely.class.getName(), leadsTo(VisitorListActivity11.class, R.id.appl_pay_2));
		assertEquals(RepairArely.class.getName(), leadsTo(Repair11.class, R.id.appl_pay_3));
		assertEquals(CreateAnnount.class.getName(), leadsTo(Announcement11.class, R.id.appl_pay_1));
		assertEquals(AddUser.class.getName(), leadsTo(UserManagerNoData.class, R.id.create_user));
		assertEquals(UserMember.class.getName(), leadsTo(AddMember.class, R.id.return_usermember));
		assertEquals(MessageActivity.class.getName(), leadsTo(Secretaty11.class, R.id.returns_4));
		assertEquals(MessageActivity.class.getName(), leadsTo(NeighborNoData.class, R.id.returns_neighbor));
		// 从应用标签来的("annount" 为 ann)回到应用标签, 否则回到消息标签
		prefs().edit().putString("annount", "ann").commit();
		// With "annount" set to "ann", the return button stores "app" under "frag" before it opens
		// the message screen.
		assertEquals(MessageActivity.class.getName(), leadsTo(Repair11.class, R.id.returns_3));
		assertEquals("app", pref("frag"));
		// commit() writes synchronously, so the next screen reads the empty value. PayNoData then
		// stores an empty "frag".
		prefs().edit().putString("annount", "").commit();
		assertEquals(MessageActivity.class.getName(), leadsTo(PayNoData.class, R.id.returns_pay));
		assertEquals("", pref("frag"));
	}

	@Test
	public void payNoDataRefusesCreatingOnThePhone() {
		Activity a = Robolectric.buildActivity(PayNoData.class).setup().get();
		click(a, R.id.create_pay);
		// The create button only shows this alert and starts nothing.
		assertEquals("对不起，暂不支持手机端，请登陆电脑端添加", alert());
	}

	@Test
	public void olderEntryAndAboutScreensOpenTheirTargets() {
		assertEquals(EnterActivity.class.getName(), leadsTo(FirstActivity.class, R.id.enter));
		assertEquals(RegisteredActivity.class.getName(), leadsTo(FirstActivity.class, R.id.registered));
		assertEquals(Announcement.class.getName(), leadsTo(ApplicationActivity.class, R.id.appl_announcement));
		assertEquals(UsersManager.class.getName(), leadsTo(ApplicationActivity.class, R.id.appl_user));
		assertEquals(SystemNotice.class.getName(), leadsTo(AboutWeizhu.class, R.id.system_notice));
		assertEquals(HelpFeedback.class.getName(), leadsTo(AboutWeizhu.class, R.id.help_feedback));
		// These three screens are only set up, and the test passes as long as their creation does
		// not throw.
		Robolectric.buildActivity(SystemNotice.class).setup();
		Robolectric.buildActivity(CameraActivity.class).setup();
		Robolectric.buildActivity(Neighborhood.class).setup();
	}

	@Test
	public void helpListsSixTopics() {
		ListView list = (ListView) Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.problem_help);
		// Exactly six help topics are listed, and index 5, the last one, is the
		// neighbourhood-circle topic.
		assertEquals(6, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.mul_manager);
		assertEquals("邻里圈管理", title.getText().toString());
	}

	@Test
	public void fixedLevelPickerReturnsTheLevel() {
		ManagersPermiss1 m = Robolectric.buildActivity(ManagersPermiss1.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.list_type);
		// Clicking position 1 returns result code 2, with the level name in "type1" and its id in
		// "id".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(2, shadowOf(m).getResultCode());
		assertEquals("普通管理员", shadowOf(m).getResultIntent().getStringExtra("type1"));
		assertEquals("3", shadowOf(m).getResultIntent().getStringExtra("id"));
		assertEquals(PermissManagerSet.class.getName(), leadsTo(ManagersPermiss1.class, R.id.return_type));
	}

	@Test
	public void nextPasswordSetsTheLoginPassword() throws Exception {
		// 前一步(找回密码页)已经让服务器核对过短信验证码
		get("wyios_sms.php?pt=1&mobile=" + PHONE);
		get("wyios_sms.php?pt=5&mobile=" + PHONE + "&code=" + AuthTest.smsCode(PHONE, 1));
		// NextPassword reads the phone number from the "first_user" extra.
		Intent i = new Intent().putExtra("first_user", PHONE);
		NextPassword n = Robolectric.buildActivity(NextPassword.class, i).setup().get();
		setText(n, R.id.edt_setPassword, "123");
		click(n, R.id.btn_nextComplete);
		// A three-character password is refused with a toast.
		assertEquals("请设置至少6位数的密码", toast());
		setText(n, R.id.edt_setPassword, "abcdef");
		click(n, R.id.btn_nextComplete);
		waitFor(() -> shadowOf(n).getNextStartedActivity() != null);
		// A login with the new password reaching the message screen proves it was saved. No logged
		// request carries a pwd= parameter.
		assertEquals(MessageActivity.class.getName(), login(PHONE, "abcdef").getComponent().getClassName());
		assertFalse(table("requests").contains("pwd="));
	}

	@Test
	public void singleButtonDialogShowsItsMessage() {
		// CameraActivity only serves as a host Context for the dialog.
		Activity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		DialogSingle d = new DialogSingle(a, "提示", "内容", "知道了");
		d.show();
		assertEquals("内容", ((TextView) d.findViewById(R.id.content_name)).getText().toString());
		assertTrue(d.isShowing());
	}

	@Test
	public void olderNeighbourScreensBrowseReadAndDeleteComment() throws Exception {
		// 这两个旧界面固定用 uid 2 (种子里的李四), 给他的职位加上 邻里圈
		admin("op=set&table=ranks&id=2&rank_value=4,5,6,");
		com.example.activity.NeightActivity a = Robolectric.buildActivity(com.example.activity.NeightActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Waits for more than 12 adapter items, since the adapter also counts the list's header.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 12);
		assertEquals(NeighbourTest.monthsSinceSeed(), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_time)).getText().toString());
		// 下拉刷新: 新帖出现在最前
		admin("op=add&table=posts&xqid=1&classname=" + URLEncoder.encode("闲聊", "UTF-8") + "&u_nickname=" + URLEncoder.encode("李明", "UTF-8")
				+ "&n_title=" + URLEncoder.encode("今晚停电", "UTF-8") + "&n_pubtime=2015-10-23%2010:00:00&n_isshow=1&imglist=");
		refresh(list);
		// Adapter position 0 is the header, so getView(1) is the first post, here the one just
		// added.
		assertEquals("今晚停电", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.neigh_content)).getText().toString());
		// 断网时加载更多失败: 提示, 尾部回到"查看更多"可再点
		offline(() -> more(list), () -> "访问网络异常".equals(toast()));
		more(list);
		// All fourteen posts, the thirteen seeded and the one added, are listed after the
		// successful more.
		waitFor(() -> rows(list) == 14);
		// Position 2 is now the seeded first post, pushed down by one.
		View first = list.getAdapter().getView(2, null, list);
		first.findViewById(R.id.comment_btn).performClick();
		com.example.activity.NeightDetailActivity d = next(a, com.example.activity.NeightDetailActivity.class);
		TextView content = (TextView) d.findViewById(R.id.neighdetail_content);
		waitFor(() -> content.getText().toString().equals("小区游泳池开放了"));
		ListView comments = (ListView) d.findViewById(R.id.neght_listv);
		assertEquals(2, comments.getAdapter().getCount());
		swipeDelete(comments, 0);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertTrue(!table("comments").contains("明天带孩子去"));
	}

	@Test
	public void repairFeedbackDialogSendsTheReply() throws Exception {
		Activity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// The callbacks are empty because the test checks only the alert and the stored reply.
		DailogFeekback d = new DailogFeekback(a, "1", "2");
		d.setOnDialogClickListener(new DailogFeekback.OnDialogClickListener() {
			public void onCancelClick() {
			}

			public void onOKClick() {
			}
		});
		d.show();
		// The imageView acts as the send button: empty content gives an alert, and filled content
		// is stored in wy_comments.
		d.findViewById(R.id.imageView).performClick();
		assertEquals("请输入回馈内容", alert());
		((TextView) d.findViewById(R.id.edt_content)).setText("已安排师傅更换");
		d.findViewById(R.id.imageView).performClick();
		waitFor(() -> table("wy_comments").contains("已安排师傅更换"));
	}
}
