/*
 * Shows a fixed list of region names with dialing codes and hands the tapped one back to the
 * activity that opened it. The constructor fills the shared data list in display order. The
 * adapter draws rows from that list, and the item-click listener reads the same index, so row and
 * entry always match. A tap puts the region name and code into the extras "area" and "code1", sets
 * result code 3 and finishes. RegisteredActivity starts this screen for a result and reads the
 * extras only when the result code is 3.
 */
package com.example.registered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.CountryMessage;
import com.example.weizhu.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

public class CountryArea extends BaseActivity implements View.OnClickListener {
	ListView list_country;
	LinearLayout btn_return;
	Intent intent;
	/**
	 * Filled once in the constructor and not changed afterwards; its order is the row order on
	 * screen.
	 */
	List<CountryMessage> data = new ArrayList<CountryMessage>();

	/**
	 * Runs before onCreate, so all eight entries are present when the adapter is attached.
	 */
	public CountryArea() {
		CountryMessage area = new CountryMessage("中国大陆", "+86");
		CountryMessage area1 = new CountryMessage("中国台湾", "+886");
		CountryMessage area2 = new CountryMessage("中国香港", "+852");
		CountryMessage area3 = new CountryMessage("中国澳门", "+853");
		CountryMessage area4 = new CountryMessage("印度", "+91");
		CountryMessage area5 = new CountryMessage("新加坡", "+65");
		CountryMessage area6 = new CountryMessage("菲律宾", "+63");
		CountryMessage area7 = new CountryMessage("印度尼西亚", "+62");
		data.add(area);
		data.add(area1);
		data.add(area2);
		data.add(area3);
		data.add(area4);
		data.add(area5);
		data.add(area6);
		data.add(area7);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.country_area);
		idView();
	}

	/**
	 * Must run after setContentView, because findViewById searches the layout that call inflated.
	 */
	private void idView() {
		intent = new Intent();
		list_country = (ListView) findViewById(R.id.list_country);
		btn_return = (LinearLayout) findViewById(R.id.return_reg3);
		btn_return.setOnClickListener(this);

		list_country.setAdapter(new MyAdapter());
		list_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row position is used directly as the list index; with eight entries,
				// position 5 gives index 5, the "+65" entry.
				CountryMessage countryMessage = data.get(position
						% data.size());

				Intent intent = new Intent();

				System.out.println("countryMessage.getCountry()....."
						+ countryMessage.getCountry());
				System.out.println("countryMessage.getCode()......"
						+ countryMessage.getCode());
				intent.putExtra("area", countryMessage.getCountry());
				intent.putExtra("code1", countryMessage.getCode());
				// RegisteredActivity.onActivityResult checks for result code 3 before reading the
				// extras; any other code would leave its fields unchanged.
				setResult(3, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_reg3:
			// Finishing without setResult returns the default canceled result, so the caller
			// ignores it.
			finish();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated from country_area_item, and its two text views are filled from
			// the entry at the same index.
			convertView = getLayoutInflater().inflate(
					R.layout.country_area_item, null);
			TextView tv_area = (TextView) convertView
					.findViewById(R.id.tv_counArea);
			TextView tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			CountryMessage message = data.get(position % data.size());
			tv_area.setText(message.getCountry());
			tv_code.setText(message.getCode());

			return convertView;
		}

	}
}
