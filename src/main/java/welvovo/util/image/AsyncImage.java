/*
 * Loads bitmaps for a URL or video path through three tiers: an in-memory map of soft references
 * keyed by the exact string, then a file under the SD card's 3gtv/buffer folder named by the
 * string's MD5 hex, then a background task on a fixed thread pool. Background results are first
 * written unscaled to the SD cache, then resized or rounded through ImageUtil when a width, height
 * or radius is set. They are then posted through the Handler, which stores them in the map and
 * calls ImageCallback. Size, radius and load type are instance fields read by pool threads when a
 * task runs, so setters also affect queued loads.
 */
package welvovo.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welvovo.data.Public;
import welvovo.land.HttpManager;
import welvovo.land.Log;
import welvovo.util.DigitLetterCodec;

/**
 * 异步多线程加载图片
 */
public class AsyncImage {

	//ImageCallback回调函数
	public interface ImageCallback {
		/**
		 * Called only with a non-null bitmap, on the thread that built this AsyncImage, after the
		 * bitmap is already in the memory cache.
		 */
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/** 下载文件类型：视频文件 */
	public final static int LOAD_FORM_VIDEO_FILEPATH = 1;
	/** 下载文件类型：网络URL */
	public final static int LOAD_FORM_NETWORK_URL		= 2;
	/** 下载文件类型：SD卡本地文件 */
	public final static int LOAD_FORM_SDCARD_FILEPATH		= 3;

	//原始图片缩放比例
	private final int sampleSize = 3;

	//分辨率降低倍数
	private int inSampleSize = 3;

	//Bitmap保存
	private HashMap<String, SoftReference<Bitmap>> map;
	//线程池
	private ExecutorService executorService;
	//扩展模块，图片处理
	private ImageUtil imageUtil;
	//异步加载时的宽和高
	private int bitmapW = 0;
	/**
	 * A width or height of 0 or WRAP_CONTENT counts as unset; with both unset and roundPx 0,
	 * bitmaps are returned as decoded.
	 */
	private int bitmapH = 0;

	//圆角图片弧度
	private float roundPx = 0;

	//SD卡路径
	private String sdcard = "/sdcard";

	public void setBitmapWidth(int bitmapWidth){

		bitmapW = bitmapWidth;

	}

	public void setBitmapHeight(int bitmapHeight){

		bitmapH = bitmapHeight;

	}

	public void setRoundPx(float roundPx){

		this.roundPx = roundPx;

	}
	
	/**
	 * Passed straight to ImageUtil, so its effect depends on how zoomBitmap uses it.
	 */
	public void setConsultW(int consultW){
		imageUtil.setConsultW(consultW);
	}
	
	public void setConsultH(int consultH){
		imageUtil.setConsultH(consultH);
	}

	/**
	 * Pool tasks read this field when they run, not when they are submitted, so a change here also
	 * redirects loads already queued.
	 */
	public void setLoadType(int loadType){
		this.loadType = loadType;
	}

	/** 下载类型：预设为2。 1：下载文件类型为视频文件 ，2：下载文件类型为网络URL， 3：下载文件类型为SD卡本地文件 */
	private int loadType = 2;

	//Activity
	private Activity activity;

	// 创建一个Handler 
	private final Handler handler = new Handler();

	/**
	 * Runs new Handler() on the calling thread, which must have a Looper; callbacks are delivered
	 * there.
	 */
	public AsyncImage(Activity activity, int loadType, int nThreads, int bmpW, int bmpH, float roundPx) {
		this.activity = activity; 
		this.loadType = loadType;
		this.bitmapW = bmpW;
		this.bitmapH = bmpH;
		this.roundPx = roundPx;
		imageUtil = new ImageUtil();
		map = new HashMap<String, SoftReference<Bitmap>>();
		//取SD卡路径
		sdcard = Environment.getExternalStorageDirectory().toString();
		executorService = Executors.newFixedThreadPool(nThreads);//线程池线程数量
	}

