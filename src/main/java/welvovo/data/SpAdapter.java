/*
 * Persists upload records as JSON strings in a key-value store named "welvovo_db", one entry per
 * record. inserData draws a new id from the clock, getContentValues serializes the record's
 * fields, and the id becomes the entry's key as a decimal string. updateData overwrites the entry
 * under the record's own id. getAllDBInfo reads every entry back in key order, and getContactsBy
 * and deleteTitle reach a single entry by key.
 */
package welvovo.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.land.Log;

/**
 * Stores each DBInfo record as one JSON string in the "welvovo_db" store, keyed by the record id
 * written as a decimal string.
 */
public class SpAdapter {
	/** 文件id **/
	public static final String _id = "_id";
	/** 文件Name **/
	public static final String _fileName = "_fileName";
	/** 媒体文件路径 **/
	public static final String _filePath = "_filePath";
	/** 文件大小 **/
	public static final String _fileSize = "_fileSize";
	/** 媒体时长 **/
	public static final String _duration = "_duration";
	/** 视频略缩图 **/
	public static final String _imageThumbnailsPath = "_imageThumbnailsPath";
	/** 视频分类 **/
	public static final String _videoSort = "_videoSort";
	/** 视频分类Name **/
	public static final String _videoName = "_videoName";
	/** 视频标题Js **/
	public static final String _videoJs = "_videoJs";
	/** Upload Mode上传模式 **/
	public static final String _mode = "_mode";
	/** Upload进度 **/
	public static final String _progress = "_progress";
	/** VideoUrl **/
	public static final String _videoUrl = "_videoUrl";
	/** ImageFileName **/
	public static final String _imgFileName = "_imgFileName";
	/** Video来源 是否选择拍摄或者录制 true:选择 ,false:拍摄或录制 **/
	public static final String _bool = "_bool";
	/** 用户或游客的id **/
	public static final String _userId = "_userId";
	/** 状态 **/
	public static final String _status = "_status";
	/** 是否重新启动一个新的上传任务 **/
	public static final String _restart = "_restart";

	private MySP sp = null;

	/** 最近一次生成的记录id **/
	private static long lastId = 0;

	public SpAdapter(Context context) {
		sp = new MySP(context, "welvovo_db");
	}

	/**
	 * 生成json格式的数据
	 */
	@SuppressWarnings("unchecked")
	public String getContentValues(DBInfo dbInfo) {
		// The id is left out of the JSON because the entry key carries it; DBInfo is rebuilt from
		// both the key and this object.
		JSONObject json = new JSONObject();
		json.put(_fileName, dbInfo.getFileName());
		json.put(_filePath, dbInfo.getFilePath());
		json.put(_fileSize, dbInfo.getFileSize());
		json.put(_duration, dbInfo.getDuration());
		json.put(_imageThumbnailsPath, dbInfo.getImageThumbnailsPath());
		json.put(_videoSort, dbInfo.getVideoSort());
		json.put(_videoName, dbInfo.getVideoName());
		json.put(_videoJs, dbInfo.getVideoJs());
		json.put(_mode, dbInfo.getMode());
		json.put(_progress, dbInfo.getProgress());
		json.put(_videoUrl, dbInfo.getVideoUrl());
		json.put(_imgFileName, dbInfo.getImgFileName());
		json.put(_bool, dbInfo.getBool());
		json.put(_userId, dbInfo.getUserId());
		json.put(_status, dbInfo.getStatus());
		json.put(_restart, dbInfo.isRestart());
		return json.toJSONString();
	}

	/**
	 * 增加数据
	 */
	public long inserData(DBInfo dbInfo) {
		long id;
		// Locking on the class, with the static lastId, keeps ids unique across every SpAdapter
		// instance in the process: if two inserts format to the same millisecond value N, the
		// second gets N+1.
		synchronized (SpAdapter.class) {
			id = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS")
					.format(new Date()));
			if (id <= lastId)
				id = lastId + 1;
			lastId = id;
		}
		String keyId = Long.toString(id);
		sp.put(keyId, getContentValues(dbInfo));
		return id;
	}

	/**
	 * 更新数据
	 */
	public void updateData(DBInfo dbInfo) {
		// Writes under the record's current id, so an id with no entry creates one rather than
		// failing.
		sp.put(Long.toString(dbInfo.getId()), getContentValues(dbInfo));
	}

	/**
	 * 取得所有记录
	 */
	@SuppressWarnings("unchecked")
	public DBInfo[] getAllDBInfo() {
		// Every value is taken to be a JSON string. The array is sized by the entry count, so an
		// entry whose value is empty or fails to parse leaves a null slot that callers must skip.
		Map<String, String> map = (Map<String, String>) sp.getAll();
		DBInfo[] db = new DBInfo[map.size()];
		String[] keyId = new String[map.size()];
		Set<String> s = map.keySet();
		Iterator<String> it = s.iterator();

		int i = 0;
		while (it.hasNext()) {
			keyId[i] = it.next();
			i++;
		}
		// Sorting the keys as strings puts ids of equal length in numeric order, so records from
		// inserData come out oldest first.
		Arrays.sort(keyId);

		for (int j = 0, length = db.length; j < length; j++) {
			Log.pln("keyId = " + keyId[j]);
			String value = map.get(keyId[j]);
			if (value != null && !value.equals("")) {
				JSONObject json = (JSONObject) JSONValue.parse(value);
				if (json != null)
					db[j] = new DBInfo(keyId[j], json);
			}
		}
		return db;
	}

	/**
	 * 按key删除记录
	 */
	public boolean deleteTitle(String key) {
		Log.pln(key);
		return sp.remove(key);
	}

	/**
	 * 按id取得记录
	 */
	public DBInfo getContactsBy(String key) {
		// Returns null when the key is absent or its value is empty.
		String value = sp.get(key, null);
		return (value != null && !value.equals("")) ? new DBInfo(key,
				value) : null;
	}
}
