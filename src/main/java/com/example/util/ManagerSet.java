/*
 * Holds an int imgId with manager and manager_level strings. The three-argument constructor is the
 * only one, so every instance starts with all three values, though the setters may change them
 * later.
 */
package com.example.util;

public class ManagerSet {
	private int imgId;
	private String manager,manager_level;
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getManager_level() {
		return manager_level;
	}
	public void setManager_level(String manager_level) {
		this.manager_level = manager_level;
	}
	public ManagerSet(int imgId, String manager, String manager_level) {
		super();
		this.imgId = imgId;
		this.manager = manager;
		this.manager_level = manager_level;
	}
	

}
