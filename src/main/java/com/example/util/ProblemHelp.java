/*
 * Pairs a mul_manager string with an updateDate string, both private. The only constructor takes
 * both, so an instance cannot be created empty, though the setters can change either later.
 */
package com.example.util;

public class ProblemHelp {
	private String mul_manager;
	private String updateDate;

	public String getMul_manager() {
		return mul_manager;
	}

	public void setMul_manager(String mul_manager) {
		this.mul_manager = mul_manager;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public ProblemHelp(String mul_manager, String updateDate) {
		super();
		this.mul_manager = mul_manager;
		this.updateDate = updateDate;
	}

}
