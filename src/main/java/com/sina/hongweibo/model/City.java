package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A city of a province, with its area code.
 */
public class City implements Serializable {
	private String code;
	private String name;

	public City(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
