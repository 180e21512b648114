/*
 * Holds one attitude option read from a JSON object: a numeric id, a title, and a full and a small
 * image URL. Only the id and the URL have getters.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AttitudeItem extends BaseModel implements Serializable
{
	private int id;
    private String title;
    private String url;
    private String smallUrl;
    
	public int getId()
	{
		return id;
	}
	public String getUrl()
	{
		return url;
	}    
    
    public AttitudeItem()
    {
    }

    public AttitudeItem(JSONObject jsonObj)
    {
        super(jsonObj);
    }
    
    @Override
    public BaseModel parseJson(JSONObject jsonObj)
    {
        // Missing keys give 0 and "", so an empty object yields id 0 and empty strings.
        id = jsonObj.optInt("id");
        title = jsonObj.optString("title");
        url = jsonObj.optString("url");
        smallUrl = jsonObj.optString("small_url");
        return this;
    }
    
    
}
