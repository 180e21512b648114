/*
 * Holds one video record in public fields that mirror DBAdapter's columns. It builds that record
 * from a DBAdapter cursor row, a JSON object or string, a MediaStore video id, a content Uri or a
 * file path. The media-based constructors read path, display name, size and duration from the
 * media provider, then call ceratebitmap. ceratebitmap renders a 320x240 thumbnail, derives a .jpg
 * name and writes the image to the file that getImgFile prepares under 3gtv/image on external
 * storage. mContext, which ceratebitmap passes to User.getQuality, is set only by the constructors
 * that take a Context.
 */
package welvovo.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.land.Json;
import welvovo.land.Log;
import welvovo.util.image.VideoThumbnail;

public class DBInfo {
	/**
	 * Consecutive values 0 to 3 kept in mode; a new record starts at sendVideo.
	 */
	public static final int sendVideo = 0;
	public static final int sendImage = sendVideo + 1;
	public static final int sendJson = sendImage + 1;
	public static final int sendOk = sendJson + 1;

	/**
	 * Values 10 and 11 kept in status; a new record starts at statusPause.
	 */
	public static final int statusStart = 10;
	public static final int statusPause = statusStart + 1;

	/**
	 * Defaults are "" rather than null, so a fresh record satisfies DBAdapter's not-null text
	 * columns, and ceratebitmap can call equals on fileName.
	 */
	public String fileName = "";
	public String filePath = "";
	public String imageThumbnailsPath = "";
	public String videoName = "";// 显示的文件名
	public String videoJs = "";// 描述
	public String videoUrl = "";// 视频地址
	public String imgFileName = "";// 图片文件名

	private final String imgSuffix = ".jpg";
	private final String br = "\n";

	/**
	 * Stays -1 until filled from a database row or JSON; DBAdapter never writes it back.
	 */
	public long id = -1;
	public long fileSize = 0;
	public int duration = 0;
	public int videoSort = 1;
	public int mode = sendVideo;
	public int progress = 0;
	public int bool = 0;
	public int userId = -1;
	public int status = statusPause;
	/**
	 * Not a table column: only the JSON constructor sets it, from the "_restart" key.
	 */
	public boolean restart = false;

	private Context mContext;

	public DBInfo() {
	}

	public DBInfo(Context context, Uri uri) {
		mContext = context;
		initDBInfo(context, uri);
	}

	public DBInfo(Context context, String filePath) {
		mContext = context;
		initDBInfo(context, filePath);
	}

	/**
	 * Reads each key_all column by name, so column order in the cursor does not matter. The cursor
	 * must already sit on a row, as DBAdapter's queries leave it. restart keeps its default false.
	 */
	public DBInfo(Cursor cursor) {
		setId(cursor.getInt(cursor.getColumnIndex(DBAdapter._id)));
		setFileName(getString(cursor, DBAdapter._fileName));
		setFilePath(getString(cursor, DBAdapter._filePath));
		setFileSize(cursor.getLong(cursor.getColumnIndex(DBAdapter._fileSize)));
		setDuration(cursor.getInt(cursor.getColumnIndex(DBAdapter._duration)));
		setImageThumbnailsPath(cursor.getString(cursor
				.getColumnIndex(DBAdapter._imageThumbnailsPath)));
		setVideoSort(cursor
				.getInt(cursor.getColumnIndex(DBAdapter._videoSort)));
		setVideoName(getString(cursor, DBAdapter._videoName));
		setVideoJs(getString(cursor, DBAdapter._videoJs));
		setMode(cursor.getInt(cursor.getColumnIndex(DBAdapter._mode)));
		setProgress(cursor.getInt(cursor.getColumnIndex(DBAdapter._progress)));
		setVideoUrl(getString(cursor, DBAdapter._videoUrl));
		setImgFileName(getString(cursor, DBAdapter._imgFileName));
		setBool(cursor.getInt(cursor.getColumnIndex(DBAdapter._bool)));
		setUserId(cursor.getInt(cursor.getColumnIndex(DBAdapter._userId)));
		setStatus(cursor.getInt(cursor.getColumnIndex(DBAdapter._status)));
	}

