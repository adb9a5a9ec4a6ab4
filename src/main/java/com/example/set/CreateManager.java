/*
 * Lets an admin create a staff account. On open it fetches the role list for the stored user id.
 * The admin fills in a name and phone (typed, or picked from contacts), a password, and a role
 * chosen from a popup built from that list. Pressing create URL-encodes the inputs, checks them
 * and posts them in a background task. A reply state of "1" starts a follow-up message request and
 * returns to PermissManager, while "2" only shows the server's message. The role names and ids,
 * the chosen role and the encoded inputs live in fields shared by the click handler and the tasks.
 */
package com.example.set;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.example.util.GetUtils;
import com.example.util.RankCategory;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class CreateManager extends BaseActivity implements View.OnClickListener {

	LinearLayout linear_manager, linear_mContacts, linear_returns;
	EditText edit_mName, edt_mTelephone, edt_mPassword;// 手机号，密码
	String mName, mTelephone, mPassword;
	StringBuffer sb = null;
	TextView text_mAccount;
	String code;
	String state; // 状态
	/**
	 * uid is the logged-in user id read from the "user_info" preferences; xqname is the stored
	 * area name, which only GetMessTask sends.
	 */
	String uid, xqname;
	/**
	 * Id of the role picked in the popup; it stays empty until a role is chosen and is sent as the
	 * role id when the account is created.
	 */
	String getUid = "";
	/**
	 * Role name from the popup; the create click replaces it with the URL-encoded text of
	 * text_mAccount.
	 */
	String name = "";
	Button btn_creat_manager;
	String stateContent; // 状态信息
	/**
	 * One Intent is reused for each navigation; setClass retargets it before every startActivity.
	 */
	Intent intent;
	LinearLayout create_areaMag;// 创建小区管理员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.create_manager);
		idView();

	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = preferences.getString("user", "");
		xqname = preferences.getString("areaName", "");

		edit_mName = (EditText) findViewById(R.id.edit_mName);// 管理员姓名
		edt_mTelephone = (EditText) findViewById(R.id.edt_mTelephone);// 管理员电话
		edt_mPassword = (EditText) findViewById(R.id.edt_mPassword);// 管理员密码
		text_mAccount = (TextView) findViewById(R.id.text_mAccount);// 赋权
		create_areaMag = (LinearLayout) findViewById(R.id.create_areaMag);// 创建小区
		create_areaMag.setOnClickListener(this);
		btn_creat_manager = (Button) findViewById(R.id.creat_manager);// 创建管理员

		/** 点击事件 **/
		linear_manager = (LinearLayout) findViewById(R.id.layout_managers);// 赋权
		linear_returns = (LinearLayout) findViewById(R.id.returns_areaMags);// 返回
		linear_mContacts = (LinearLayout) findViewById(R.id.linear_mContacts);// 选取手机联系人
		btn_creat_manager.setOnClickListener(this);
		linear_manager.setOnClickListener(this);
		linear_returns.setOnClickListener(this);
		linear_mContacts.setOnClickListener(this);

		nameOptions = new OptionsPopupWindow(this);

		// The role list URL is kept in a field so the response callback can match its request
		// against it.
		urlList = ZenmeVanUrl.getRankManager(uid);
		initData(urlList);
		System.out.println("urlList.............." + urlList);
		random4();

	}

	private OptionsPopupWindow nameOptions;
	/**
	 * Parallel lists filled in the same loop, so index i in nameItems names the role whose id is
	 * at index i in nameUidItems.
	 */
	private ArrayList<String> nameItems, nameUidItems;
	private List<RankCategory.RankC> mList;
	private String urlList;

	private void initData(String url) {
		// mLoading is dismissed in both callbacks, so the indicator closes whether the request
		// fails or succeeds.
		mLoading.show();
		HttpUtil.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mLoading.dismiss();
						Toast.makeText(CreateManager.this, "访问网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mLoading.dismiss();
						// Only a response for the URL currently held in urlList is parsed.
						if (url.equals(urlList)) {
							getResult(responseInfo.result);
						}
					}
				});
	}

	private void getResult(String result) {
		// Replies shorter than 50 characters are dropped; nameItems then stays null and the role
		// button shows the network error toast instead of opening the picker.
		if (result.length() < 50)
			return;
		RankCategory category = JackSonUtil.jsonToBean(result,
				RankCategory.class);
		mList = category.ranklist;
		System.out.println("mList.size()............." + mList.size());

		nameItems = new ArrayList<String>();
		nameUidItems = new ArrayList<String>();
		for (int i = 0; i < mList.size(); i++) {
			nameItems.add(mList.get(i).rank_name);
			nameUidItems.add(mList.get(i).id);
			System.out.println("nameItems............." + nameItems);
			System.out.println("nameUidItems............." + nameUidItems);
		}
		System.out.println("nameItems............." + nameItems);
		System.out.println("nameUidItems............." + nameUidItems);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed pick is handled; a cancelled pick leaves the fields as they were.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			mName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// Phone numbers sit in a separate table keyed by contact id, so the id is read here
			// for the second query.
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			// Each phone row overwrites the fields, so a contact with several numbers ends with
			// the last one returned; a contact with no number leaves both fields unchanged, name
			// included.
			while (phone.moveToNext()) {
				mTelephone = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				edt_mTelephone.setText(mTelephone);
				edt_mTelephone.setTextColor(getResources().getColor(
						R.color.black1));
				edit_mName.setText(mName);
				edit_mName.setTextColor(getResources().getColor(R.color.black1));
			}
		}
	}

	private void panduan() {
		// Reached only after the reply was parsed, so state is set here; any value but "1" keeps
		// the user on this screen.
		if (state == "1" || state.equals("1")) {
			// The message task is started before finish(); it keeps running after the screen
			// closes and only logs its reply.
			new GetMessTask().execute();
			intent.setClass(CreateManager.this, PermissManager.class);
			startActivity(intent);
			finish();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_areaMag:
			intent.setClass(CreateManager.this, ManagersPermiss.class);
			startActivity(intent);
			break;
		/** 返回 */
		case R.id.returns_areaMags:
			intent.setClass(this, PermissManager.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_mContacts: // 选取手机联系人
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);

			break;
		case R.id.layout_managers:
			if (nameItems == null) { // 职位列表没有取到
				Toast.makeText(CreateManager.this, "访问网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
			// The picker is refilled from the current list each time it opens, with the selection
			// reset to the first entry.
			nameOptions.setPicker(nameItems);
			nameOptions.setSelectOptions(0);
			nameOptions
					.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							// options1 indexes both parallel lists, so the shown name and the id
							// sent later stay paired.
							name = nameItems.get(options1);
							getUid = nameUidItems.get(options1);
							text_mAccount.setText(name);
							text_mAccount.setTextColor(getResources().getColor(
									R.color.black1));
						}
					});
			nameOptions.showAtLocation(text_mAccount, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.creat_manager:
			edt_mTelephone.setTextColor(getResources().getColor(R.color.black1));
			// All four values are encoded before validation, so the checks below measure encoded
			// text: digits and ASCII letters keep their length, a space becomes "+", and a
			// non-ASCII character turns into one %XX triple per UTF-8 byte, so one Chinese
			// character counts as 9.
			try {
				mName = URLEncoder.encode(edit_mName.getText().toString(),
						"UTF-8");
				mTelephone = URLEncoder.encode(edt_mTelephone.getText()
						.toString(), "UTF-8");
				mPassword = URLEncoder.encode(
						edt_mPassword.getText().toString(), "UTF-8");
				name = URLEncoder.encode(text_mAccount.getText().toString(),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// name here is the encoded text of text_mAccount, so this check passes whenever that
			// view shows any text.
			if (mName.equals("") || mTelephone.equals("")
					|| mPassword.equals("") || name.equals("")) {
				String title = "提示！";
				String content = "请输入完整信息";
				alert(title, content);
			} else if (mTelephone.length() != 11 || mPassword.length() < 6) {
				if (mTelephone.length() != 11) {
					String title = "提示！";
					String content = "请输入11位有效电话号码";
					alert(title, content);
				} else if (mPassword.length() < 6) {
					String title = "提示！";
					String content = "请输入6位以上密码";
					alert(title, content);
				}
			} else {
				// Reached only when every field passes; the task reads the encoded fields, not the
				// views.
				new CreateManagerTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/** 创建/设置管理员 */
	class CreateManagerTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			System.out.println("mAccountId,,,,,,,,,,,,,,,,,,,,,,,," + getUid);
			System.out.println("uid.............." + uid);
			System.out.println("mTelephone.............." + mTelephone);
			System.out.println("mName.............." + mName);
			System.out.println("-------doInBackground");
			// Runs off the UI thread; the encoded phone, name and password and the chosen role id
			// go to the URL builder together with uid.
			return GetUtils.postAsynResult(UrlPath.getCreateManager(uid,
					mTelephone, mName, getUid, mPassword));
		}

		@Override
		protected void onPostExecute(String re) {
			super.onPostExecute(re);
			System.out.println("re---CreateManagerTask----" + re);
			// A null or empty reply is treated as a network failure.
			if (re != null && !re.equals("")) {
				try {
					JSONObject object = new JSONObject(re);
					// Both keys must be present; a missing one throws JSONException, which shows
					// the error toast and returns before state is checked.
					state = object.getString("tmp_state");
					stateContent = object.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CreateManager.this, "访问网络异常",
							Toast.LENGTH_LONG).show();
					return;
				}
				// State "2" carries a server message to show; panduan then acts only on "1", so
				// other states have no visible effect.
				if (state.equals("2")) {
					Toast.makeText(CreateManager.this, stateContent,
							Toast.LENGTH_SHORT).show();
				}
				panduan();
			} else {
				Toast.makeText(CreateManager.this, "访问网络异常",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/** 获取新增管理员信息 */
	class GetMessTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			// The phone value is passed as both the first and the third argument.
			return GetUtils.postAsynResult(UrlPath.getMessageCreateManager(
					mTelephone, xqname, mTelephone, mPassword));
		}

		@Override
		protected void onPostExecute(String re) {
			super.onPostExecute(re);
			System.out.println("...............///" + re);
			try {
				// The reply is parsed but not used; a parse error is only printed.
				JSONObject p = new JSONObject(re);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void random4() {// 生成四位随机数
		Random random = new Random();
		sb = new StringBuffer();
		// i advances only when a new digit is appended, so the loop repeats until it holds four
		// distinct digits.
		for (int i = 0; i < 4;) {
			// nextInt(9) yields 0 to 8, so the digit 9 never appears; for example, draws 3, 3, 7,
			// 0, 5 give "3705".
			int t = random.nextInt(9);
			if (sb.indexOf(String.valueOf(t)) == -1) {
				sb.append(t);
				i++;
			}
		}
		System.out.println("随机4位数。。。。。。" + sb.toString());
	}
}
