/*
 * Declares onDataItem, through which implementers receive a PlatformInfo object.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.model.PlatformInfo;

public interface DataItemCallback
{

	public void onDataItem(PlatformInfo object);
}