	/**
	 * Delegates to network mode with 5 threads, no resizing and no rounding.
	 */
	public AsyncImage(Activity activity){
		this(activity, LOAD_FORM_NETWORK_URL);
	}

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param w 缩放后的Bitmap宽度
	 * @param h 缩放后的Bitmap高度
	 * @param roundPx 圆角半径（弧度）
	 */
	public AsyncImage(Activity activity, int w, int h, float roundPx){

		this(activity, LOAD_FORM_NETWORK_URL, w, h, roundPx);

	}

	public AsyncImage(Activity activity, int loadType){

		this(activity, loadType, 5);

	}

	public AsyncImage(Activity activity, int loadType, int w, int h, float roundPx){

		this(activity, loadType, 5, w, h, roundPx);

	}

	public AsyncImage(Activity activity, int loadType, int nThreads){

		this(activity, loadType, nThreads, 0, 0, 0);

	}

	/**
	 * 释放内存中的图片资源
	 */
	private void reset(){

		Set<String> keys = map.keySet();

		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {

			String url = iterator.next();

			Log.pln("Android 释放内存中的图片资源 url = "+url);
			
			if(map.containsKey(url)){

				SoftReference<Bitmap> softReference = map.get(url);

				// The soft reference may already be cleared by the GC, giving null, which is
				// skipped; entries stay in the map after recycling.
				Bitmap bitmap = softReference.get();

				if (bitmap != null && !bitmap.isRecycled()) {
					Log.pln("Android 释放内存中的图片资源 ");
					bitmap.recycle();

				}

			}

		}

	}

	/** 
	 * 异步加载图片
	 * @param imageUrl       图像url地址  视频文件sdcard路径或者http://xxxx.jpg或.png网络图片地址
	 * @param imageCallback  回调接口
	 * @return Bitmap 内存中图片资源
	 */
	public Bitmap loadImage(final String imageUrl, final ImageCallback imageCallback) {

		Bitmap resultBitmap = null;

		// Outside network mode inSampleSize is not reassigned and keeps its previous value.
		if(loadType == LOAD_FORM_NETWORK_URL) {
			
			// Network mode only: URLs containing "iphone" decode at 1/sampleSize per side, all
			// others at full size. The choice is logged here and made again from the URL at decode.
			if(imageUrl.indexOf("iphoneandroid") != -1 || imageUrl.indexOf("iphone") != -1 ){
				
				inSampleSize = sampleSize;
				
			}else{
				
				inSampleSize = 1;
				
			}
			
		}
		
		Log.pln("imageUrl = "+imageUrl);
		
		Log.pln("inSampleSize = "+inSampleSize);

		// An entry whose soft reference was cleared falls through to the SD card lookup rather
		// than returning null here.
		if(map.containsKey(imageUrl)){

			SoftReference<Bitmap> softReference = map.get(imageUrl);

			resultBitmap = softReference.get();

			if (resultBitmap != null) {

				Log.pln("使用程序缓存图片");

				return resultBitmap;

			}

		}

		//如果内存中没有再从SDCard获得
		resultBitmap = getSdCardBufferImage(imageUrl);

		if(resultBitmap != null){

			Log.pln("用SD卡缓存图片");

			// The map keeps the scaled bitmap, while the SD file holds the unscaled one, so every
			// SD hit is rescaled.
			map.put(imageUrl, new SoftReference<Bitmap>(resultBitmap));

		} else {

			// No check for a pending load: two calls for the same URL before completion submit two
			// tasks and fire two callbacks.
			executorService.submit(

					//线程体
					new Runnable() {

						@Override
						public void run() {

							Bitmap bitmap = null;
							
							// For LOAD_FORM_SDCARD_FILEPATH or any other value the task yields
							// null, so no callback is made.
							if(loadType == LOAD_FORM_NETWORK_URL) {
								
								bitmap = loadImageFromNetworkUrl(imageUrl);
								 
							}else if(loadType == LOAD_FORM_VIDEO_FILEPATH) {
								 
								bitmap = loadImageVideoFile(imageUrl);
								
							}
							
							if(bitmap != null){
								
								// Posted through the handler so that the cache update and
								// imageLoaded run on the constructing thread, not on a pool thread.
								final Bitmap finalBitmap = bitmap;

								//执行函数回调，更新UI，缩放比例
								handler.post(

										new Runnable() {
											public void run() {
												map.put(imageUrl, new SoftReference<Bitmap>(finalBitmap));
												imageCallback.imageLoaded(finalBitmap, imageUrl);
											}
										}

										);
								
							}
							
						}

					}

					);

			}

		// Null here means a background load was started and the result will arrive only through
		// imageCallback, or not at all if it fails.
		return resultBitmap;
		
	}

