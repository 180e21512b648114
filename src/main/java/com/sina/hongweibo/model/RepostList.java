/*
 * Parses a page of reposts from JSON. It reads total_number, turns the "reposts" array into Repost
 * objects in array order, and reads next_cursor.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepostList extends BaseModel implements Serializable{
	public List reposts;
	public int total;
	public long nextCursor;
	
	public RepostList() {
		
	}
	
	public RepostList(String jsonStr) {
		super(jsonStr);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		// A new list on each call, so reparsing replaces the earlier entries instead of appending
		// to them.
		reposts = new ArrayList();
		total = json.optInt("total_number");
		JSONArray items = json.optJSONArray("reposts");
		if (items != null) {
			for (int i = 0; i < items.length(); ++i) {
				JSONObject item = items.optJSONObject(i);
				// Entries that are not objects are skipped, so reposts.size() can be smaller than
				// the array length.
				if (item != null) {
					Repost repost = new Repost(item);
					if (repost != null) {
						reposts.add(repost);
					}
				}
			}
		}
		// A missing next_cursor gives 0.
		nextCursor = json.optLong("next_cursor");
		return this;
	}

}
