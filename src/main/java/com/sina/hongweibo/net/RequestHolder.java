/*
 * Pairs an HTTP request with an aborted flag, starting false, that AbortTask checks before
 * aborting.
 */
package com.sina.hongweibo.net;

import org.apache.http.client.methods.HttpUriRequest;

class RequestHolder {
	HttpUriRequest request;
    boolean aborted;
    
    public RequestHolder(HttpUriRequest request) {
    	this.request = request;
    	this.aborted = false;
    }
}
