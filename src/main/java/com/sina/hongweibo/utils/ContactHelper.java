package com.sina.hongweibo.utils;

import android.content.Context;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.ContactExporter;

/**
 * Adds a user's profile to the phone's contacts.
 */
public class ContactHelper {

	public static void saveContact(Context context, UserInfo user) {
		ContactExporter.saveContactToProvider(context, user);
	}
}
