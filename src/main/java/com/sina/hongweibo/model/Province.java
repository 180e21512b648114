package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province with its area code and its cities (City).
 */
public class Province implements Serializable {
	private String code;
	private String name;
	private List cities = new ArrayList();

	public Province(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List getCities() {
		return cities;
	}
}
