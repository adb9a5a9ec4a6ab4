/*
 * Renders PropertyType entries with the same row layout and holder pattern as BillDetailAdapter,
 * but works out the fee itself instead of reading it: price times quantity, shown with two
 * decimals. Title, price with unit and quantity with unit come straight from the entry's getters.
 * The list is kept by reference, and a null list counts as empty.
 */
package com.zenmevan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.util.PropertyType;

import java.text.DecimalFormat;
import java.util.List;

import org.zenmevan.R;

public class BillDetailPreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PropertyType> mList;

	public BillDetailPreAdapter(Context context, List<PropertyType> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PropertyType getItem(int position) {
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
			// Inflates only when there is no view to recycle; the holder saved as the tag lets
			// later binds skip findViewById.
			convertView = inflater.inflate(R.layout.item_bill_detail1, parent, false);
			holder = new BillDetailHolder();
			holder.title = (TextView)convertView.findViewById(R.id.tv_fee_item);
			holder.fee = (TextView)convertView.findViewById(R.id.bill_detail_money);
			holder.price = (TextView)convertView.findViewById(R.id.bill_detail_one);
			holder.count = (TextView)convertView.findViewById(R.id.bill_detail_two);
			convertView.setTag(holder);
		} else {
			holder = (BillDetailHolder) convertView.getTag();
		}
		
		PropertyType detailp = getItem(position);
		holder.title.setText(detailp.getPropertyType() + "");
		// The price shows as price, then 元/, then unit, e.g. 2.5 with m3 gives 2.5元/m3.
		holder.price.setText(detailp.getPropertyPrice() + "元/" + detailp.getPropertyUnit());
		holder.count.setText(detailp.getPropertyNum() + detailp.getPropertyUnit());
		// The fee is recomputed on every bind from the two values: price 2.5 and quantity 3 give
		// 7.5.
		Double price = Double.valueOf(detailp.getPropertyPrice());
		Double num = Double.valueOf(detailp.getPropertyNum());
		double money = price*num;
		// The pattern keeps at least one integer digit and exactly two decimals, so 7.5 prints as
		// 7.50 and 0.5 as 0.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		holder.fee.setText(df.format(money));
		return convertView;
	}
	
	private class BillDetailHolder {
		public TextView title;
		public TextView fee;
		public TextView price;
		public TextView count;
		
	}

}
