package com.example.addPay;

/**
 * Holder for a single unit value.
 */
public class DanYuanCategory {
	
	public static class DanYuan{
		public String danyuan;
	}

}
