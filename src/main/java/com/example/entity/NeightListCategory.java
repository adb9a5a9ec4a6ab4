/*
 * Wraps one page of posts in pagelist; each NeighItem holds one post's ids, title, images, text,
 * times, author and flag values as strings.
 */
package com.example.entity;

import java.util.List;

/**
 *邻里列表
 */
public class NeightListCategory{
    public List<NeighItem> pagelist;
   
	public static class NeighItem{ 
         public String nid,n_title,n_img,n_info,n_xqid,n_readnum;
         
         public String simglist,imglist,n_pubtime,classname;
         public String u_nickname,u_logo,xq_name;
         public String u_default_xqid,is_zan,n_pubtime_unix;  	
	}
 
}
