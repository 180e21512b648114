/*
 * Gives SsoInfoBase the package name from the service's application context, and SSOActivity's
 * class name as the activity name.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.SSOActivity;
import com.sina.sso.SsoInfoBase;

class SsoInfoProvider extends SsoInfoBase {
    final RemoteSSOService service;

    SsoInfoProvider(RemoteSSOService service) {
        super();
        this.service = service;
    }

    @Override
    public String getPackageName() {
        return service.getApplicationContext().getPackageName();
    }

    @Override
    public String getActivityName() {
        return SSOActivity.class.getName();
    }
}
