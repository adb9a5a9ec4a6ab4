/*
 * Base list adapter that inflates one row layout, attaches a BasicsHolder to each new row, and
 * passes the holder and item to the subclass's convert. The given list is copied at construction,
 * so later changes reach the adapter only through addAll and remove, and each of these refreshes
 * the list.
 */
package com.zenmevan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类只需实现convert填充每一行。
 * 适配器保存自己的一份数据，调用方改动自己的列表后再调用addAll/remove，不会重复或多删。
 */
public abstract class BasicsAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private int mLayoutId;
	private List<T> mData;

	public BasicsAdapter(Context context, int layoutId, List<T> data) {
		mContext = context;
		mLayoutId = layoutId;
		// After the copy, the caller's list and this one are independent. A null list throws here.
		mData = new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addAll(List<T> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Removes by index, and an index outside 0..size-1 throws.
		mData.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BasicsHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			holder = new BasicsHolder(convertView);
		} else {
			// A recycled row already carries its holder as its tag, set in the BasicsHolder
			// constructor.
			holder = (BasicsHolder) convertView.getTag();
		}
		// The position is updated on every bind, because a recycled row may now show a different
		// item.
		holder.mPosition = position;
		convert(holder, getItem(position));
		return convertView;
	}

	// 填充一行
	protected abstract void convert(BasicsHolder holper, T item);
}
