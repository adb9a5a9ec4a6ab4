package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.example.registered.RegSuccessActivity;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.AdmitActivity;
import com.example.weizhu.AreaType;
import com.example.weizhu.AuditPassActivity;
import com.example.weizhu.CreateAreaActivity;
import com.example.weizhu.EnterActivity;
import com.example.weizhu.IdCardType;
import com.example.weizhu.WaitAdmit;

/** 企业/个人认证(拍照、相册、上传), 审核中, 审核通过后创建小区 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdmitTest extends AppTest {

	static final String NEW = "13900000001";

	/** 首次企业认证: 登录(未认证) > 注册成功页 > 立即认证 > 企业名称 + 三张照片(拍照) > 提交 > 审核中 */
	@Test
	public void companyFirstTime() throws Exception {
		String uid = account(NEW);
		Activity admit = admit(NEW);
		setText(admit, R.id.edt_companyName, "绿城物业");
		for (int frame : new int[] { R.id.frame1, R.id.frame2, R.id.frame3 }) {
			upload(admit, frame, picture(Color.BLUE), true);
		}
		assertEquals("", text(admit, R.id.text1));
		click(admit, R.id.Yes_submit);
		assertEquals(WaitAdmit.class.getName(), started(admit).getComponent().getClassName());
		JSONObject r = find("authentications", "uid", uid);
		assertEquals("company 绿城物业 3", r.getString("kind") + " " + r.getString("name") + " " + r.getString("state"));
		Bitmap served = BitmapFactory.decodeStream(new URL(r.getString("img3")).openStream());
		assertEquals(60, served.getWidth());
	}

	/** 被拒后重新企业认证: 登录(被拒) > 认证页 > 提交 > 审核中, 新资料取代旧的 */
	@Test
	public void companyAfterRejection() throws Exception {
		String uid = account(NEW);
		GetUtils.getAsynResult(UrlPath.getRenZheng(uid, "old", "a", "b", "c"));
		admin("op=reject&phone=" + NEW);
		Intent i = login(NEW, PASSWORD);
		Activity admit = open(AdmitActivity.class, i);
		setText(admit, R.id.edt_companyName, "新物业");
		for (int frame : new int[] { R.id.frame1, R.id.frame2, R.id.frame3 }) {
			upload(admit, frame, picture(Color.RED), false);
		}
		click(admit, R.id.Yes_submit);
		assertEquals(WaitAdmit.class.getName(), started(admit).getComponent().getClassName());
		JSONObject r = find("authentications", "uid", uid);
		assertEquals("新物业 3", r.getString("name") + " " + r.getString("state"));
		assertTrue(r.getString("img1").startsWith("http://"));
	}

	/** 个人认证: 认证页 > 个人认证 > 证件类型(IdCardType) > 真实姓名 + 三张照片(相册) > 提交 > 审核中 */
	@Test
	public void person() throws Exception {
		String uid = account(NEW);
		Activity admit = admit(NEW);
		click(admit, R.id.PeopleAdmit);
		// 转屏重建: 只有恢复的个人表单一张, 个人标签仍标出
		admit = Robolectric.buildActivity(AdmitActivity.class, admit.getIntent()).setup().recreate().get();
		assertEquals(1, ((ViewGroup) admit.findViewById(R.id.a1)).getChildCount());
		assertEquals(Color.WHITE, ((TextView) admit.findViewById(R.id.PeopleAdmit)).getCurrentTextColor());
		click(admit, R.id.linear_type);
		Intent pick = shadowOf(admit).getNextStartedActivity();
		IdCardType types = Robolectric.buildActivity(IdCardType.class, pick).setup().get();
		shadowOf((ListView) types.findViewById(R.id.lv_idCard)).performItemClick(1);
		shadowOf(admit).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("中国护照", text(admit, R.id.tv_type));
		setText(admit, R.id.edt_realName, "李四");
		for (int frame : new int[] { R.id.frame1, R.id.frame2, R.id.frame3 }) {
			upload(admit, frame, picture(Color.GREEN), false);
		}
		click(admit, R.id.PYes_submit);
		assertEquals(WaitAdmit.class.getName(), started(admit).getComponent().getClassName());
		JSONObject r = find("authentications", "uid", uid);
		assertEquals("person 李四 中国护照 3", r.getString("kind") + " " + r.getString("name") + " " + r.getString("idtype") + " " + r.getString("state"));
	}

	/** 审核中时登录: 审核中页, 返回登录 */
	@Test
	public void underReviewAtLogin() throws Exception {
		String uid = account(NEW);
		GetUtils.getAsynResult(UrlPath.getRenZheng1(uid, "li", "id", "a", "b", "c"));
		Intent i = login(NEW, PASSWORD);
		Activity wait = open(WaitAdmit.class, i);
		assertEquals("返回登录", text(wait, R.id.btn_ok));
		click(wait, R.id.btn_ok);
		assertEquals(EnterActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
	}

	/** 审核通过后创建小区: 登录 > 审核通过页 > 创建小区 > 名称 + 类型(AreaType) > 主界面; 再登录直达主界面 */
	@Test
	public void createArea() throws Exception {
		String uid = account(NEW);
		GetUtils.getAsynResult(UrlPath.getRenZheng(uid, "green", "a", "b", "c"));
		admin("op=approve&phone=" + NEW);
		Intent i = login(NEW, PASSWORD);
		Activity pass = open(AuditPassActivity.class, i);
		click(pass, R.id.creat_area);
		Activity create = next(pass, CreateAreaActivity.class);
		click(create, R.id.btn_nextType);
		assertEquals("请填写小区名称并选择小区类型", alert());
		click(create, R.id.lin_type);
		Intent pick = shadowOf(create).getNextStartedActivity();
		AreaType types = Robolectric.buildActivity(AreaType.class, pick).setup().get();
		shadowOf((ListView) types.findViewById(R.id.list_type)).performItemClick(1);
		shadowOf(create).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("写字楼", text(create, R.id.tv_type1));
		setText(create, R.id.create_areas, "绿城花园");
		click(create, R.id.btn_nextType);
		assertEquals(MessageActivity.class.getName(), started(create).getComponent().getClassName());
		JSONArray xq = new JSONArray(table("communities"));
		JSONObject c = xq.getJSONObject(xq.length() - 1);
		assertEquals("绿城花园 3", c.getString("name") + " " + c.getString("type"));
		assertEquals(MessageActivity.class.getName(), login(NEW, PASSWORD).getComponent().getClassName());
	}

	/** 上传失败(相册图片为空文件, 服务器回 "") 时提交: 提示资料不完整, 不交给服务器 */
	@Test
	public void failedUploadAlerts() throws Exception {
		String uid = account(NEW);
		Activity admit = admit(NEW);
		setText(admit, R.id.edt_companyName, "绿城物业");
		upload(admit, R.id.frame1, picture(Color.BLUE), true);
		upload(admit, R.id.frame2, picture(Color.BLUE), true);
		File empty = File.createTempFile("empty", ".jpg");
		upload(admit, R.id.frame3, empty, false);
		click(admit, R.id.Yes_submit);
		assertEquals("请填写完整的企业信息", alert());
		assertEquals(null, find("authentications", "uid", uid));
	}

	/** 新帐号: 与注册页相同的请求, 返回 uid */
	static String account(String phone) throws Exception {
		GetUtils.getAsynResult(UrlPath.getMessageReg(phone));
		return new JSONObject(GetUtils.postAsynResult(UrlPath.getRegSucess(phone, PASSWORD, AuthTest.smsCode(phone, 1)))).getString("tmp_uid");
	}

	/** 未认证帐号登录 > 注册成功页 > 立即认证 > 认证页 */
	static Activity admit(String phone) throws Exception {
		Intent i = login(phone, PASSWORD);
		Activity ok = open(RegSuccessActivity.class, i);
		click(ok, R.id.prove);
		return next(ok, AdmitActivity.class);
	}

	/** 点图片框 > 拍照/从相册选择, 以 pic 回答相机或相册, 等上传结束(加载框出现又关闭) */
	static void upload(Activity a, int frame, File pic, boolean camera) throws Exception {
		int shown = ShadowDialog.getShownDialogs().size();
		photo(a, frame, pic, camera);
		waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
	}
}
