/*
 * Lists two residence types and hands the tapped one back to the activity that started it. The
 * constructor fills data before onCreate runs, and both the adapter and the item listener index
 * that list by position. A tap returns the type's label and id with result code 3. The return bar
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

import com.example.util.StayType;
import com.example.weizhu.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

public class ChooseStayType extends BaseActivity implements View.OnClickListener
{
	List<StayType> data = new ArrayList<StayType>();
	Intent intent;
	Intent inputIntent;
	LinearLayout linear_return;
	ListView list_stay;
	/**
	 * Entries are added in display order, so each list position is also the index into data.
	 */
	public ChooseStayType()
	{
		StayType s1 = new StayType("业主", "1");
		StayType s2 = new StayType("租客", "2");
		data.add(s1);
		data.add(s2);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.choose_stay_type);
		idView();
	}
	private void idView()
	{
		intent = new Intent();
		// The launching Intent is reused as the result, so any extras the caller sent come back
		// along with "stayType" and "id".
		inputIntent = getIntent();
		linear_return = (LinearLayout)findViewById(R.id.linear_stay);
		linear_return.setOnClickListener(this);
		list_stay = (ListView)findViewById(R.id.list_stay);
		list_stay.setAdapter(new MyAdapter());
		list_stay.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id)
			{
				// data always holds two entries, so the modulo never divides by zero and keeps
				// positions unchanged; tapping row 1 returns 租客 with id "2".
				StayType stayType = data.get(position % data.size());
				inputIntent.putExtra("stayType", stayType.getStayType());
				inputIntent.putExtra("id", stayType.getId());
				setResult(3, inputIntent);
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
			View view = getLayoutInflater().inflate(R.layout.choose_stay_type_item, null);
			TextView tv_stay = (TextView)view.findViewById(R.id.tv_stay);
			StayType sType = data.get(position % data.size());
			tv_stay.setText(sType.getStayType());
			return view;
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.linear_stay:
			{
				// 本页由 AddUser 以 startActivityForResult 打开, 返回即回到原来的 AddUser
				this.finish();
				break;
			}
		}
	}

}
