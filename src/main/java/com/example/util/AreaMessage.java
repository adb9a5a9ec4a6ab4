package com.example.util;

/**
 * Immutable pair of a type label and its id, set once in the constructor and only read afterwards;
 * Messager extends it.
 */
public class AreaMessage {
	private String areaType;
	private String id;

	public AreaMessage(String areaType, String id) {
		this.areaType = areaType;
		this.id = id;
	}
	public String getAreaType() {
		return areaType;
	}
	public String getId() {
		return id;
	}
}
