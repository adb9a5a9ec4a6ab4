/*
 * Plain holder for two reply strings: a user state and a message text.
 */
package com.example.entity;

public class DelCommet {
 public String tmp_userstate,	msg_info;
}
