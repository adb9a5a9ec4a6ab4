/*
 * Hosts one of two verification forms, company or personal, in container a1, with a tab bar above
 * it to switch between them. onCreate picks the first form, and each tab tap swaps the form and
 * calls company() or people() to restyle both tabs. The return control leaves for
 * RegSuccessActivity and closes this screen.
 */
package com.example.weizhu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.registered.RegSuccessActivity;

import org.zenmevan.R;

public class AdmitActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * These hold whichever fragment of each kind was created last. After a recreate they stay
	 * null, because the fragment manager restores the shown form itself.
	 */
	Fragment fragment_conpany, fragment_people;
	private FragmentManager fm;
	TextView company_admit;
	TextView people_admit;
	LinearLayout lintear_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_admit);
		idView();
		// Each transaction commits only when the matching branch adds a fragment. The recreate
		// branch begins ft and never commits it.
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Stored "aa" opens the personal form first; any other value, including none, opens the
		// company form. On a recreate (e.g. rotation) the fragment manager has restored the form
		// that was shown: nothing is added, only its tab is highlighted.
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		String renzhengState=preferences.getString("renzhengState", "");		
		if (savedInstanceState != null) {
			if (fm.findFragmentById(R.id.a1) instanceof PeopleFragment) {
				people();
			} else {
				company();
			}
		} else if (renzhengState.equals("aa")) {
			fragment_people = new PeopleFragment();
			ft.add(R.id.a1, fragment_people).commit();
			people();
		} else {
			fragment_conpany = new ConpanyFragment();
			ft.add(R.id.a1, fragment_conpany).commit();
			company();
		}
	}

	/**
	 * Binds the three controls and routes all their clicks to onClick.
	 */
	private void idView() {
		company_admit = (TextView) findViewById(R.id.companyAdmit);
		people_admit = (TextView) findViewById(R.id.PeopleAdmit);
		lintear_return = (LinearLayout) findViewById(R.id.returns);
		company_admit.setOnClickListener(this);
		people_admit.setOnClickListener(this);
		lintear_return.setOnClickListener(this);
	}

    
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.returns:
			// Opens RegSuccessActivity and finishes this screen, so Back does not return here.
			Intent intent = new Intent();
			intent.setClass(AdmitActivity.this, RegSuccessActivity.class);
			startActivity(intent);
			finish();

			break;

		case R.id.companyAdmit:
			// Each tap builds a fresh fragment and replaces the current one, even when the same
			// tab is tapped again. Anything typed into the form is dropped.
			fragment_conpany = new ConpanyFragment();
			FragmentTransaction ft1 = fm.beginTransaction();
			ft1.replace(R.id.a1, fragment_conpany);
			ft1.commit();
			company();
			break;

		case R.id.PeopleAdmit:
			fragment_people = new PeopleFragment();
			FragmentTransaction ft2 = fm.beginTransaction();
			ft2.replace(R.id.a1, fragment_people);
			ft2.commit();
			people();
			break;
		}

	}

	/**
	 * The selected tab gets a black1 background, white text and size 15. The other tab gets a
	 * white background, black1 text and size 12. people() applies the mirror image, so the two
	 * must change together.
	 */
	private void company() {
		company_admit.setBackgroundColor(getResources().getColor(R.color.black1));
		people_admit.setBackgroundColor(getResources().getColor(R.color.white));
		company_admit.setTextColor(getResources().getColor(R.color.white));
		people_admit.setTextColor(getResources().getColor(R.color.black1));
		company_admit.setTextSize(15.0f);
		people_admit.setTextSize(12.0f);

	}

	private void people() {
		people_admit.setBackgroundColor(getResources().getColor(R.color.black1));
		company_admit.setBackgroundColor(getResources().getColor(R.color.white));
		people_admit.setTextColor(getResources().getColor(R.color.white));
		company_admit.setTextColor(getResources().getColor(R.color.black1));
		company_admit.setTextSize(12.0f);
		people_admit.setTextSize(15.0f);
	}

}
