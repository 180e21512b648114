package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A phone contact and the weibo user found for its number, if any (user is null otherwise).
 */
public class ContactMatch implements Serializable {
	public User2 user;
	public String name;
	public String phone;
	public String smsPhone;
	public String contactId;
	public String contactName;
	public String photoKey;
	public String photoSuffix;
	public int status;

	public ContactMatch copy() {
		ContactMatch c = new ContactMatch();
		c.user = user;
		c.name = name;
		c.phone = phone;
		c.smsPhone = smsPhone;
		c.contactId = contactId;
		c.contactName = contactName;
		c.photoKey = photoKey;
		c.photoSuffix = photoSuffix;
		c.status = status;
		return c;
	}

	/**
	 * The parameters of an avatar load task: a copy of this contact.
	 */
	public Object[] toTaskParams() {
		return new Object[] { copy() };
	}
}
