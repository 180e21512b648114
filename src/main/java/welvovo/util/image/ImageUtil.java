package welvovo.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * Scales a bitmap and rounds its corners. A side of 0 or less keeps the bitmap's own size; with
 * a consult (design) width or height set, the asked size is scaled from it to the screen.
 */
public class ImageUtil {
	private int consultW = 0;
	private int consultH = 0;

	public void setConsultW(int consultW) {
		this.consultW = consultW;
	}

	public void setConsultH(int consultH) {
		this.consultH = consultH;
	}

	public Bitmap zoomBitmap(Context context, Bitmap bitmap, int w, int h, float roundPx) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (w > 0 && consultW > 0)
			w = w * dm.widthPixels / consultW;
		if (h > 0 && consultH > 0)
			h = h * dm.heightPixels / consultH;
		int width = w > 0 ? w : bitmap.getWidth();
		int height = h > 0 ? h : bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new Rect(0, 0, width, height), paint);
		return output;
	}
}
