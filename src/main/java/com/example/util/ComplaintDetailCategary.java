/*
 * Groups one CompUtil record, three String fields and two lists of ComplaintCategory entries,
 * wy_hf_comment and newscomment.
 */
package com.example.util;

import java.util.List;

public class ComplaintDetailCategary {
	
	public CompUtil nidinfo;
	public String imglist;
	public String simglist;
	public String rank;
	public List<ComplaintCategory> wy_hf_comment;
	public List<ComplaintCategory> newscomment;
	
	public static class CompUtil{
		
		public String u_logo;
		public String classname;
		public String cl_state;
		public String xq_name;
		public String n_info;
		
	}

}
