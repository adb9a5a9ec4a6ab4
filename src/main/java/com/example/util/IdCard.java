/*
 * Holds a single idCardTpye string, set by the one-argument constructor or the setter; the
 * no-argument constructor leaves it null.
 */
package com.example.util;

public class IdCard{
	String idCardTpye;

	public String getIdCardTpye() {
		return idCardTpye;
	}

	public void setIdCardTpye(String idCardTpye) {
		this.idCardTpye = idCardTpye;
	}
	public IdCard(String idCardTpye) {
		super();
		this.idCardTpye = idCardTpye;
	}
	public IdCard() {
		super();

	}



}
