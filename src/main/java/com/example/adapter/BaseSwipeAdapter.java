/*
 * Turns rows into swipeable list rows. The final getView makes a new row through generateView only
 * when there is none to reuse, and calls fillValues for every row, new or reused.
 */
package com.example.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zy.zlistview.view.ZSwipeItem;

/**
 * 侧滑条目列表的适配器：没有可复用的行时 generateView 新建，再由 fillValues 填数据。
 * 复用的行先把其中的 ZSwipeItem（getSwipeLayoutResourceId）收回，免得新数据显示成打开状态。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		} else {
			// This runs only on reused rows. A missing id gives null, which fails instanceof, so
			// rows without a ZSwipeItem are skipped.
			View swipe = convertView.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof ZSwipeItem) {
				((ZSwipeItem) swipe).close();
			}
		}
		fillValues(position, convertView);
		return convertView;
	}
}
