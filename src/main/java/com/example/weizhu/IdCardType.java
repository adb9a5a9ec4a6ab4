/*
 * List from which the user picks an identity document type. The constructor fills data with seven
 * fixed names, and MyAdapter shows one name per row. Tapping a row puts that name into the
 * launching intent under "IdCardType", sets result code 2 and finishes. The return button instead
 * starts AdmitActivity and finishes without setting a result.
 */
package com.example.weizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.IdCard;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

public class IdCardType extends BaseActivity implements View.OnClickListener{
	
	Intent intent;
	Intent intent2;
	LinearLayout linear_return;
	ListView lv_idCard;
	List<IdCard> data =new ArrayList<IdCard>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFullScreen();
	    setContentView(R.layout.idcard_type);
		idView();
	}
	/**
	 * Runs before onCreate, so the adapter attached in idView already sees all seven entries; the
	 * order of the add calls is the order of the rows.
	 */
	public IdCardType() {
		IdCard i1 = new IdCard("中国大陆身份证");
		IdCard i2 = new IdCard("中国护照");
		IdCard i3 = new IdCard("香港身份证");
		IdCard i4 = new IdCard("澳门身份证");
		IdCard i5 = new IdCard("台湾身份证");
		IdCard i6 = new IdCard("港澳居民来往内地通行证");
		IdCard i7 = new IdCard("台湾居民来往内地通行证");
		data.add(i1);
		data.add(i2);
		data.add(i3);
		data.add(i4);
		data.add(i5);
		data.add(i6);
		data.add(i7);
	}

	private void idView() {
		intent = new Intent();
		intent2 = getIntent();
		linear_return = (LinearLayout) findViewById(R.id.returns_areMag);
		linear_return.setOnClickListener(this);
		
		lv_idCard = (ListView) findViewById(R.id.lv_idCard);
		lv_idCard.setAdapter(new MyAdapter());
		lv_idCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With seven entries, positions 0 to 6 map to themselves; for example, tapping row
				// 3 returns the fourth name.
				IdCard houseType = data.get(position%data.size());
				
				// The launching intent itself is filled and returned, so the caller reads the
				// chosen name from the "IdCardType" extra.
				intent2.putExtra("IdCardType", houseType.getIdCardTpye());
				setResult(2,intent2);
				finish();
						
			    }
		});
		
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns null and 0; neither the row click nor getView uses these, since both index data
		 * by position.
		 */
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
			View iew = getLayoutInflater().inflate(R.layout.choose_house_type_item,null);
			 TextView 	tv_house = (TextView) iew.findViewById(R.id.tv_house);
			 IdCard houseType = data.get(position%data.size());
			 tv_house.setText(houseType.getIdCardTpye());
			 return  iew;
		}
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		   case R.id.returns_areMag:
			   // No setResult call happens on this path.
			   intent.setClass(IdCardType.this, AdmitActivity.class);
			   startActivity(intent);
			   finish();
			   break;
		   
	}
}
}
