package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class SpeedTestConfig extends XmlModel implements Serializable {
	public SpeedTestConfig() {
	}

	public SpeedTestConfig(String xml) {
		super(xml);
	}
}
