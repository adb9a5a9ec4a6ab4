/*
 * Caches a row's child views by id, so each findViewById runs at most once per row for views that
 * exist. Its chainable setters cast the cached view to the widget type they need. The constructor
 * stores the holder as the row's tag, which is how BasicsAdapter finds it again for a recycled
 * row.
 */
package com.zenmevan.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * BasicsAdapter的行视图缓存，按id查找一次后保存。
 */
public class BasicsHolder {

	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;
	/**
	 * Package-private so BasicsAdapter can set it on each bind; convert implementations read it
	 * through getPosition.
	 */
	int mPosition;

	BasicsHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// A null result from findViewById is stored too, but it reads as not cached, so the lookup
		// repeats on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Each setter casts the cached view. A view of another type throws ClassCastException, and an
	 * id missing from the row throws NullPointerException.
	 */
	public BasicsHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public BasicsHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public BasicsHolder setImageDrawable(int viewId, Drawable drawable) {
		((ImageView) getView(viewId)).setImageDrawable(drawable);
		return this;
	}

	// 设置背景图（如按钮背景）
	public BasicsHolder setImageDrawable1(int viewId, Drawable drawable) {
		// Sets the view's background rather than an ImageView's image, so any view type works
		// here.
		getView(viewId).setBackgroundDrawable(drawable);
		return this;
	}

	public BasicsHolder setVisible(int viewId, boolean visible) {
		// false uses GONE, so a hidden view takes up no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BasicsHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/**
	 * Works for any AbsListView nested in the row, such as a ListView or GridView.
	 */
	public BasicsHolder setAdapter(int viewId, ListAdapter adapter) {
		((AbsListView) getView(viewId)).setAdapter(adapter);
		return this;
	}

	public BasicsHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) getView(viewId)).setOnItemClickListener(listener);
		return this;
	}
}
