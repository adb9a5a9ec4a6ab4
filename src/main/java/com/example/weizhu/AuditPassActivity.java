/*
 * Shown after verification passes. Its one button records "create" under AuditArea in user_info
 * and opens CreateAreaActivity.
 */
package com.example.weizhu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.zenmevan.R;

public class AuditPassActivity extends BaseActivity implements View.OnClickListener {
	Button create_area;
	Intent intent;
	String uid_audit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.audit_pass);
		idView();
	}

	private void idView() {
		intent = new Intent();
		create_area = (Button) findViewById(R.id.creat_area);
		create_area.setOnClickListener(this);
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		// The stored uid, or an empty string when none is saved, is read here only for logging.
		uid_audit = preferences.getString("user", "");
		System.out.println("验证通过uid_audit..............." + uid_audit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creat_area:
			SharedPreferences preferences = getSharedPreferences("user_info",
					MODE_PRIVATE);
			String ca = "create";
			// ChooseAreaActivity writes "create1" to the same AuditArea key before opening
			// CreateAreaActivity, so the stored value shows which of the two screens led there.
			preferences.edit().putString("AuditArea", ca).commit();
			intent.setClass(AuditPassActivity.this, CreateAreaActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
}
