package com.zy.zlistview.enums;

/**
 * Single allows one open item at a time; Multiple lets several stay open together.
 */
public enum Mode {
	/**
	 * 同时只能存在一个Open Single
	 * 可以存在多个Open Multiple
	 */
	Single, Multiple
}
