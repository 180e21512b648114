package com.sina.qrcode;

/**
 * Where a scan was asked for: another app's intent, a zxing link, or the app itself.
 */
enum DecodeSource {
	NATIVE_APP_INTENT, ZXING_LINK, NONE
}
