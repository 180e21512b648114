package com.sina.hongweibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.qrcode.QrCodeEncoder;

/**
 * Downloads an avatar, fits it to 50x50 inside a frame and passes the framed bitmap to the QR
 * encoder.
 */
public final class AvatarLoader extends AsyncTask<Void, Void, Void> {
    private Bitmap avatar;
    private Context context;
    private String imageUrl;
    private BitmapListener listener;
    private String qrContent;
    private final int size;

    /**
     * Throws NullPointerException for a null context or qrContent; imageUrl and the listener may
     * be null.
     */
    public AvatarLoader(Context context2, String qrContent2, String imageUrl2, BitmapListener mListener) {
        this.size = 50;
        if (context2 == null || qrContent2 == null) {
            throw new NullPointerException();
        }
        // Holds only the application context, so a running task does not keep the caller's context
        // alive.
        this.context = context2.getApplicationContext();
        this.qrContent = qrContent2;
        this.imageUrl = imageUrl2;
        this.listener = mListener;
    }

    protected Void doInBackground(Void... nothing) {
        return loadAvatar(nothing);
    }

    protected void onPostExecute(Void nothing) {
        deliverAvatar(nothing);
    }

    protected Void loadAvatar(Void... nothing) {
        NinePatchDrawable frame;
        try {
            // The case-insensitive prefix check accepts both http and https; anything else leaves
            // avatar null.
            if (this.imageUrl != null && this.imageUrl.toLowerCase().startsWith("http")) {
                String filePath = NetEngineFactory.getInstance(this.context).downloadFile(this.imageUrl,
                        AppUtils.getImageCacheDir(this.context));
                if (filePath != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap != null) {
                        Bitmap avatar2 = null;
                        // An image that is already 50x50 is reused; otherwise the source is
                        // recycled once the scaled copy exists.
                        if (bitmap.getWidth() == 50 && bitmap.getHeight() == 50) {
                            avatar2 = bitmap;
                        } else {
                            avatar2 = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
                            bitmap.recycle();
                        }
                        Resources res = this.context.getResources();
                        frame = (NinePatchDrawable) res.getDrawable((int) R.drawable.qrcode_avatar_frame);
                        // Unit 1 is dip, so 4dp becomes 8px at density 2.0, giving a 66x66 frame.
                        int padding = (int) TypedValue.applyDimension(1, 4.0f, res.getDisplayMetrics());
                        int width = 50 + (padding * 2);
                        int height = 50 + (padding * 2);
                        Bitmap frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(frameBitmap);
                        frame.setBounds(0, 0, width, height);
                        // The avatar is drawn first so the frame is painted over its edges.
                        canvas.drawBitmap(avatar2, (float) padding, (float) padding, null);
                        frame.draw(canvas);
                        // Safe to recycle here, since only frameBitmap is used from now on.
                        avatar2.recycle();
                        this.avatar = QrCodeEncoder.encodeQrCode(this.qrContent, 0, 0, frameBitmap);
                    }
                }
            }
            return null;
        } catch (NetworkException e) {
            AppUtils.logException(e);
            return null;
        } catch (ServerException e2) {
            AppUtils.logException(e2);
            return null;
        }
    }

    /**
     * Runs on the UI thread; the listener receives null when any step failed.
     */
    protected void deliverAvatar(Void result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onBitmapReady(this.avatar);
        }
    }
}
