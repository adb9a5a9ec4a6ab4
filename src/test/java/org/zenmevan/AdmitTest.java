package org.zenmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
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

/** J08-J11: 企业/个人认证(拍照、相册、上传), 审核中, 审核通过后创建小区 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdmitTest extends AppTest {

	static final String NEW = "13900000001";

	/** J08 首次企业认证: 登录(未认证) > 注册成功页 > 立即认证 > 企业名称 + 三张照片(拍照) > 提交 > 审核中 */
	@Test
	public void companyFirstTime() throws Exception {
		String uid = account(NEW);
		Activity admit = admit(NEW);
		setText(admit, R.id.edt_companyName, "绿城物业");
		for (int frame : new int[] { R.id.frame1, R.id.frame2, R.id.frame3 }) {
			photo(admit, frame, picture(Color.BLUE), true);
		}
		assertEquals("", text(admit, R.id.text1));
		click(admit, R.id.Yes_submit);
		assertEquals(WaitAdmit.class.getName(), next(admit).getComponent().getClassName());
		JSONObject r = authentication(uid);
		assertEquals("company 绿城物业 3", r.getString("kind") + " " + r.getString("name") + " " + r.getString("state"));
		Bitmap served = BitmapFactory.decodeStream(new URL(r.getString("img3")).openStream());
		assertEquals(60, served.getWidth());
	}

	/** J08 被拒后重新企业认证: 登录(被拒) > 认证页 > 提交 > 审核中, 新资料取代旧的 */
	@Test
	public void companyAfterRejection() throws Exception {
		String uid = account(NEW);
		GetUtils.getAsynResult(UrlPath.getRenZheng(uid, "old", "a", "b", "c"));
		admin("op=reject&phone=" + NEW);
		Intent i = login(NEW, PASSWORD);
		assertEquals(AdmitActivity.class.getName(), i.getComponent().getClassName());
		Activity admit = Robolectric.buildActivity(AdmitActivity.class, i).setup().get();
		setText(admit, R.id.edt_companyName, "新物业");
		for (int frame : new int[] { R.id.frame1, R.id.frame2, R.id.frame3 }) {
			photo(admit, frame, picture(Color.RED), false);
		}
		click(admit, R.id.Yes_submit);
		assertEquals(WaitAdmit.class.getName(), next(admit).getComponent().getClassName());
		JSONObject r = authentication(uid);
		assertEquals("新物业 3", r.getString("name") + " " + r.getString("state"));
		assertTrue(r.getString("img1").startsWith("http://"));
	}

	/** J09 个人认证: 认证页 > 个人认证 > 证件类型(IdCardType) > 真实姓名 + 三张照片(相册) > 提交 > 审核中 */
	@Test
	public void person() throws Exception {
		String uid = account(NEW);
		Activity admit = admit(NEW);
		click(admit, R.id.PeopleAdmit);
		click(admit, R.id.linear_type);
		Intent pick = shadowOf(admit).getNextStartedActivity();
		IdCardType types = Robolectric.buildActivity(IdCardType.class, pick).setup().get();
		shadowOf((ListView) types.findViewById(R.id.lv_idCard)).performItemClick(1);
		shadowOf(admit).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("中国护照", text(admit, R.id.tv_type));
		setText(admit, R.id.edt_realName, "李四");
		for (int frame : new int[] { R.id.frame1, R.id.frame2, R.id.frame3 }) {
			photo(admit, frame, picture(Color.GREEN), false);
		}
		click(admit, R.id.PYes_submit);
		assertEquals(WaitAdmit.class.getName(), next(admit).getComponent().getClassName());
		JSONObject r = authentication(uid);
		assertEquals("person 李四 中国护照 3", r.getString("kind") + " " + r.getString("name") + " " + r.getString("idtype") + " " + r.getString("state"));
	}

	/** J10 审核中时登录: 审核中页, 返回登录 */
	@Test
	public void underReviewAtLogin() throws Exception {
		String uid = account(NEW);
		GetUtils.getAsynResult(UrlPath.getRenZheng1(uid, "li", "id", "a", "b", "c"));
		Intent i = login(NEW, PASSWORD);
		assertEquals(WaitAdmit.class.getName(), i.getComponent().getClassName());
		Activity wait = Robolectric.buildActivity(WaitAdmit.class, i).setup().get();
		assertEquals("返回登录", text(wait, R.id.btn_ok));
		click(wait, R.id.btn_ok);
		assertEquals(EnterActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
	}

	/** J11 审核通过后创建小区: 登录 > 审核通过页 > 创建小区 > 名称 + 类型(AreaType) > 主界面; 再登录直达主界面 */
	@Test
	public void createArea() throws Exception {
		String uid = account(NEW);
		GetUtils.getAsynResult(UrlPath.getRenZheng(uid, "green", "a", "b", "c"));
		admin("op=approve&phone=" + NEW);
		Intent i = login(NEW, PASSWORD);
		assertEquals(AuditPassActivity.class.getName(), i.getComponent().getClassName());
		Activity pass = Robolectric.buildActivity(AuditPassActivity.class, i).setup().get();
		click(pass, R.id.creat_area);
		Activity create = Robolectric.buildActivity(CreateAreaActivity.class, shadowOf(pass).getNextStartedActivity()).setup().get();
		click(create, R.id.btn_nextType);
		assertEquals("请填写小区名称并选择小区类型", alertText());
		click(create, R.id.lin_type);
		Intent pick = shadowOf(create).getNextStartedActivity();
		AreaType types = Robolectric.buildActivity(AreaType.class, pick).setup().get();
		shadowOf((ListView) types.findViewById(R.id.list_type)).performItemClick(1);
		shadowOf(create).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("写字楼", text(create, R.id.tv_type1));
		setText(create, R.id.create_areas, "绿城花园");
		click(create, R.id.btn_nextType);
		assertEquals(MessageActivity.class.getName(), next(create).getComponent().getClassName());
		JSONArray xq = new JSONArray(admin("op=table&name=communities"));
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
		photo(admit, R.id.frame1, picture(Color.BLUE), true);
		photo(admit, R.id.frame2, picture(Color.BLUE), true);
		File empty = File.createTempFile("empty", ".jpg");
		photo(admit, R.id.frame3, empty, false);
		click(admit, R.id.Yes_submit);
		assertEquals("请填写完整的企业信息", alertText());
		assertEquals(null, authentication(uid));
	}

	/** 新帐号: 与注册页相同的请求, 返回 uid */
	static String account(String phone) throws Exception {
		return new JSONObject(GetUtils.getAsynResult(UrlPath.getRegSucess(phone, PASSWORD))).getString("tmp_uid");
	}

	/** 未认证帐号登录 > 注册成功页 > 立即认证 > 认证页 */
	static Activity admit(String phone) throws Exception {
		Intent i = login(phone, PASSWORD);
		assertEquals(RegSuccessActivity.class.getName(), i.getComponent().getClassName());
		Activity ok = Robolectric.buildActivity(RegSuccessActivity.class, i).setup().get();
		click(ok, R.id.prove);
		return Robolectric.buildActivity(AdmitActivity.class, shadowOf(ok).getNextStartedActivity()).setup().get();
	}

	/** 点图片框 > 拍照/从相册选择, 以 pic 回答相机或相册, 等上传结束(加载框出现又关闭) */
	static void photo(Activity a, int frame, File pic, boolean camera) throws Exception {
		int shown = ShadowDialog.getShownDialogs().size();
		click(a, frame);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(camera ? R.id.btn_camera : R.id.btn_piture).performClick();
		Intent device = shadowOf(a).getNextStartedActivity();
		Intent data = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.getAction());
			Uri out = device.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(pic.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			assertEquals(Intent.ACTION_PICK, device.getAction());
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(pic));
			data = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		}
		shadowOf(a).receiveResult(device, Activity.RESULT_OK, data);
		waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** 相册: 所选图片的路径 */
	static class Gallery extends ContentProvider {
		final File pic;

		Gallery(File pic) {
			this.pic = pic;
		}

		public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { pic.getPath() });
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] args) {
			return 0;
		}
	}

	/** 测试自己做的一张 60x40 的 JPEG */
	static File picture(int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** 服务器保存的该帐号的认证, 没有则 null */
	static JSONObject authentication(String uid) throws Exception {
		JSONArray t = new JSONArray(admin("op=table&name=authentications"));
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).getString("uid").equals(uid)) {
				return t.getJSONObject(i);
			}
		}
		return null;
	}

	static Intent next(Activity a) throws Exception {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String alertText() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
