package com.sina.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sina.hongweibo.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code pictures, with an optional picture (an avatar) in the middle, and saves them.
 */
public final class QrCodeEncoder {
	private static final int DEFAULT_SIZE = 300;

	/** The code with default size and nothing in the middle; null when it can't be made. */
	public static Bitmap createQrcodeBitmap(String contents) {
		return encodeQrCode(contents, 0, 0, null);
	}

	/**
	 * A black on white code of width x height (0 for the default size) with logo drawn in its
	 * middle; the high error correction level keeps it readable under the logo.
	 */
	public static Bitmap encodeQrCode(String contents, int width, int height, Bitmap logo) {
		width = width <= 0 ? DEFAULT_SIZE : width;
		height = height <= 0 ? DEFAULT_SIZE : height;
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			AppUtils.logException(e);
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
		}
		return bitmap;
	}

	/** Writes bitmap to file as PNG and says doneMessage, or that it failed. */
	public static void saveImage(Context context, File file, Bitmap bitmap, String doneMessage) {
		if (bitmap == null || file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			AppUtils.showToast(context, true, doneMessage);
		} catch (IOException e) {
			AppUtils.logException(e);
			AppUtils.showToast(context, true, "Fail to save qrcode");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// closed
				}
			}
		}
	}

	private QrCodeEncoder() {
	}
}
