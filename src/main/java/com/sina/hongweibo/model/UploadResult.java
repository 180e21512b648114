package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class UploadResult extends XmlModel implements Serializable {
	public UploadResult() {
	}

	public UploadResult(String xml) {
		super(xml);
	}
}
