/*
 * Plain bean for one housing area, with a getter and setter for each of its four string fields and
 * no logic. Because it implements Serializable without a serialVersionUID, the JVM computes one
 * from the class shape.
 */
package com.example.util;

import java.io.Serializable;

/**
 * 用户名下的一个小区（作为Intent附加数据传递，需可序列化）
 */
public class AreaList implements Serializable {
	private String area;
	private String areaId;
	private String areaImg;
	private String xq_isdef;

	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaImg() {
		return areaImg;
	}
	public void setAreaImg(String areaImg) {
		this.areaImg = areaImg;
	}
	public String getXq_isdef() {
		return xq_isdef;
	}
	public void setXq_isdef(String xq_isdef) {
		this.xq_isdef = xq_isdef;
	}
}
