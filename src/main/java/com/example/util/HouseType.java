package com.example.util;

/**
 * Immutable pair of a house type label and its id, set in the constructor and read through
 * getters.
 */
public class HouseType {
	private String houseType;
	private String id;

	public HouseType(String houseType, String id) {
		this.houseType = houseType;
		this.id = id;
	}
	public String getHouseType() {
		return houseType;
	}
	public String getId() {
		return id;
	}
}
