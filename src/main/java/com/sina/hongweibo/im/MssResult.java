package com.sina.hongweibo.im;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the media store (upload, piece upload, repost, info). code is 200 on success, the
 * server's error_code when it gives one, and the uploader's own codes (1 bad input, 2 network,
 * 400 no token) otherwise.
 */
public class MssResult {
	private int code;
	private String errorMessage;
	private String fileId;
	private String pieceId;
	private String uploadKey;
	private String serverPath;

	public MssResult() {
	}

	/** Reads fid, pid, upload_key, path, error_code and error; a body that is not JSON gives 2. */
	public MssResult(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			code = obj.optInt("error_code", 200);
			errorMessage = obj.optString("error", null);
			fileId = obj.optString("fid", null);
			pieceId = obj.optString("pid", null);
			uploadKey = obj.optString("upload_key", null);
			serverPath = obj.optString("path", null);
		} catch (JSONException e) {
			code = 2;
			errorMessage = json;
		} catch (NullPointerException e) {
			code = 2;
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.errorMessage = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getFileId() {
		return fileId;
	}

	public String getPieceId() {
		return pieceId;
	}

	public String getUploadKey() {
		return uploadKey;
	}

	public String getServerPath() {
		return serverPath;
	}
}
