package com.example.util;

import java.util.List;

public class AnnountCategory {
	public List<AnnountItem>	pagelist;
	public static class AnnountItem{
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
