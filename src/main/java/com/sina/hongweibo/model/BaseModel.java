package com.sina.hongweibo.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * Base of the models read from the JSON answers of the API. Each subclass overrides one of the
 * parse methods below; the others hand on to it.
 */
public abstract class BaseModel {
	/** The text this model was built from, for error reports. */
	protected transient String rawText;

	public BaseModel() {
	}

	public BaseModel(String json) {
		rawText = json;
		initFromJsonString(json);
	}

	public BaseModel(JSONObject json) {
		initFromJsonObject(json);
	}

	public BaseModel initFromJsonString(String json) {
		return parseJsonString(json);
	}

	public BaseModel parseJsonString(String json) {
		try {
			return initFromJsonObject(new JSONObject(json));
		} catch (JSONException e) {
			throw new NetworkException2(json, e);
		}
	}

	public BaseModel initFromJsonObject(JSONObject json) {
		return parseJson(json);
	}

	public BaseModel parseJson(JSONObject json) {
		return parse(json);
	}

	public BaseModel parse(JSONObject json) {
		return this;
	}
}
