package com.sina.qrcode;

/**
 * Where the scan frame sits: topOffset is the height taken above the preview (title and status
 * bars), which the frame keeps clear of.
 */
final class ScanFrameConfig {
	static int topOffset;

	private ScanFrameConfig() {
	}
}
