package com.example.util;

import java.util.List;

/**
 * Public-field holder of ranklist, whose entries each carry an id and rank_name.
 */
public class RankCategory {
	public List<RankC> ranklist;
	public static class RankC {
		public String id;
		public String rank_name;
	}
}
