package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class CheckinTopic extends XmlModel implements Serializable {
	public CheckinTopic() {
	}

	public CheckinTopic(String xml) {
		super(xml);
	}
}
