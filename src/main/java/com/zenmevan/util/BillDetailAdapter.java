/*
 * Feeds a list view with one row per Bill line item, using the item_bill_detail1 layout. getView
 * inflates a row once, caches its four TextViews in a BillDetailHolder stored as the view's tag,
 * and on reuse reads the holder back instead of searching the view tree again. The list is kept by
 * reference, so later changes the caller makes to it are seen by later calls.
 */
package com.zenmevan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmevan.util.BillDetailCategory.Bill;

import java.util.List;

import org.zenmevan.R;

public class BillDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Bill> mList;

	public BillDetailAdapter(Context context, List<Bill> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getItem on it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Bill getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillDetailHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bill_detail1, parent, false);
			holder = new BillDetailHolder();
			holder.title = (TextView)convertView.findViewById(R.id.tv_fee_item);
			holder.fee = (TextView)convertView.findViewById(R.id.bill_detail_money);
			holder.price = (TextView)convertView.findViewById(R.id.bill_detail_one);
			holder.count = (TextView)convertView.findViewById(R.id.bill_detail_two);
			// Setting the holder as the tag is what makes the else branch valid; a recycled view
			// must have come from this method.
			convertView.setTag(holder);
		} else {
			holder = (BillDetailHolder) convertView.getTag();
		}
		
		Bill detailp = getItem(position);
		// Appending an empty string turns a null field into the text null.
		holder.title.setText(detailp.class_name + "");
		holder.fee.setText(detailp.shishou + "");
		// The unit price gets a 元 suffix, while the count joins yongliang and class_unit directly,
		// e.g. 12 and m3 show as 12m3.
		holder.price.setText(detailp.class_unit_price + "元");
		holder.count.setText(detailp.yongliang + detailp.class_unit);
		
		return convertView;
	}
	
	private class BillDetailHolder {
		public TextView title;
		public TextView fee;
		public TextView price;
		public TextView count;
		
	}

}
