package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class FollowGroup extends XmlModel implements Serializable {
	public FollowGroup() {
	}

	public FollowGroup(String xml) {
		super(xml);
	}
}
