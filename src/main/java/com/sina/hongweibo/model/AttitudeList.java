/*
 * Builds a versioned list of AttitudeItem objects from a JSON object that holds a "ver" number and
 * an "attitudeList" array, passing each array element to the AttitudeItem JSON constructor.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttitudeList extends BaseModel implements Serializable
{
	private int ver;
    private List attitudeList;
    
    public int getVer()
	{
		return ver;
	}
	public List getAttitudeList()
	{
		return attitudeList;
	}

    public AttitudeList()
    {

    }

    public AttitudeList(JSONObject json)
    {
        super(json);
    
    }
    
    @Override
    public BaseModel parseJson(JSONObject jsonObj)
    {
        ver = jsonObj.optInt("ver");
        // The list is rebuilt on every parse, so a missing or non-array attitudeList leaves it
        // empty rather than null, and the items keep array order.
        attitudeList = new ArrayList();
        JSONArray jsonArray = jsonObj.optJSONArray("attitudeList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // parse each attitude
                JSONObject attitudeObj = jsonArray.optJSONObject(i);
                AttitudeItem item = new AttitudeItem(attitudeObj);
                if (item != null) {
                	attitudeList.add(item);
                }
            }
        }

        return this;
    }
}
