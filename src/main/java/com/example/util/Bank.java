package com.example.util;

/**
 * Mutable bean pairing a bank type label with its id; both stay null until their setters run.
 */
public class Bank {
	private String bankType;
	private String id;

	public String getBankType() {
		return bankType;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
