package com.zenmevan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.zenmevan.R;

/**
 * 九宫格图片适配器：每个地址显示一张缩略图，位置即图片下标。
 */
public class GridviewAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mUrls;

	public GridviewAdapter(Context context, String[] urls) {
		mContext = context;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return mUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gridimage);
		ImageLoader.getInstance().displayImage(mUrls[position], image);
		return convertView;
	}
}
