/*
 * Shows a swipeable full-screen pager of images whose addresses come in the image_urls extra,
 * starting at image_index. A position label such as "2/5" stays in step with the pager through the
 * page-change listener. Each page is a new ImageView that the shared ImageLoader fills.
 */
package com.zenmevan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weizhu.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.zenmevan.R;

/**
 * 图片大图浏览: extra image_urls(图片地址数组) 和 image_index(从第几张开始), 左右滑动, 下方显示 1/3
 */
public class ImagePagerActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing extra becomes an empty array, which gives zero pages and the label "1/0".
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		// ViewPager clamps an index outside 0..count-1 into range, so the label is set from
		// getCurrentItem rather than from index.
		mPager.setCurrentItem(index);
		setIndicator(mPager.getCurrentItem());
	}

	private void setIndicator(int position) {
		// Positions are zero-based, so page 0 of 3 shows "1/3".
		indicator.setText((position + 1) + "/" + urls.length);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches each page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The adapter must add the page view to the container itself, because the pager does
			// not do it.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls[position], imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem when the pager drops that page from its
			// kept range.
			container.removeView((View) object);
		}
	}
}
