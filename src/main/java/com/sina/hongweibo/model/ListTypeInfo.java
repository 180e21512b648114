/*
 * Holds a "type" and "list_id" pair taken from JSON. parseJson returns itself, or returns null for
 * null json and leaves the fields unchanged.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ListTypeInfo extends BaseModel implements Serializable{
	private int type;
	private int listId;
	public ListTypeInfo(){
		
	}
	public ListTypeInfo(JSONObject json){
		super(json);
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getListId() {
		return listId;
	}
	public void setListId(int listId) {
		this.listId = listId;
	}
	@Override
	public BaseModel parseJson(JSONObject json) {
		ListTypeInfo listTypeInfo = this;
		if(json == null){
			listTypeInfo = null;
		}else{
			// optInt gives 0 when a key is absent or not numeric.
			type = json.optInt("type");
			listId = json.optInt("list_id");
		}
		return listTypeInfo;
	}
}
