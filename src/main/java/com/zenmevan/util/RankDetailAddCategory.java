/*
 * Holder whose rankvalue list pairs each nav_id with a nav_name.
 */
package com.zenmevan.util;

import java.util.List;

public class RankDetailAddCategory {

	public List<RankDetailAddC> rankvalue;
	public static class RankDetailAddC {
		public String nav_id;
		public String nav_name;
	}
}
