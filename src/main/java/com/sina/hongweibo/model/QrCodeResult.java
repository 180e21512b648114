/*
 * Plain serializable holder for a QR-code result: an action, url, description text, the raw qr
 * value and an unAlert integer. Each field has a setter, and toString prints all five fields in
 * one line.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

public class QrCodeResult implements Serializable{
	public QrCodeResult() {
	}

	private String action;
	private String url;
	private String des;
	private String qr;
	/**
	 * An int that defaults to 0; nothing here limits its range.
	 */
	private int unAlert;
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	
	public void setDes(String des) {
		this.des = des;
	}

	
	public String getQr() {
		return qr;
	}

	public void setQr(String qr) {
		this.qr = qr;
	}

	public int getUnAlert() {
		return unAlert;
	}

	public void setUnAlert(int unAlert) {
		this.unAlert = unAlert;
	}

	@Override
	public String toString() {
		return "QrCodeResult [action=" + action + ", url=" + url + ", des="
				+ des + ", qr=" + qr + ", unAlert=" + unAlert + "]";
	}
	
	
}
