/*
 * Sizes a ListView to the total height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself. Each row is created from the adapter and measured, the heights are
 * summed, and the result is written back to the list's layout params.
 */
package com.example.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 放在 ScrollView 里的 ListView：按全部行的高度设定列表高度（须在 setAdapter 之后调用） */
public class ScrollListView {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at the list's content width once the list has been laid out. Before
		// layout, getWidth is 0, and rows are measured with an unspecified width instead.
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// A fixed positive row height is applied exactly. match_parent, wrap_content or
			// missing params are measured unconstrained.
			item.measure(widthSpec, lp != null && lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. With 3 rows of 100 px, a 2 px divider and no padding,
		// the height is 300 + 2*2 = 304. With no rows, max keeps the divider term at 0.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
