/*
 * Shows the start screen with an enter button and a register button, then replaces itself with the
 * chosen screen. Setting up the view records in the "pageview" preferences that this page was
 * shown. Choosing register first stores a flag in "user_info".
 */
package com.example.guidepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.example.registered.RegisteredActivity;
import com.example.weizhu.BaseActivity;
import com.example.weizhu.EnterActivity;

import org.zenmevan.R;

public class FirstActivity extends BaseActivity implements View.OnClickListener {
	Button enter,registered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen1();
		setContentView(R.layout.pageview5);
		idView();
	}

	private void idView() {
		// Runs on every onCreate, so "page" is reset to "page1" each time this screen is built;
		// commit() writes synchronously before the buttons are wired.
		SharedPreferences preferences = getSharedPreferences("pageview",  MODE_PRIVATE);
		String view="page1";
		preferences.edit().putString("page", view).commit();
		
		enter =(Button) findViewById(R.id.enter);
		registered =(Button) findViewById(R.id.registered);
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
		switch(v.getId())
		{
		case R.id.enter:
			Intent intent = new Intent(this,EnterActivity.class);
			startActivity(intent);
			// finish() drops this screen from the back stack, so pressing back in EnterActivity
			// does not return here.
			finish();
			break;
		case R.id.registered:
			// The flag is committed before RegisteredActivity starts, so it is already stored when
			// that screen reads "user_info".
			getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("registers", "register").commit();
			Intent intent1 = new Intent(this,RegisteredActivity.class);
			startActivity(intent1);
			finish();
			break;
		}
	}

}
