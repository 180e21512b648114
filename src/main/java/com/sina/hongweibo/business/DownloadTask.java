/*
 * Runs one package download on a background thread and reports it to the rest of the app through
 * broadcasts sent via the DownloadManager. doInBackground takes the URI, file name, package and
 * app name, picks a download folder under the external directory (or the internal one when that is
 * empty), checks that the target stays inside that folder, then calls downloadFile. downloadFile
 * fetches the file as ranged requests appended to a ".temp" file, broadcasting progress between
 * chunks and renaming the temp file once the total length is reached. A result broadcast removes
 * the package from manager.activeDownloads under its lock and posts a DownloadToastRunnable to
 * manager.handler.
 */
package com.sina.hongweibo.business;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.sina.hongweibo.R;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import sudroid.TextUtils;

/*package*/ class DownloadTask extends AsyncTask<String, Void, Void>
{
	/**
	 * Supplies sendBroadcast, string resources, the activeDownloads map and the handler that shows
	 * the result toast.
	 */
	final DownloadManager manager;
	/**
	 * Set by sendResultBroadcast on failure and read by DownloadToastRunnable to build the toast
	 * text.
	 */
	String errorMessage = null;
	String appName;
	/**
	 * Checked before each ranged request; when true the loop sends the cancel broadcast, stops,
	 * and the fail broadcast is suppressed.
	 */
	boolean cancelled = false;
	
	/**
	 * uri, fileName and pkg are filled in doInBackground and copied into every broadcast as
	 * extras.
	 */
	private String uri;
	private String fileName;
	private String pkg;
	
	DownloadTask(DownloadManager manager) 
	{
		this.manager = manager;
	}

	@Override
	protected Void doInBackground(String... params) 
	{
		String outfile=null;
		if(TextUtils.isEmpty(DownloadManager.externalDir)) 
		{  
			outfile = DownloadManager.internalDir+ "/sina/weibo/download/";
		} 
		else 
		{  
			outfile =DownloadManager.externalDir+ "/sina/weibo/download/";

		}
		// Expects exactly four params in this order: URI, file name, package, app name.
		uri = params[0];
		fileName = params[1];
		pkg = params[2];
		appName = params[3];
		try 
		{
			File f = new File(outfile);
			if (!f.exists()) 
			{
				f.mkdirs();
			}
			outfile += fileName;
			// A name such as "../x.apk" resolves outside the download folder and is reported as a
			// failed download before any start broadcast.
			if (!isInside(f, new File(outfile)))
			{
				throw new IOException("Invalid file name: " + fileName);
			}
			
			sendStartBroadcast();
			
			downloadFile(uri, "GET", null, manager, outfile);
			
		} 
		catch (IOException e) 
		{
			// Each failure is broadcast with its exception, so errorMessage comes from
			// AppUtils.formatError instead of the generic template.
			sendResultBroadcast(false, e);
			AppUtils.logError(e);
		} 
		catch (NetworkException e) 
		{
			sendResultBroadcast(false, e);
			AppUtils.logError(e);
		} 
		catch (NetworkException2 e) 
		{
			sendResultBroadcast(false, e);
			AppUtils.logError(e);
		} 
		catch (ServerException e) 
		{
			sendResultBroadcast(false, e);
			AppUtils.logError(e);
		}
		
		return null;
	}
	
	/**
	 * Compares canonical paths, and the trailing separator keeps ".../download" from matching
	 * ".../downloads/x". Example: ".../download/app.apk" passes, while ".../download/../app.apk"
	 * canonicalizes to ".../weibo/app.apk" and fails. An empty file name also fails, because the
	 * target then equals the folder without a trailing separator.
	 */
	private static boolean isInside(File dir, File target) throws IOException
	{
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Removes the package from activeDownloads before broadcasting; unlike a result broadcast, no
	 * toast is posted.
	 */
	protected void sendCancelBroadcast()
	{
		synchronized (manager.activeDownloads) 
		{
			manager.activeDownloads.remove(pkg);
		}
		
		Intent intent = new Intent("com.sina.hongweibo.download.cancel");
		intent.putExtra("key_download_uri", uri);
		intent.putExtra("key_download_file_name", fileName);
		intent.putExtra("key_download_pkg", pkg);
		
		manager.sendBroadcast(intent);
	}
	
	public void sendStartBroadcast()
	{
		Intent intent = new Intent("com.sina.hongweibo.download.start");
		intent.putExtra("key_download_uri", uri);
		intent.putExtra("key_download_file_name", fileName);
		intent.putExtra("key_download_pkg", pkg);
		
		manager.sendBroadcast(intent);
	}
	
	/**
	 * On failure with an exception the message is formatted from it. With a null exception the
	 * intent is flagged "key_download_error_invalid" and the template with appName is used.
	 */
	public void sendResultBroadcast(boolean success, Exception e)
	{
		Intent intent;
		
		if( success )
		{
			intent = new Intent("com.sina.hongweibo.download.success");
		}
		else
		{
			intent = new Intent("com.sina.hongweibo.download.fail");
			if(e != null)
			{
				errorMessage = AppUtils.formatError(manager.getApplicationContext(), AppUtils.getErrorMessage(e));
			}
			else
			{
				intent.putExtra("key_download_error_invalid", true);
				errorMessage = String.format(manager.getString(R.string.download_failed_template), appName);
			}
			intent.putExtra("key_download_error", errorMessage);
		}
		
		intent.putExtra("key_download_uri", uri);
		intent.putExtra("key_download_file_name", fileName);
		intent.putExtra("key_download_pkg", pkg);
		
		manager.sendBroadcast(intent);
		
		synchronized (manager.activeDownloads) 
		{
			manager.activeDownloads.remove(pkg);
		}
		
		// The toast runs on the handler's thread, not on this background thread.
		manager.handler.post(new DownloadToastRunnable(this, success));
	}
	
	/**
	 * step is only sent while the total exceeds the bytes received, so it stays within 0..99.
	 */
	public void sendProgressBroadcast(int step)
	{
		Intent intent = new Intent("com.sina.hongweibo.download.update");
		intent.putExtra("key_download_uri", uri);
		intent.putExtra("key_download_file_name", fileName);
		intent.putExtra("key_download_pkg", pkg);
		intent.putExtra("key_download_step", step);
		
		manager.sendBroadcast(intent);
	}
	
	long progress;
	
	// Downloads the file in ranged chunks, resuming from the ".temp" file
		public void downloadFile(String aUrl, final String aAction, final Bundle aParams,
				Context aContext, final String outfile)
				throws IOException, NetworkException, NetworkException2, ServerException {
			File file = new File(outfile);
			// check if file is downloaded
			if (!file.exists()) {
				File tmp = new File(outfile + ".temp");
				// Append mode together with startData = tmp.length() resumes a partial download
				// from where the temp file ends.
				FileOutputStream fos = new FileOutputStream(tmp, true);
				final String language = NetworkUtils.getLanguage(aContext);
				final HttpClient client = NetworkUtils.createHttpClient(aContext);
				if (!"GET".equals(aAction)) {
					return;
				}

				if (!"GET".equals(aAction)) {
					throw new NetworkException("Invalid HTTP method");
				}

				final StringBuilder url = new StringBuilder();
				String[] strings = aUrl.split("\\?");
				if (strings.length == 2) {
					url.append(strings[0]).append("?");
					String dataPart = strings[1];
					strings = dataPart.split("&");
					boolean firstData = true;
					for (String s : strings) {
						String[] data = s.split("=");
						if (firstData) {
							firstData = false;
						} else {
							url.append("&");
						}

						if (data.length != 2) {
							url.append(s);
						} else {
							url.append(URLEncoder.encode(data[0]))
									.append("=")
									.append(URLEncoder.encode(data[1]));
						}
					}

					if (aParams != null) {
						url.append(NetworkUtils.buildQueryString(aParams));
					}
				} else {
					url.append(aUrl);
					if (aParams != null) {
						url.append("?").append(
								NetworkUtils.buildQueryString(aParams));
					}
				}
				if (url.indexOf("?") > 0) {
					url.append("&lang=" + language);
				} else {
					url.append("?lang=" + language);
				}
				HttpGet request = null;
				// Connect to server
				HttpResponse response = null;
				long endSize = (long) 0;
				long tag = 0;
				long startData = tmp.length();
				try {
					while (true) {
						if (cancelled) {
							sendCancelBroadcast();
							break;
						}
						StringBuilder builder = new StringBuilder();
						// size of one requested range
						long defaultSize = 30720L;

						// Example: with startData 0 the header is "bytes=0-30720". HTTP ranges are
						// inclusive, so that asks for 30721 bytes, and startData then advances by
						// the returned Content-Length so the next range starts right after it.
						endSize = (long) (defaultSize + startData);
						builder.append("bytes");
						builder.append("=");
						builder.append(startData);
						builder.append("-");
						builder.append(endSize);

						request = new HttpGet(aUrl);

						request.addHeader("Range", builder.toString());
						System.out.println(builder.toString());
						try {
							response = client.execute(request);
						} catch (NullPointerException e) {
							response = client.execute(request);
						}

						final StatusLine statusLine = response.getStatusLine();
						final int statusCode = statusLine.getStatusCode();
						if (statusCode == Constants.httpOk
								|| statusCode == Constants.httpPartialContent) {
							final HttpEntity entity = response.getEntity();
							if (entity != null) {
								Header contentType = entity.getContentType();
								// A missing Content-Type is accepted; any other type than the APK
								// MIME type aborts as a NetworkException.
								if (contentType != null
										&& !"application/vnd.android.package-archive"
												.equals(contentType.getValue())) {
									throw new NetworkException(String.format(
											"Invalid response from server: %s",
											statusLine.toString()));
								}
							}
							Header[] headers = response.getHeaders("Content-Range");
							Header[] lenHeaders = response
									.getHeaders("Content-Length");
							// without Content-Range the whole file is written at once
							if (headers == null || headers.length == 0) {
								FileOutputStream out = new FileOutputStream(file, false);
								try {
									entity.writeTo(out);
								} finally {
									out.close();
								}
								tmp.delete();
								sendResultBroadcast(true, null);
								return;
							}
							entity.writeTo(fos);
							// The value after '/' is the total length. Example: for "bytes
							// 0-30720/1048576", tag becomes 1048576, startData becomes 30721, and
							// progress is 100*30721/1048576 = 2 by integer division.
							String range = headers[0].getValue();
							int pos = range.indexOf('/');
							String rangeStart = range.substring(0, pos);
							String rangeEnd = range.substring(pos + 1);
							tag = Long.parseLong(rangeEnd);
							// Advances by the Content-Length header of this response, not by the
							// bytes actually written.
							startData += Long.parseLong(lenHeaders[0].getValue());
							if (tag > startData) {
								progress = (100 * startData / tag);
								sendProgressBroadcast((int)progress);
								System.out.println("step:"+progress);
								continue;
							} else
								break;
						} else {
							throw new NetworkException(String.format(
									"Invalid response from server: %s",
									statusLine.toString()));
						}
					}
					// Success needs the received count to equal a non-zero total. Otherwise
					// (cancellation or overshoot) the temp file is deleted and a generic failure
					// is sent, but only when not cancelled.
					if (tag == startData && tag != 0) {
						tmp.renameTo(file);
						sendResultBroadcast(true, null);
					} else {
						// 如果已经暂停了，则不发送失败广播
						if(!cancelled)
						{
							if (tmp != null) {
								tmp.delete();
							}
							sendResultBroadcast(false, null);
						}
					}

				} catch (IOException e) {
					// I/O errors during the transfer are rethrown as NetworkException and reported
					// by doInBackground.
					throw new NetworkException(e);
				} finally {
					// Runs on every exit, including the early return after a full-body write, so
					// the client is shut down and the temp stream closed.
					if (client != null) {
						// Close the connection when finished.
						client.getConnectionManager().shutdown();
					}
					fos.close();
				}
			}
		}
}
