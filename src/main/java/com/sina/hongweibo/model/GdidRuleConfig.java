/*
 * Pairs a gdid string with a SwitchRule read from a JSON object. Each field is set only when its
 * key is present, so an absent key leaves that field unchanged, which is null on a new instance.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class GdidRuleConfig extends BaseModel {
	private String gdid;
	private SwitchRule rule;
	
	public String getGdid() {
		return gdid;
	}

	public SwitchRule getRule() {
		return rule;
	}

	public GdidRuleConfig() {
	}
	
	public GdidRuleConfig(JSONObject jobject) {
		super(jobject);
	}
	
	@Override
	public BaseModel initFromJsonObject(JSONObject jobject) {
		if(jobject.has("gdid")){
			this.gdid = jobject.optString("gdid");
	}
		if(jobject.has("rule")){
			// optJSONObject gives null when rule is not an object, and that value goes straight to
			// the SwitchRule constructor.
			JSONObject ruleObj = jobject.optJSONObject("rule");
			this.rule = new SwitchRule(ruleObj);
		}
		return this;
	}
	
}
