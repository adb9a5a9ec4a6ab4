/*
 * Wraps one num string, null until setNum is called.
 */
package com.example.util;

public class Number {
	String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	
}