	/**
	 * 根据视频文件加载图片 
	 * @param _imageUrl
	 * @return
	 */
	private Bitmap loadImageVideoFile(String _imageUrl){
		Log.pln("根据视频所在SD卡路径获取图片");
		if(!Public.isSdCardExist(activity, false)) {
			return null;
		}
		
		Bitmap resultBitmap = null;
		
		//create bitmap from a video file
		Bitmap bitmap = VideoThumbnail.createVideoThumbnail(_imageUrl);
		
		if (bitmap != null) {
			
			// The full-size thumbnail is cached before scaling, so later SD reads rescale from the
			// original.
			doBufferImage(_imageUrl, bitmap);
			
		}
		
		//如果图片大小要改变
		if(bitmap != null){
			
			// Example: bitmapW 120, bitmapH 0, roundPx 0 resizes, since the first clause holds;
			// bitmapW 0, bitmapH -2 (WRAP_CONTENT), roundPx 0 returns the bitmap unchanged.
			if((bitmapW != 0 && bitmapW != ViewGroup.LayoutParams.WRAP_CONTENT)
				|| (bitmapH != 0 && bitmapH != ViewGroup.LayoutParams.WRAP_CONTENT)
				|| roundPx != 0){
				
				resultBitmap = imageUtil.zoomBitmap(activity, bitmap, bitmapW, bitmapH, roundPx);
				
			}else{
				
				resultBitmap = bitmap;
				
			}
			
		}	 
		
		return resultBitmap;
		
	}
	
	
	/**
	 * 从网络URL获得Bitmap
	 * @param imageUrl
	 * @return Bitmap
	 */
	private Bitmap loadImageFromNetworkUrl(String imageUrl){

		Log.pln("加载网络图片");

		HttpURLConnection conn = null;

		Bitmap resultBitmap = null;

		try {

			// A proxy is used only when Wi-Fi is off and both HttpManager checks pass.
			if(!HttpManager.isWifiConnected(activity) 
					&& HttpManager.isProxy(activity)
					&&HttpManager.isProtyConnector(activity)){

				// Fixed HTTP proxy host on port 80.
				InetSocketAddress inetSocketAddress = new InetSocketAddress("10.0.0.172" , 80);

				Proxy proxy = new Proxy(Proxy.Type.HTTP , inetSocketAddress);

				conn = (HttpURLConnection) new URL(imageUrl).openConnection(proxy);

			}else{
				URL _imageUrl = new URL(imageUrl);
				conn = (HttpURLConnection) _imageUrl.openConnection();
			}

			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();

			BitmapFactory.Options options = new BitmapFactory.Options();

			// BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2: a 900x600
			// image from an "iphone" URL decodes as 450x300.
			options.inSampleSize = (imageUrl.indexOf("iphoneandroid") != -1 || imageUrl.indexOf("iphone") != -1) ? sampleSize : 1;//缩放比例

			//重构后的图片
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

			//缓存图片
			if (bitmap != null) {
				// Runs on the pool thread; the file write finishes before the bitmap is scaled.
				doBufferImage(imageUrl, bitmap);
			}

			if(bitmap != null){

				if((bitmapW != 0 && bitmapW != ViewGroup.LayoutParams.WRAP_CONTENT)
						|| (bitmapH != 0 && bitmapH != ViewGroup.LayoutParams.WRAP_CONTENT)
						|| roundPx != 0){

					resultBitmap = imageUtil.zoomBitmap(activity, bitmap, bitmapW, bitmapH, roundPx);

				}else{

					resultBitmap = bitmap;

				}

			}

			is.close();
			
		} catch (MalformedURLException e) {
			// Any failure returns null, so the caller's callback is never invoked for this URL.
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including the early returns in the catch blocks.
			if( conn != null ) {
				conn.disconnect();
			}
		}
		 
		return resultBitmap;
		
	}

