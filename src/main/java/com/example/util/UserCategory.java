/*
 * Holds one parsed response: two rank strings and a page list of house entries, all stored as
 * public string fields.
 */
package com.example.util;

import java.util.List;

public class UserCategory {
	public String rank;
	public String rank_add;
	public List<UserC> pagelist;
	public static class UserC {
		public String house_number;
		public String z_house_number;
		public String unum;
		public String ishave_jh;
	}
}
