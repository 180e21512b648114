/*
 * Forwards each candidate point that ZXing reports while decoding to a ViewfinderView, through
 * addPossibleResultPoint.
 */
package com.sina.qrcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 
 * 用于接收解码过程中发现的可能结果点.
 * 
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinder;

	ViewfinderResultPointCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinder.addPossibleResultPoint(point);
	}

}
