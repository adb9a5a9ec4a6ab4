/*
 * Offers a fixed list of three admin types and returns the chosen one to the screen that started
 * it. Tapping a row puts that entry's type text and id into the launching intent as "type1" and
 * "id" and finishes with result code 2. The back button instead opens PermissManagerSet.
 */
package com.example.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.Messager;
import com.example.weizhu.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

public class ManagersPermiss1 extends BaseActivity implements View.OnClickListener  {

	Intent intent;
	ListView list_type;
	LinearLayout lin_return;
	List<Messager> data = new ArrayList<Messager>();
	{// 初始化所有的管理员类型
		Messager m1 = new Messager("高级管理员", "5");
		Messager m2 = new Messager("普通管理员", "3");
		Messager m3 = new Messager("普通职员", "1");
		data.add(m1);
		data.add(m2);
		data.add(m3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.area_type);
		idView();
	}

	private void idView() {
		// The launching intent is reused as the result intent, so its existing extras go back
		// along with the new ones.
		intent = getIntent();
		lin_return= (LinearLayout) findViewById(R.id.return_type);
		lin_return.setOnClickListener(this);

		list_type = (ListView) findViewById(R.id.list_type);
		list_type.setAdapter(new MyAdapter());
		list_type.setDividerHeight(0);// 去掉listview的横线

		intent = getIntent();
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is always below data.size() because getCount returns that size, so the
				// modulo leaves it unchanged; for example, position 2 of 3 selects the third
				// entry.
				Messager m = data.get(position % data.size());
				intent.putExtra("type1", m.getAreaType());
				intent.putExtra("id", m.getId());
				setResult(2, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_type:
			Intent intent=new Intent();
			// Starts PermissManagerSet as a new screen without finishing this one or setting a
			// result.
			intent.setClass(ManagersPermiss1.this, PermissManagerSet.class);
			startActivity(intent);
			break;		
		default:
			break;
		}
	}
	
/** 自定义listView适配器 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int root, View convertView, ViewGroup group) {
			// A fresh row is inflated on every call; convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.area_type_item, null);
			TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
			Messager m = data.get(root % data.size());
			tv_type.setText(m.getAreaType());
			return v;
		}
	}
}
