package com.example.util;

/**
 * Immutable pair of a stay type label and its id, set once in the constructor.
 */
public class StayType {
	private String stayType;
	private String id;

	public StayType(String stayType, String id) {
		this.stayType = stayType;
		this.id = id;
	}
	public String getStayType() {
		return stayType;
	}
	public String getId() {
		return id;
	}
}
