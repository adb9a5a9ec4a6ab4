/*
 * Plain data holder: pagelist carries items whose public fields are all strings, including the
 * unix timestamp and the read count, so callers parse any numbers themselves.
 */
package com.zenmevan.entity;

import java.util.List;

/**
 * 维修类别
 */
public class RepairCategory {
	
	/**
	 * Stays null until something assigns it.
	 */
	public List<NeighItem> pagelist;

	public static class NeighItem {
		/** 邻居圈id */
		public String nid;
		/** 用户分享时间 */
		public String n_pubtime;
		/** 用户分享时间unix时间戳 */
		public String n_pubtime_unix;
		/** 邻居圈分享的标题 */
		public String n_title;
		/** 发布者的昵称 */
		public String u_nickname;
		/** 发布者的头像 */
		public String u_logo;
		public String u_default_xqid;
		/** 分享的图文内容 */
		public String n_info;
		/** 当前邻居圈是否为我点赞 */
		public String is_zan;
		/** 主图 */
		public String n_img;
		public String simglist;
		/** 邻居圈阅读量 */
		public String n_readnum;
		/** 小区id */
		public String n_xqid;
		public String imglist;

		public String xq_name;

		public String classname;

	}
}