	public DBInfo(Context context, long id) {
		mContext = context;
		ContentResolver cr = context.getContentResolver();
		// Looks up the external video entry whose _id equals id. The loop overwrites the fields on
		// each row, but _id is unique, so at most one row applies.
		Cursor cursor = cr.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id="
						+ id, null, null);
		// Logs whether the cursor exists and how many rows it holds.
		Log.pln((cursor != null)
				+ ":" + (cursor != null ? cursor.getCount() : "null"));
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
		} else {
			do {
				setFilePath(getString(cursor, "_data"));
				setFileName(getString(cursor, "_display_name"));
				setFileSize(cursor.getLong(cursor.getColumnIndex("_size")));
				setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
			} while (cursor.moveToNext());
			cursor.close();
		}
		// Runs even when nothing was found, in which case filePath is still "".
		ceratebitmap(getFilePath());
	}

	public DBInfo(String id, JSONObject json) {
		// Long.parseLong throws NumberFormatException for a non-numeric id. The JSON keys are
		// DBAdapter's column names plus "_restart".
		setId(Long.parseLong(id));
		setFileName(Json.doString(json.get(DBAdapter._fileName)));
		setFilePath(Json.doString(json.get(DBAdapter._filePath)));
		setFileSize(Json.doLong(json.get(DBAdapter._fileSize)));
		setDuration(Json.doInt(json.get(DBAdapter._duration)));
		setImageThumbnailsPath(Json.doString(json
				.get(DBAdapter._imageThumbnailsPath)));
		setVideoSort(Json.doInt(json.get(DBAdapter._videoSort)));
		setVideoName(Json.doString(json.get(DBAdapter._videoName)));
		setVideoJs(Json.doString(json.get(DBAdapter._videoJs)));
		setMode(Json.doInt(json.get(DBAdapter._mode)));
		setProgress(Json.doInt(json.get(DBAdapter._progress)));
		setVideoUrl(Json.doString(json.get(DBAdapter._videoUrl)));
		setImgFileName(Json.doString(json.get(DBAdapter._imgFileName)));
		setBool(Json.doInt(json.get(DBAdapter._bool)));
		setUserId(Json.doInt(json.get(DBAdapter._userId)));
		setStatus(Json.doInt(json.get(DBAdapter._status)));
		setRestart(Json.doBoolean(json.get("_restart")));
	}

	public DBInfo(String id, String json) {
		// The text must parse to a JSON object for the cast to succeed.
		this(id, (JSONObject) JSONValue.parse(json));
	}

	/**
	 * Scans every external video entry and matches on the part of filePath after the storage root.
	 * With root /mnt/sdcard, the path /mnt/sdcard/DCIM/a.mp4 gives /DCIM/a.mp4, which is then
	 * searched for inside each _data value. If the root is absent from filePath, indexOf gives -1
	 * and the substring starts at sdcard.length() - 1.
	 */
	private void initDBInfo(Context context, String filePath) {
		String[] PROJECTION = new String[] { "_data", "_display_name", "_size",
				"duration" };
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				null, null, null); // 查询所有
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String sdcard = Environment.getExternalStorageDirectory()
					.toString();
			String filename = filePath.substring(
					filePath.indexOf(sdcard) + sdcard.length(),
					filePath.length());
			do {
				String data = getString(cursor, "_data");
				// Each matching row overwrites the fields, so the last match in cursor order wins.
				// The given filePath is kept rather than the row's _data.
				if (data.indexOf(filename) != -1) {
					setFilePath(filePath);
					setFileName(getString(cursor, "_display_name"));
					setFileSize(cursor.getLong(cursor.getColumnIndex("_size")));
					setDuration(cursor
							.getInt(cursor.getColumnIndex("duration")));
				}
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
		}
		// The thumbnail is attempted even when no entry matched.
		ceratebitmap(filePath);
	}

	/**
	 * A null thumbnail leaves every field unchanged. Otherwise the name is fileName up to its
	 * first dot: clip.v2.mp4 becomes clip.jpg. An empty fileName falls back to a yyyyMMddHHmmssSSS
	 * timestamp plus .jpg. I/O errors are swallowed after imgFileName and imageThumbnailsPath are
	 * already set. When getImgFile returns "", opening the stream fails and lands in the
	 * FileNotFoundException catch.
	 */
	public void ceratebitmap(String filePath) {
		Bitmap bitmap = VideoThumbnail.createVideoThumbnail(
				filePath, 320, 240);// 获取视频的缩略图
		try {
			if (bitmap != null) {
				if (!this.fileName.equals("")) {
					int dot = fileName.indexOf(".");
					imgFileName = (dot >= 0 ? fileName.substring(0, dot) : fileName)
							+ imgSuffix;
				} else {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					imgFileName = format.format(new Date()) + imgSuffix;
				}
				imageThumbnailsPath = getImgFile(imgFileName);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(imageThumbnailsPath));
				bitmap.compress(Bitmap.CompressFormat.JPEG,
						User.getQuality(mContext), bos);
				bos.flush();
				bos.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	private void initDBInfo(Context context, Uri uri) {
		String[] PROJECTION = new String[] { "_data", "_display_name", "_size",
				"duration" };
		// The cast means this constructor needs an Activity as its context. Only the first row of
		// the Uri's result is read.
		Cursor cursor = ((Activity) context).managedQuery(uri, PROJECTION, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (default order)
		cursor.moveToFirst();
		String filePath = getString(cursor, "_data");
		setFilePath(filePath);
		String fileName = getString(cursor, "_display_name");
		setFileName(fileName);
		setFileSize(cursor.getLong(cursor.getColumnIndex("_size")));
		setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
		ceratebitmap(getFilePath());
	}

	/**
	 * Returns "" when external storage is not mounted. Otherwise it creates missing parent folders
	 * and deletes any file of the same name, so a new thumbnail replaces the old one. It then
	 * creates an empty file and returns its path.
	 */
	private String getImgFile(String fileName) {
		File file = null;
		String SDCardRoot = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			SDCardRoot = Environment.getExternalStorageDirectory().toString();
			file = new File(SDCardRoot + "/3gtv/image/" + fileName);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		return file == null ? "" : file.toString();
	}

	private String getString(Cursor c, String dangport) {
		// getColumnIndexOrThrow raises IllegalArgumentException for a missing column, unlike the
		// getColumnIndex calls elsewhere, which return -1.
		return c.getString(c.getColumnIndexOrThrow(dangport));
	}

	/**
	 * Builds one "name --> value" line per field for display or logging. _bool, _userId, _status
	 * and restart are left out.
	 */
	public String getBuffer() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(DBAdapter._id + " --> " + getId() + br);
		buffer.append(DBAdapter._fileName + " --> " + getFileName() + br);
		buffer.append(DBAdapter._filePath + " --> " + getFilePath() + br);
		buffer.append(DBAdapter._fileSize + " --> " + getFileSize() + br);
		buffer.append(DBAdapter._duration + " --> " + getDuration() + br);
		buffer.append(DBAdapter._imageThumbnailsPath + " --> "
				+ getImageThumbnailsPath() + br);
		buffer.append(DBAdapter._videoSort + " --> " + getVideoSort() + br);
		buffer.append(DBAdapter._videoName + " --> " + getVideoName() + br);
		buffer.append(DBAdapter._videoJs + " --> " + getVideoJs() + br);
		buffer.append(DBAdapter._mode + " --> " + getMode() + br);
		buffer.append(DBAdapter._progress + " --> " + getProgress() + br);
		buffer.append(DBAdapter._videoUrl + " --> " + getVideoUrl() + br);
		buffer.append(DBAdapter._imgFileName + " --> " + getImgFileName() + br);
		return buffer.toString();
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileNameFtp() {
		// Uses the last dot, unlike ceratebitmap's first dot: clip.v2.mp4 gives .mp4, and a name
		// with no dot gives "".
		return fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf("."), fileName.length());
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getVideoSort() {
		return videoSort;
	}

	public void setVideoSort(int videoSort) {
		this.videoSort = videoSort;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoJs() {
		return videoJs;
	}

	public void setVideoJs(String videoJs) {
		this.videoJs = videoJs;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgFileName() {
		return imgFileName;
	}

	public void setImgFileName(String imageUrl) {
		this.imgFileName = imageUrl;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getImageThumbnailsPath() {
		return imageThumbnailsPath;
	}

	public void setImageThumbnailsPath(String imageThumbnailsPath) {
		this.imageThumbnailsPath = imageThumbnailsPath;
	}

	public int getBool() {
		return bool;
	}

	public void setBool(int bool) {
		this.bool = bool;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}

}
