/*
 * Adds nothing to AreaMessage beyond passing the constructor through.
 */
package com.example.util;

/**
 * 管理员级别（名称、编号），与AreaMessage相同
 */
public class Messager extends AreaMessage {
	public Messager(String areaType, String id) {
		super(areaType, id);
	}
}
