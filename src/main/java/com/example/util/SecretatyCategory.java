/*
 * Holds a page of SecretatyC rows in pagelist, each carrying eight public String fields, counts
 * and times included.
 */
package com.example.util;

import java.util.List;

public class SecretatyCategory {
	public List<SecretatyC>	pagelist;
	public static class SecretatyC{
		public String	n_pubtime;
		public String	n_img;
		public String	n_readnum;
		public String	nid;
		public String	n_xqid;
		public String	n_title;
		public String	n_classid;
		public String 	n_style_color;

	}
}
