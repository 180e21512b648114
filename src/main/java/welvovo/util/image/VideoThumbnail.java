/*
 * Produces a still image from a video file path, choosing its method by the platform SDK level. On
 * SDK 7 or lower it grabs a frame with MediaMetadataRetriever and center-crops it with
 * ThumbnailUtils. Newer levels use ThumbnailUtils.createVideoThumbnail directly.
 */
package welvovo.util.image;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

public class VideoThumbnail {

	public VideoThumbnail() {

	}

	/** 
	 * 创建视频文件帧截图
	 * @param filePath 文件绝对路径
	 * @return 默认96*96大小Bitmap图片
	 */
	public final static Bitmap createVideoThumbnail(String filePath){
		// Passing 0, 0 selects the default sizes: 96x96 on old SDKs, MICRO_KIND on newer ones.
		return createVideoThumbnail(filePath, 0, 0);
	}

	/** 
	 * 创建视频文件帧截图
	 * @param filePath 文件绝对路径
	 * @param w 指定图片宽
	 * @param h 指定图片高
	 * @return Bitmap图片
	 */
	public final static Bitmap createVideoThumbnail(String filePath, int w, int h) {

		Bitmap bitmap = null;

		// Build.VERSION.SDK is a string, so it is parsed before the comparison.
		if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(filePath);
				// Failures such as a missing file are caught below, leaving bitmap null.
				bitmap = retriever.getFrameAtTime();
				if(w > 0 && h > 0){
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
				}else{
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96);
				}
			} catch(IllegalArgumentException ex) {

			} catch (RuntimeException ex) {

			} finally {
				try {
					// The retriever is released on every path, and any error from release is
					// ignored.
					retriever.release();
				} catch (Exception ex) {


				}
			}
		} else {

			if(w > 0 && h > 0){
				// The requested size is applied by center-cropping a MINI_KIND thumbnail.
				bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
			}else{
				bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
			}

		}

		return bitmap;

	}

}
