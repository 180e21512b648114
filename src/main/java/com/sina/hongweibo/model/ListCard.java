package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class ListCard extends XmlModel implements Serializable {
	public ListCard() {
	}

	public ListCard(String xml) {
		super(xml);
	}
}
