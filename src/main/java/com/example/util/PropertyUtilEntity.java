/*
 * Holds one item line as six public strings.
 */
package com.example.util;

public class PropertyUtilEntity {

	//物业缴费记录（一级数据列表（年月日））的信息
	public String class_name;
	public String class_unit;
	public String yongliang;
	public String class_unit_price;
	public String class_id;
	public String shishou;
	
	public PropertyUtilEntity() {
		super();
	}
	/**
	 * Arguments follow field order: name, unit, yongliang, unit price, id, shishou; the
	 * no-argument form leaves all null.
	 */
	public PropertyUtilEntity(String class_name, String class_unit,
			String yongliang, String class_unit_price, String class_id,
			String shishou) {
		super();
		this.class_name = class_name;
		this.class_unit = class_unit;
		this.yongliang = yongliang;
		this.class_unit_price = class_unit_price;
		this.class_id = class_id;
		this.shishou = shishou;
	}
}
