package com.example.util;

import java.util.List;

/**
 * Public-field holder of one rank's name under idinfo and its nav_list entries, each with nav_id,
 * nav_name and is_check.
 */
public class RankDetailCategory {
	public IdInfo idinfo;
	public List<RankDetailC> nav_list;
	public static class IdInfo {
		public String rank_name;
	}
	public static class RankDetailC {
		public String nav_id;
		public String nav_name;
		public String is_check;
	}
}
