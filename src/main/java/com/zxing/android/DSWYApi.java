package com.zxing.android;

/**
 * 访客扫码接口地址
 */
public class DSWYApi {

	// 访客通行证信息接口
	public String FKeInfom(String uid, String zh_uid, String gid, String stime, String etime) {
		String url = "http://api.community.example/wyios_guest.php?pt=3&uid=" + uid + "&zh_uid=" + zh_uid
				+ "&gid=" + gid + "&stime=" + stime + "&etime=" + etime;
		return url;
	}
}
