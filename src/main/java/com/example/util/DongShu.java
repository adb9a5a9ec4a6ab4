/*
 * Pairs a dongshu string with its list of DanYuan items, as plain public fields.
 */
package com.example.util;

import java.util.List;

public class DongShu {

	public String dongshu; //楼号
	public List<DanYuan> dsarray; 
	
	
	
}
