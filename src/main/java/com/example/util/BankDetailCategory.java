/*
 * Holds a list of BankDetailC records, each with two String fields.
 */
package com.example.util;

import java.util.List;

public class BankDetailCategory {
	
	public List<BankDetailC> corpinfo;
	
	public static class BankDetailC{
		
		public String c_allmoney;
		public String yinhangka_allnum;
	}

}
