/*
 * Holds the three views of one collapsible section (title, content area and arrow TextView)
 * through plain getters and setters with no logic of its own.
 */
package com.example.util;

import android.view.View;
import android.widget.TextView;

/**
 * 折叠栏的一组视图：标题、内容区和箭头
 */
public class ViewBean {
	private View viewTitle;
	private View viewLayout;
	private TextView viewIcon;

	public View getViewTitle() {
		return viewTitle;
	}
	public void setViewTitle(View viewTitle) {
		this.viewTitle = viewTitle;
	}
	public View getViewLayout() {
		return viewLayout;
	}
	public void setViewLayout(View viewLayout) {
		this.viewLayout = viewLayout;
	}
	public TextView getViewIcon() {
		return viewIcon;
	}
	public void setViewIcon(TextView viewIcon) {
		this.viewIcon = viewIcon;
	}
}
