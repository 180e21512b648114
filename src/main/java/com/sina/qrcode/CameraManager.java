package com.sina.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The camera the scanner reads: it opens it on the preview surface, hands single preview frames
 * and auto-focus results to a handler, and works out the scan frame on screen and in the frame.
 */
final class CameraManager {
	private static CameraManager cameraManager;

	private final Context context;
	private final AutoFocusHandler autoFocusHandler = new AutoFocusHandler();
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private boolean previewing;
	private boolean torchOn;

	static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenResolution = new Point(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			// The largest preview that is no larger than the screen.
			for (Camera.Size s : sizes) {
				if (s.width * s.height <= screenResolution.x * screenResolution.y
						&& (best == null || s.width * s.height > best.width * best.height)) {
					best = s;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A camera that names no preview size gives frames the size of the screen.
		cameraResolution = size == null || size.width <= 0 ? new Point(screenResolution)
				: new Point(size.width, size.height);
		framingRect = null;
	}

	void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			torchOn = false;
		}
	}

	void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message: obj the bytes, arg1/arg2 its size. */
	void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				}
			});
		}
	}

	void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler.setAutoFocusHandler(handler, message);
			camera.autoFocus(autoFocusHandler);
		}
	}

	/** The square the user holds the code in, centred in the screen below ScanFrameConfig.topOffset. */
	Rect getFramingRect() {
		if (framingRect == null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight() - ScanFrameConfig.topOffset;
			int side = Math.min(width, height) * 3 / 4;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The part of a preview frame under the scan frame, as zxing reads it. */
	PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = new Rect(getFramingRect());
		if (screenResolution != null) {
			rect.left = rect.left * width / screenResolution.x;
			rect.right = rect.right * width / screenResolution.x;
			// The camera's frame fills the preview: the screen below ScanFrameConfig.topOffset.
			rect.top = rect.top * height / (screenResolution.y - ScanFrameConfig.topOffset);
			rect.bottom = rect.bottom * height / (screenResolution.y - ScanFrameConfig.topOffset);
		}
		rect.intersect(0, 0, width, height);
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(),
				false);
	}

	void toggleTorch() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			torchOn = !torchOn;
		}
	}

	boolean isTorchOn() {
		return torchOn;
	}
}
