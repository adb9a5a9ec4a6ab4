/*
 * Converts dp to pixels and builds GET URLs for one host by string concatenation. The three news
 * URLs share one script and differ only in their pt value and the ids they append. The two visitor
 * URLs carry a fixed timestamp and signature in the path and put the ids in the query. Ids are
 * appended without encoding, so callers must pass values that already fit in a query string.
 */
package com.example.entity;

import android.content.Context;

/**
 * 地址
 */
public class ZenmeVanUrl {
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
     // density is the ratio of pixels to dp: at 2.0, 10 dp gives 20.5, and the cast truncates it
     // to 20. The +0.5 rounds positive results to the nearest pixel.
     final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }	
    
	//邻里
	public static String getNeightList(String uid){
		return "http://b.community-app.example/wyios_news.php?pt=1&uid="+uid;
	}
	public static String getNeightDetail(String uid,String nid){
		return "http://b.community-app.example/wyios_news.php?pt=3&uid="+uid+"&nid="+nid;
	}
	public static String getDelComment(String uid,String id){
		return "http://b.community-app.example/wyios_news.php?pt=5&uid="+uid+"&id="+id;
	}
	//visiter
	public static String getVisitorList(String uid){
    return "http://b.community-app.example/api/index.php/property/guest_lists/timestamp/1446219822/signature/YOUR_API_SIGNATURE?uid="+uid;
	}
	public static String getVisitorDetail(String uid,String gid){
		return "http://b.community-app.example/api/index.php/property/guest_detail/timestamp/1446219822/signature/YOUR_API_SIGNATURE?uid="+uid+"&gid="+gid;
	}

}
