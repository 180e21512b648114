package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class UserPage extends XmlModel implements Serializable {
	public UserPage() {
	}

	public UserPage(String xml) {
		super(xml);
	}
}
