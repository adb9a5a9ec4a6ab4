/*
 * Lists two house types and hands the tapped one back to the activity that started it. The
 * constructor fills data before onCreate runs, and both the adapter and the item listener index
 * that list by position. A tap returns the type's label and id with result code 2. The return bar
 * only finishes, so the caller gets the default cancelled result.
 */
package com.example.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.HouseType;
import com.example.weizhu.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

public class ChooseHouseType extends BaseActivity implements View.OnClickListener
{
	List<HouseType> data = new ArrayList<HouseType>();
	Intent intent;
	Intent inputIntent;
	LinearLayout linear_return;
	ListView list_house;
	/**
	 * Entries are added in display order, so each list position is also the index into data.
	 */
	public ChooseHouseType()
	{
		HouseType h1 = new HouseType("住宅", "1");
		HouseType h2 = new HouseType("店铺", "2");								
		data.add(h1);
		data.add(h2);			
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.choose_house_type);
		idView();
	}
	private void idView()
	{
		intent = new Intent();
		linear_return = (LinearLayout)findViewById(R.id.linear_user_return);
		linear_return.setOnClickListener(this);
		list_house = (ListView)findViewById(R.id.list_house);
		list_house.setAdapter(new MyAdapter());
		// The launching Intent is reused as the result, so any extras the caller sent come back
		// along with "types" and "id".
		inputIntent = getIntent();
		list_house.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id)
			{
				// data always holds two entries, so the modulo never divides by zero and leaves
				// positions 0 and 1 unchanged; tapping row 1 returns 店铺 with id "2".
				HouseType houseType = data.get(position % data.size());
				inputIntent.putExtra("types", houseType.getHouseType());
				inputIntent.putExtra("id", houseType.getId());
				setResult(2, inputIntent);
				finish();
			}
		});
	}
	/**
	 * getItem and getItemId return placeholders, so rows map to data only by position.
	 */
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return data.size();
		}
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = getLayoutInflater().inflate(R.layout.choose_house_type_item, null);
			TextView tv_house = (TextView)view.findViewById(R.id.tv_house);
			HouseType houseType = data.get(position % data.size());
			tv_house.setText(houseType.getHouseType());
			return view;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.linear_user_return:
			{
				// 本页由 AddUser 以 startActivityForResult 打开, 返回即回到原来的 AddUser
				this.finish();
				break;
			}
		}
	}

}
