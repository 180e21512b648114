package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The JSON answer of the config and push calls: keys result (code), tab (-1 when absent), push
 * (optional) and data.
 */
public class ApiResult extends BaseModel implements Serializable {
	private int resultCode;
	private int configTab;
	private boolean hasPushValue;
	private int pushValue;
	private boolean data;

	public ApiResult() {
	}

	public ApiResult(String json) {
		super(json);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		resultCode = json.optInt("result");
		configTab = json.optInt("tab", -1);
		hasPushValue = json.has("push");
		pushValue = json.optInt("push");
		data = json.optBoolean("data");
		return this;
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getConfigTab() {
		return configTab;
	}

	public boolean hasPushValue() {
		return hasPushValue;
	}

	public int getPushValue() {
		return pushValue;
	}

	public boolean getData() {
		return data;
	}
}
