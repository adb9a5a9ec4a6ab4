/*
 * Overrides the three hooks SecretatyDetial calls during onCreate. uid is already set when url is
 * called, because idView reads it first.
 */
package com.example.application;

import android.content.SharedPreferences;

import com.example.message.SecretatyDetial;
import com.example.util.UrlPath;

import org.zenmevan.R;

/**
 * 公告详情: 公告列表点击时写入 annountNid, 这里按 nid 取详情(界面同生活秘书详情)
 */
public class AnnountDetial extends SecretatyDetial {

	@Override
	protected int layout() {
		return R.layout.annount_detials;
	}

	@Override
	protected String url(SharedPreferences sp) {
		return UrlPath.getAnnountDetail(uid, sp.getString("annountNid", ""));
	}

	@Override
	protected Class<?> list() {
		return Announcement.class;
	}
}
