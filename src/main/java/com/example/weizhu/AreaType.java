/*
 * Shows a fixed list of area types and returns the tapped one to the calling screen. The choice
 * goes back as result code 2, carrying the type label and its code on the intent that started this
 * screen.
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

import com.example.util.AreaMessage;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

public class AreaType extends BaseActivity implements View.OnClickListener {
	ListView list_type;
	List<AreaMessage> data = new ArrayList<AreaMessage>();
	LinearLayout lin_return;
	Intent intent;

	/**
	 * The list order is not the code order: the codes run 1, 3, 2, 4, 9 down the list. Callers
	 * receive the code string, not the position.
	 */
	public AreaType() {
		AreaMessage message1 = new AreaMessage("住宅区", "1");
		AreaMessage message2 = new AreaMessage("写字楼", "3");
		AreaMessage message3 = new AreaMessage("商铺", "2");
		AreaMessage message4 = new AreaMessage("出租房", "4");
		AreaMessage message5 = new AreaMessage("其他", "9");
		data.add(message1);
		data.add(message2);
		data.add(message3);
		data.add(message4);
		data.add(message5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.area_type);
		idView();
	}

	private void idView() {
		lin_return = (LinearLayout) findViewById(R.id.return_type);
		lin_return.setOnClickListener(this);
		list_type = (ListView) findViewById(R.id.list_type);
		list_type.setAdapter(new MyAdapter());
		list_type.setDividerHeight(0);
		intent = getIntent();
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getCount equals data.size(), so the modulo leaves the position unchanged, e.g.
				// row 2 maps to 商铺 with code "2".
				AreaMessage data2 = data.get(position % data.size());
				// The extras are put on the launching intent itself, and that intent is handed
				// back through setResult before finish.
				intent.putExtra("type", data2.getAreaType());
				intent.putExtra("id", data2.getId());
				setResult(2, intent);
				AreaType.this.finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_type:
			// Starts a new CreateAreaActivity without finishing this one and without setting a
			// result.
			Intent intent = new Intent();
			intent.setClass(AreaType.this, CreateAreaActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Each row is inflated anew and convertView is ignored. getItem and getItemId return
	 * placeholders, so only the data list backs the rows.
	 */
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
			View view = AreaType.this.getLayoutInflater().inflate(
					R.layout.area_type_item, null);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			AreaMessage data1 = data.get(position % data.size());
			tv_type.setText(data1.getAreaType());
			return view;
		}

	}
}
