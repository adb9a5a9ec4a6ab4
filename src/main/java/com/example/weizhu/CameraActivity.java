/*
 * Displays the admit_success layout full screen. onClick is empty and no listener is set here, so
 * the screen has no actions.
 */
package com.example.weizhu;

import android.os.Bundle;
import android.view.View;

import org.zenmevan.R;

public class CameraActivity extends BaseActivity implements View.OnClickListener{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	
	  super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.admit_success);	 
		
  }

	@Override
	public void onClick(View v) {
	}
	
	
  
}
