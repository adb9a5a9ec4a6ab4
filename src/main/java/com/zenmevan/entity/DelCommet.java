/*
 * Plain holder with two public String fields and no behavior.
 */
package com.zenmevan.entity;

public class DelCommet {

	public String tmp_userstate;
	public String msg_info;

}
