package com.sina.hongweibo.business;

import android.content.Intent;

/**
 * Receives an intent with an int argument, plus a parameterless event callback.
 */
public interface IntentHandler{
	public void handleIntent(Intent paramIntent, int paramInt);
	
	public void onEvent();
}
