// A small stand-in for Android-PickerView's old OptionsPopupWindow (com.bigkoo.pickerview), written for this project.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 单列选项弹窗（内容用代码搭建）：上方"取消"/"确定"，下面是选项列表，选中项高亮。
 * 确定时回调 onOptionsSelect(选中序号, 0, 0) 并关闭。
 */
public class OptionsPopupWindow extends PopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context context;
	private final ListView listView;
	private final int rowHeight;
	private ArrayList<String> items = new ArrayList<String>();
	private int selected;
	private OnOptionsSelectListener listener;

	public OptionsPopupWindow(Context context) {
		super(context);
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		rowHeight = (int) (44 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(Color.parseColor("#EEEEEE"));
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && selected < items.size()) {
					listener.onOptionsSelect(selected, 0, 0);
				}
				dismiss();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Only one column here; the library's setPicker also has overloads that take second and third
	 * option lists for linked wheels.
	 */
	public void setPicker(ArrayList<String> options) {
		items = options == null ? new ArrayList<String>() : options;
		// 最多显示 5 行，多的可滚动
		listView.getLayoutParams().height = rowHeight * Math.max(1, Math.min(items.size(), 5));
		listView.requestLayout();
		adapter.notifyDataSetChanged();
	}

	public void setSelectOptions(int option1) {
		selected = option1;
		adapter.notifyDataSetChanged();
		listView.setSelection(option1);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setMinHeight(rowHeight);
			tv.setTextSize(16);
			tv.setText(items.get(position));
			boolean on = position == selected;
			tv.setTextColor(on ? Color.BLACK : Color.GRAY);
			tv.setBackgroundColor(on ? Color.parseColor("#DDEEFF") : Color.WHITE);
			return tv;
		}
	};
}
