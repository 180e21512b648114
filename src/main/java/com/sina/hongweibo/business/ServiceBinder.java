/*
 * Binder for WeiboService clients; findService reads WeiboService's static handler map by name.
 */
package com.sina.hongweibo.business;

import android.os.Binder;

public class ServiceBinder extends Binder {
	final WeiboService service;

	public ServiceBinder(WeiboService service) {
		this.service = service;
	}
	
	public IntentHandler findService(String name) {
		return WeiboService.services.get(name);
	}
}
