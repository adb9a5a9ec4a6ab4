/*
 * Lets the user name a new area and pick its type, creates the area on the server, then opens
 * MessageActivity. AreaType returns the type through onActivityResult into typeId. CreateAreaTask
 * sends the encoded name and typeId off the main thread. When tmp_userstate is "1", it stores the
 * name as the current areaName and writes an empty frag. Back depends on the AuditArea preference.
 * It either reloads the area list through AreaListTask, choosing ChooseAreaActivity or
 * AuditPassActivity by whether the list is empty, or goes straight to AuditPassActivity.
 */
package com.example.weizhu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.message.MessageActivity;
import com.example.util.AreaList;
import com.example.util.GetUtils;
import com.example.util.UrlPath;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * 创建小区: 名称 + 类型(AreaType 选择), 创建成功后新小区成为默认小区, 进入主界面
 */
public class CreateAreaActivity extends BaseActivity {
	LinearLayout return_area, lin_type;
	EditText edt_areaName;
	TextView tv_type;
	Button btn_create;
	Intent intent;
	/**
	 * typeId starts empty, and the create button treats that as no type chosen. tmp_userstate and
	 * msg_info hold the fields of the last create reply.
	 */
	String uid, areaName, typeId = "", tmp_userstate, msg_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.create_area);
		idView();
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// The stored user value is the uid in every request from this screen. It is "" when the
		// key is missing.
		uid = preferences.getString("user", "");
		return_area = (LinearLayout) findViewById(R.id.return_area);
		return_area.setOnClickListener(this);
		lin_type = (LinearLayout) findViewById(R.id.lin_type);
		lin_type.setOnClickListener(this);
		edt_areaName = (EditText) findViewById(R.id.create_areas);
		tv_type = (TextView) findViewById(R.id.tv_type1);
		btn_create = (Button) findViewById(R.id.btn_nextType);
		btn_create.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_area:
			SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
			// create1: 从切换小区进来, 重新取小区列表回到 ChooseAreaActivity; 其他回审核通过页
			if (preferences.getString("AuditArea", "").equals("create1")) {
				new AreaListTask().execute();
			} else {
				intent.setClass(CreateAreaActivity.this, AuditPassActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.lin_type:
			intent.setClass(CreateAreaActivity.this, AreaType.class);
			// onActivityResult does not check request code 1; it checks resultCode 2 instead.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_nextType:
			areaName = edt_areaName.getText().toString().trim();
			// Both a trimmed name and a chosen type are required, so a name made only of spaces
			// counts as empty.
			if (areaName.equals("") || typeId.equals("")) {
				alert("提示！", "请填写小区名称并选择小区类型");
			} else {
				new CreateAreaTask().execute();
			}
			break;

		default:
			break;
		}
	}

	// AreaType 返回 resultCode 2, 带 type(名称) 和 id
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of AreaType, keeps the previous type text and
		// typeId.
		if (resultCode == 2 && data != null) {
			tv_type.setText(data.getStringExtra("type"));
			typeId = data.getStringExtra("id");
		}
	}

	class CreateAreaTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String name = areaName;
			try {
				// Encoding turns spaces into '+' and non-ASCII characters into %XX UTF-8 bytes. If
				// this throws, name keeps the raw text.
				name = URLEncoder.encode(areaName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return GetUtils.getAsynResult(UrlPath.getCreateArea(uid, name, typeId));
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("创建小区-------" + result);
			// A null or empty reply is treated as a network failure before any parsing.
			if (result == null || result.equals("")) {
				alert("提示！", "访问网络异常");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If parsing fails, both fields keep their earlier values. Any tmp_userstate other
				// than "1" then leads to the alert showing msg_info.
				tmp_userstate = jsonObject.getString("tmp_userstate");
				msg_info = jsonObject.getString("msg_info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("1".equals(tmp_userstate)) {
				// 新小区即当前小区, 与登录后写入的 areaName 相同
				SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
				// Stores the plain name, not the URL-encoded one sent to the server.
				preferences.edit().putString("areaName", areaName).commit();
				// message() writes an empty frag, which MessageActivity reads when it opens.
				message();
				intent.setClass(CreateAreaActivity.this, MessageActivity.class);
				startActivity(intent);
				finish();
			} else {
				alert("提示！", msg_info);
			}
		}
	}

	// 与 SetFrag 切换小区相同: 取小区列表, 空则去审核通过页
	class AreaListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return GetUtils.getAsynResult(UrlPath.getArea(uid));
		}

		@Override
		protected void onPostExecute(String result) {
			List<AreaList> areaLists = new ArrayList<AreaList>();
			try {
				// A malformed reply makes the JSON parsing throw. areaLists stays empty, and the
				// user is sent to AuditPassActivity.
				JSONArray array = new JSONObject(result).getJSONArray("xiaoqulist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					AreaList areaList = new AreaList();
					areaList.setArea(object.getString("xq_name"));
					areaList.setAreaId(object.getString("xqid"));
					areaList.setAreaImg(object.getString("xq_img"));
					areaList.setXq_isdef(object.getString("xq_isdef"));
					areaLists.add(areaList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (areaLists.size() == 0) {
				intent.setClass(CreateAreaActivity.this, AuditPassActivity.class);
			} else {
				intent.putExtra("areaList", (Serializable) areaLists);
				intent.setClass(CreateAreaActivity.this, ChooseAreaActivity.class);
			}
			// Every navigation on this screen shares the intent field, so any extras added here
			// stay on it.
			startActivity(intent);
			finish();
		}
	}
}
