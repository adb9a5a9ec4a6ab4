package com.zy.zlistview.enums;

/**
 * Define the drag direction is left to right, right to left, top to down,
 * down to top.
 */
public enum DragEdge {
	/**
	 * Edge the surface view is dragged from.
	 */
	Left, Right, Top, Bottom
}
