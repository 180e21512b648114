package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The phone contacts (ContactMatch) and whether the user allowed them to be matched. As JSON:
 * keys authorized and contacts, each contact with name, phone, status and the matched user.
 */
public class ContactList extends BaseModel implements Serializable {
	public boolean authorized;
	public List contacts;

	public ContactList(boolean authorized, List contacts) {
		this.authorized = authorized;
		this.contacts = contacts;
	}

	public ContactList(String json) {
		super(json);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		authorized = json.optBoolean("authorized");
		contacts = new ArrayList();
		JSONArray array = json.optJSONArray("contacts");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null) {
					continue;
				}
				ContactMatch contact = new ContactMatch();
				contact.name = item.optString("name");
				contact.phone = item.optString("phone");
				contact.status = item.optInt("status");
				JSONObject user = item.optJSONObject("user");
				if (user != null) {
					contact.user = new User2(user);
				}
				contacts.add(contact);
			}
		}
		return this;
	}
}