	/**
	 * 从SD卡获得本地图片缓存BufferImage
	 * @param imageUrl 网络图片地址
	 * @return Bitmap
	 */
	public Bitmap getSdCardBufferImage(String imageUrl){
		
		if(!Public.isSdCardExist(activity, false)) {
			return null;
		}

		Bitmap resultBitmap = null;

		try {
			// Same derivation as doBufferImage, so a cached network or video image is found under
			// the same name.
			String fileName = getImageFileName(imageUrl);

			// 请求SD下指定目录
			File lyricFile = new File(sdcard + "/3gtv/buffer/" + fileName);
			
			if(lyricFile != null && lyricFile.exists()) {
				// decodeFile returns null for an unreadable or corrupt file, which is treated as a
				// cache miss.
				resultBitmap = BitmapFactory.decodeFile(lyricFile.getAbsolutePath());
			}
			
			if(resultBitmap != null){

				if((bitmapW != 0 && bitmapW != ViewGroup.LayoutParams.WRAP_CONTENT)
						|| (bitmapH != 0 && bitmapH != ViewGroup.LayoutParams.WRAP_CONTENT)
						|| roundPx != 0){

					// Files hold unscaled images, so the current size and radius are applied on
					// every read.
					resultBitmap = imageUtil.zoomBitmap(activity, resultBitmap, bitmapW, bitmapH, roundPx);

				}

			}
			
		} catch (IOException e) {
		} catch (DigitLetterCodec e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// Exceptions from name derivation are swallowed, leaving the result null.
		return resultBitmap;
		
	}

	/**
	 * 将图片缓存到SD卡
	 * @param imageUrl 图片地址
	 * @param bitmap 要缓存的图片
	 */
	public void doBufferImage(String imageUrl, Bitmap bitmap) {

		try {

			if (Public.isSdCardExist(activity, false)) {
				
				String fileName = getImageFileName(imageUrl);

				String pathName = sdcard + "/3gtv/buffer/" + fileName;

				if (fileName != null) {

					File snapshotFile = new File(pathName);

					if (!snapshotFile.getParentFile().exists()) {
						snapshotFile.getParentFile().mkdirs();
					}

					// An existing file is never overwritten, so the first cached version of a URL
					// is kept.
					if (!snapshotFile.exists()) {

						snapshotFile.createNewFile();

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(snapshotFile));

						// 根据URL后缀选择保存格式
						if(imageUrl.indexOf(".png") > 0){
							bitmap.compress(Bitmap.CompressFormat.PNG, 40, bos);
						}else{
							bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
						}
						
						// 刷新输出流
						bos.flush();
						// 关闭输出流
						bos.close();

					}

				}

			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (DigitLetterCodec e) {
		} catch (NoSuchAlgorithmException e) {
		}

	}

	/**
	 * md5处理后得到的含后缀名的文件名
	 * @param url
	 * @return
	 * @throws DigitLetterCodec
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	private String getImageFileName(String url) throws DigitLetterCodec,
			IOException, NoSuchAlgorithmException {

		// getBytes uses the platform default charset, so the same URL could map to a different
		// name under another charset.
		String md5 = md5(url.getBytes());

		if (md5 != null) {

			// Always 32 lowercase hex characters plus the ".welvovo" suffix.
			return md5 + ".welvovo";
		}

		return null;

	}

	/**
	 * md5处理后得到的十六进制字符串
	 * @param source
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private String md5(byte source[]) throws NoSuchAlgorithmException {

		char str[] = null;

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(source);

			byte tmp[] = messageDigest.digest();

			str = new char[16 * 2];

			int k = 0;

			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];

				// The byte is sign-extended to int before the shift, and & 0xf keeps only the high
				// nibble: byte 0xA7 gives 0xA then 7, written as "a7".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];

				str[k++] = hexDigits[byte0 & 0xf];

			}

			String temp = new String(str);

			// new String never yields null, so this always returns the 32-character hex string.
			return temp != null ? temp : null;

	}
}
