/*
 * Lets the user change their nickname. The edit box starts with the "nickname" value from
 * "user_info". Save URL-encodes the text, rejects an empty result and sends it from ChangeNameTask
 * with GetUtils.getAsynResult. When the reply's tmp_state is "1", it stores the new name and
 * returns to PersonalMessage. The name field carries the encoded text from onClick to the
 * background task.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class ChangeName extends BaseActivity implements View.OnClickListener {

	EditText edt_name;
	LinearLayout linear_save,linear_returns;
	Intent intent;
	String tmp_state,uid;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.changename);
		idView();
	}

	private void idView() {
		// This single Intent is reused for both the back path and the after-save path, each time
		// via setClass.
		intent=new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		 // name starts as the stored plain nickname and is overwritten with the encoded text when
		 // Save is pressed.
		 name = preferences.getString("nickname", "");
		 uid = preferences.getString("user", "");
		 
		edt_name = (EditText) findViewById(R.id.ed_changename);
		linear_returns = (LinearLayout) findViewById(R.id.returns_areMag);
		linear_save = (LinearLayout) findViewById(R.id.linear_save);
		linear_returns.setOnClickListener(this);
		linear_save.setOnClickListener(this);
		edt_name.setText(name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_areMag:
			intent.setClass(ChangeName.this, PersonalMessage.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_save:

			edt_name.requestFocus();
			edt_name.setCursorVisible(true);//光标
			edt_name.setFocusable(true);
			try {
				// The name is encoded before it goes into the URL, so "a b" becomes "a+b". If
				// encoding throws, name keeps its previous value.
				name =URLEncoder.encode(edt_name.getText().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An empty edit box encodes to "", so the user gets an alert and no request is sent.
			if (name.equals("") || name == null) {
				String title = "提示!", content = "名字不能为空";
				alert(title, content);
			} else {
				new ChangeNameTask().execute();
			}
			break;
		}

		
	}

	// 修改名字的业务
	class ChangeNameTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// This runs off the main thread and reads the encoded name set in onClick.
			String Spa = GetUtils.getAsynResult(UrlPath.getChangeName(uid, name));
			return Spa;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			// A null or empty reply is treated as a network failure.
			if (result == null || result.equals("")) {
				Toast.makeText(ChangeName.this, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If parsing fails, tmp_state keeps its earlier value (null at first), so
					// there is no navigation and no message.
					tmp_state = jsonObject.getString("tmp_state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("1".equals(tmp_state)) {
					SharedPreferences preferences = getSharedPreferences(
							"user_info", MODE_PRIVATE);
					// The preferences get the raw edit-box text, not the URL-encoded name.
					preferences.edit()
							.putString("nickname", edt_name.getText().toString())
							.commit();
					intent.setClass(ChangeName.this, PersonalMessage.class);
					startActivity(intent);
					finish();

				}
			}
		}
	}
}
