package com.example.util;

import java.io.Serializable;

/**
 * Holds five package-private strings, type, num, price, unit and id, with getters and setters. It
 * is Serializable, so whole instances can be written by Java serialization. Four constructors set
 * different subsets, and any field they skip stays null.
 */
public class PropertyType implements Serializable {
	
	String propertyType;
	String propertyNum;
	String propertyPrice;
	String propertyUnit;
	String propertyId;
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public String getPropertyNum() {
		return propertyNum;
	}
	public void setPropertyNum(String propertyNum) {
		this.propertyNum = propertyNum;
	}

	public String getPropertyPrice() {
		return propertyPrice;
	}
	public void setPropertyPrice(String propertyPrice) {
		this.propertyPrice = propertyPrice;
	}
	public String getPropertyUnit() {
		return propertyUnit;
	}
	public void setPropertyUnit(String propertyUnit) {
		this.propertyUnit = propertyUnit;
	}
	public String getPropertyId() {
		return propertyId;
	}
	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	public PropertyType() {
		super();
	}
	/**
	 * Sets only propertyNum; the other four stay null.
	 */
	public PropertyType(String propertyNum) {
		super();
		this.propertyNum = propertyNum;
	}
	/**
	 * Leaves propertyNum and propertyId null.
	 */
	public PropertyType(String propertyType, String propertyPrice,
			String propertyUnit) {
		super();
		this.propertyType = propertyType;
		this.propertyPrice = propertyPrice;
		this.propertyUnit = propertyUnit;
	}
	/**
	 * Same as the three-argument form plus propertyId; propertyNum stays null.
	 */
	public PropertyType(String propertyType, String propertyPrice,
			String propertyUnit, String propertyId) {
		super();
		this.propertyType = propertyType;
		this.propertyPrice = propertyPrice;
		this.propertyUnit = propertyUnit;
		this.propertyId = propertyId;
	}
	
}
