/*
 * Two tappable layouts share one click listener. The returns_2 area calls application() or
 * message(), chosen by a stored preference, then opens MessageActivity. The appl_pay_2 area opens
 * ComplaintsArely. Each branch finishes this activity after starting the next one.
 */
package com.zenmevan.vistor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.message.ComplaintsArely;
import com.example.message.MessageActivity;
import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

public class VisitorListActivity11 extends BaseActivity implements View.OnClickListener {

	LinearLayout layout_returns;
	LinearLayout layout_yichuli;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.visiter_no_data);
		idView();
	}

	private void idView() {
		// One Intent is reused by every click; only its target class is replaced.
		intent = new Intent();
		layout_returns = (LinearLayout) findViewById(R.id.returns_2);
		layout_yichuli = (LinearLayout) findViewById(R.id.appl_pay_2);
		layout_returns.setOnClickListener(this);
		layout_yichuli.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_2:
			// Only the exact stored value "ann" under the "annount" key selects application(); a
			// missing key yields "" and so message().
			String ann = getSharedPreferences("user_info",
					Context.MODE_PRIVATE).getString("annount", "");
			if (ann.equals("ann")) {
			application();
			} else {
				message();
			}
			intent.setClass(VisitorListActivity11.this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
//		维修投诉
		case R.id.appl_pay_2:
			intent.setClass(VisitorListActivity11.this, ComplaintsArely.class);
			startActivity(intent);
			finish();
			break;

		}

	}

}
