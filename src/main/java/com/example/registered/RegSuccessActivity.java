/*
 * Confirmation screen shown after a successful registration, which routes the user onward. The
 * back control reads the "renzhengs" flag from the user_info preferences; RegisteredActivity
 * stores "renzheng1" there on success. That value sends the user back to RegisteredActivity, and
 * "renzheng" sends them to EnterActivity. The prove button stores "secondReg" = "1" and opens
 * AdmitActivity.
 */
package com.example.registered;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.weizhu.AdmitActivity;
import com.example.weizhu.BaseActivity;
import com.example.weizhu.EnterActivity;

import org.zenmevan.R;

public class RegSuccessActivity extends BaseActivity implements View.OnClickListener {
	Button button;
	Intent intent;
	LinearLayout linear_returns;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.reg_success);
		idView();
	}
	
	private void idView() {
		intent = new Intent();
		button = (Button) findViewById(R.id.prove);
		linear_returns = (LinearLayout) findViewById(R.id.returns_areMag);
		linear_returns.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_areMag:
			// Falls back to an empty string when the key is unset, so equals is never called on
			// null; any value other than the two checked leaves this screen open.
			String renzheng = getSharedPreferences("user_info", MODE_PRIVATE).getString("renzhengs","");
			System.out.println("renzheng................"+renzheng);
			if(renzheng.equals("renzheng")){
				intent.setClass(this, EnterActivity.class);
				startActivity(intent);
				 this.finish();
				}
				if(renzheng.equals("renzheng1")){
					intent.setClass(this, RegisteredActivity.class);
					startActivity(intent);
					 this.finish();
				}
			
			break;
		case R.id.prove:
			SharedPreferences mSp=getSharedPreferences("user_info", MODE_PRIVATE);
			// commit writes to storage synchronously, so the flag is saved before AdmitActivity
			// starts.
			mSp.edit().putString("secondReg","1").commit();
			intent.setClass(this, AdmitActivity.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
