package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A job in a user's profile.
 */
public class WorkInfo implements Serializable {
	public String company;
	public String position;
	public String province;
	public String city;
	public String startYear;
	public String endYear;
}
