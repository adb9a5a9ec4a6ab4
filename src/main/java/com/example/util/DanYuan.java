/*
 * Pairs one danyuan string with its list of housenum strings.
 */
package com.example.util;

import java.util.List;

public class DanYuan {
	
	public String danyuan;
	public List<String> housenum;

}
