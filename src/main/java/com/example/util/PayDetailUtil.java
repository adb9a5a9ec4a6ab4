/*
 * Holds one fee line as seven package-private strings with getters and setters: class id, name,
 * unit, unit price, yongliang, shishou and logo. Three constructors fill different subsets and
 * leave the rest null.
 */
package com.example.util;

public class PayDetailUtil{
	String class_id;
	String class_name;
	String class_unit;
	String shishou;
	String yongliang;
	String class_unit_price;
	String class_logo;

	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getClass_unit_price() {
		return class_unit_price;
	}
	public void setClass_unit_price(String class_unit_price) {
		this.class_unit_price = class_unit_price;
	}
	public String getYongliang() {
		return yongliang;
	}
	public void setYongliang(String yongliang) {
		this.yongliang = yongliang;
	}
	public String getShishou() {
		return shishou;
	}
	public void setShishou(String shishou) {
		this.shishou = shishou;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getClass_unit() {
		return class_unit;
	}
	public void setClass_unit(String class_unit) {
		this.class_unit = class_unit;
	}
	public String getClass_logo() {
		return class_logo;
	}
	public void setClass_logo(String class_logo) {
		this.class_logo = class_logo;
	}
	/**
	 * Argument order differs from field order: unit price and yongliang come before unit, and
	 * shishou, class_name and class_logo stay null.
	 */
	public PayDetailUtil(String class_id, String class_unit_price,
			String yongliang, String class_unit) {
		super();
		this.class_id = class_id;
		this.class_unit_price = class_unit_price;
		this.yongliang = yongliang;
		this.class_unit = class_unit;
	}
	/**
	 * The order is id, unit price, yongliang, shishou, name, unit, logo; since every argument is a
	 * String, a swapped pair still compiles.
	 */
	public PayDetailUtil(String class_id, String class_unit_price,
			String yongliang, String shishou, String class_name,
			String class_unit, String class_logo) {
		super();
		this.class_id = class_id;
		this.class_unit_price = class_unit_price;
		this.yongliang = yongliang;
		this.shishou = shishou;
		this.class_name = class_name;
		this.class_unit = class_unit;
		this.class_logo = class_logo;
	}
	/**
	 * All fields start null; fill them through the setters.
	 */
	public PayDetailUtil() {
		super();
	}


}
