/*
 * Configures the shared ImageLoader singleton with default settings when the process starts,
 * before any screen such as ImagePagerActivity calls displayImage.
 */
package com.example.weizhu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时初始化图片加载(displayImage 之前必须 init)
 */
public class WeizhuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
