/*
 * Nests a DongShu holder that, unlike the top-level DongShu, lists DanYuanCategory items.
 */
package com.example.util;

import com.example.addPay.DanYuanCategory;

import java.util.List;

public class NumberCategory {
	public static class DongShu {
		public String dongshu; //楼号
		public List<DanYuanCategory> dsarray; 
	}

}
