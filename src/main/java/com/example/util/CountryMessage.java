package com.example.util;

/**
 * Immutable pair of a country name and its code, fixed at construction and exposed only through
 * getters.
 */
public class CountryMessage {
	private String country;
	private String code;

	public CountryMessage(String country, String code) {
		this.country = country;
		this.code = code;
	}
	public String getCountry() {
		return country;
	}
	public String getCode() {
		return code;
	}
}
