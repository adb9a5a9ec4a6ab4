/*
 * Shows the neighborhood layout in full screen; as written it binds no views, and its click
 * handler does nothing.
 */
package com.example.application;

import android.os.Bundle;
import android.view.View;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

public class Neighborhood extends BaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.neighborhood);
		idView();
	}
	private void idView()
	{
	}
	@Override
	public void onClick(View v)
	{
		
	}
}
