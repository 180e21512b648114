// Stand-in for the push SDK's payload observer (the push service is not rebuilt).
package com.igexin.slavesdk;

public interface MessageManagerObserver {
	void onData(byte[] data);
}
