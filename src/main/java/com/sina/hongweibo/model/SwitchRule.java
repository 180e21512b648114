/*
 * Holds a switch rule read from a JSON object: start and end times kept as strings, a switch
 * state, language, zone, an open flag, a display value, and the source JSON text. Missing keys
 * give empty strings or 0. open is true only when the open key equals 1.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class SwitchRule extends BaseModel {
	private String json;	
	private String startTime;	
	private String endTime;	
	private int switchState;	
	private String lang; // language	
	private String zone;	
	private boolean open;	
	private int display;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getSwitchState() {
		return switchState;
	}

	public boolean isOpen() {
		return open;
	}

	public SwitchRule() {
	}
	
	public SwitchRule(JSONObject jobject) {
		super(jobject);
	}
	
	@Override
	public BaseModel initFromJsonObject(JSONObject jobject) {
		// Keeps the exact source text alongside the parsed fields.
		this.json = jobject.toString();
		
		this.startTime = jobject.optString("start");
		this.endTime = jobject.optString("end");
		this.switchState = jobject.optInt("switch");
		this.lang = jobject.optString("lang");
		this.zone = jobject.optString("zone");
		// Any other value, such as 2, or a missing key, gives false.
		this.open = jobject.optInt("open") ==1?true:false;
		this.display = jobject.optInt("display");
		
		return this;
	}

}
