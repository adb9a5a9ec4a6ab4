/*
 * Inflates a panel of seven tappable LinearLayout entries and sends each tap to its own activity.
 * It builds one Intent when the view is created and reuses it for every launch, changing only the
 * target class. Before every launch it writes the marker "annount" = "ann" into "user_info".
 * Complaints reads that marker on its back button to choose application() over message(). The
 * fragment never finishes its host activity, so the launched screens stack on top of it.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.application.Announcement;
import com.example.application.UsersManager;
import com.zenmevan.activity.NeightActivity;
import com.zenmevan.vistor.VisitorListActivity;

import org.zenmevan.R;

public class ApplicationFrag extends Fragment implements View.OnClickListener {
	View companyLayout;
	Context context;
	Intent intent;
	String uid;
	LinearLayout linear_annount,linear_user,linear_pay,linear_complaints,linear_repair,
				linear_neighbor,linear_fangke;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		companyLayout = inflater.inflate(R.layout.application, container, false);
		context =getActivity();
		// A single Intent serves every entry; setClass swaps the target, and no extras are added
		// here, so no earlier launch leaves data on it.
		intent = new Intent();
		SharedPreferences sPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The user id is read from "user" in "user_info" and falls back to an empty string when no
		// user is stored.
		uid =sPreferences.getString("user", "");
		linear_annount =(LinearLayout) companyLayout.findViewById(R.id.appl_announcement);
		linear_user=(LinearLayout) companyLayout.findViewById(R.id.appl_user);
		linear_pay=(LinearLayout) companyLayout.findViewById(R.id.appl_pay);
		linear_complaints=(LinearLayout) companyLayout.findViewById(R.id.appl_complaints);
		linear_neighbor=(LinearLayout) companyLayout.findViewById(R.id.appl_neighbor);
		linear_repair=(LinearLayout) companyLayout.findViewById(R.id.appl_repair);
		// Each id must exist in R.layout.application; a missing one makes findViewById return null
		// and the setOnClickListener calls below throw.
		linear_fangke =(LinearLayout) companyLayout.findViewById(R.id.appl_fangke);
		
		linear_annount.setOnClickListener(this);
		linear_user.setOnClickListener(this);
		linear_pay.setOnClickListener(this);
		linear_complaints.setOnClickListener(this);
		linear_neighbor.setOnClickListener(this);
		linear_repair.setOnClickListener(this);
		linear_fangke.setOnClickListener(this);
		
		return companyLayout;
	}
	
	
	/**
	 * Commits the "ann" marker synchronously, so the launched screen can already see it.
	 * Complaints compares the value with "ann" when its back button is pressed.
	 */
	private void returnActivity(){
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
			.edit().putString("annount", "ann").commit();
	}
	
	@Override
	public void onClick(View v) {
		// Every case runs the same two steps, marker then launch; an id not listed here does
		// nothing.
		switch(v.getId())
		{
		case R.id.appl_pay:
			returnActivity();
			intent.setClass(context, PayActivity.class);
			startActivity(intent);
			break;
		case R.id.appl_announcement:
			returnActivity();
			intent.setClass(context, Announcement.class);
			startActivity(intent);
			break;
		case R.id.appl_repair:
			returnActivity();
			intent.setClass(context, Repair.class);
			startActivity(intent);
			break;
		case R.id.appl_complaints:
			returnActivity();
			intent.setClass(context, Complaints.class);
			startActivity(intent);
			break;
		case R.id.appl_user:
			returnActivity();
			intent.setClass(context, UsersManager.class);
			startActivity(intent);
			break;
		case R.id.appl_fangke:
			returnActivity();
			intent.setClass(context, VisitorListActivity.class);
			startActivity(intent);
			break;
		case R.id.appl_neighbor:
			returnActivity();
			intent.setClass(context, NeightActivity.class);
			startActivity(intent);
			break;
		}
	}
}
