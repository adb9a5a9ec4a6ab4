package com.zy.zlistview.enums;

/**
 * Define the surface view from top layout to show,
 * LayDown: will cover the bottom view,
 * PullOut: the surface view is showed with the drag, the bottom view is hidden under the surface view
 */
public enum ShowMode {
	/**
	 * LayDown covers the bottom view; PullOut drags it out alongside.
	 */
	LayDown, PullOut
}
