/*
 * Holds the id and name of one place; the same type serves for province, city and region.
 */
package com.mileno.Entity;

/**
 * 省、市或区（queryProvince、queryCity、queryRegion 的 data 项）。
 */
public class Addr {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
