/*
 * Entry screen with two buttons: the login button opens EnterActivity and the register button
 * opens RegisteredActivity, both handled by one click listener keyed on view id. onCreate must
 * call setContentView before idView, because idView looks the buttons up in that layout.
 */
package com.example.weizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.example.registered.RegisteredActivity;

import org.zenmevan.R;

public class FirstActivity extends BaseActivity implements View.OnClickListener{

	Button enter;
	Button registered;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen1();
		setContentView(R.layout.activity_main);
		idView();
	}
	private void idView() {
		enter = (Button) findViewById(R.id.enter);
		registered = (Button) findViewById(R.id.registered); 
		enter.setOnClickListener(this);
		registered.setOnClickListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		// Neither branch calls finish(), so this screen stays on the back stack under the screen
		// it opens.
		switch (v.getId()) {
//		注册
		case R.id.registered:
			Intent intent = new Intent(FirstActivity.this, RegisteredActivity.class);
			startActivity(intent);
			break;
//		登录	
		case R.id.enter:
			Intent intent1 = new Intent(FirstActivity.this, EnterActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
			}
	}

}
