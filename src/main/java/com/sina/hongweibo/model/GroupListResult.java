/*
 * Parses a JSON response whose "lists" array holds group entries, converting each one through
 * GroupListItem.toGroup. The results take the same shape GroupCategories uses: names and groupIds
 * as parallel arrays, plus groupsById keyed by id. Here there is only one row. toList returns the
 * groups in the map.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListResult extends BaseModel implements Serializable {
	public String[] names;
	public String[][] groupIds;
	public int total;
	public HashMap groupsById;

	@Override
	public BaseModel parseJson(JSONObject json) {
		return parse(json);
	}

	public GroupListResult() {
		groupsById = new HashMap();
	}

	public GroupListResult(String str) {
		super(str);
	}

	public GroupListResult parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		total = json.optInt("total_number");
		// Only the no-argument constructor creates the map, so it may still be null here.
		if (groupsById == null) {
			groupsById = new HashMap();
		}
		JSONArray groupsJson = json.optJSONArray("lists");
		if (groupsJson == null) {
			// A missing "lists" array makes parse return null after total is set.
			return null;
		} else {
			// all lists are kept in a single unnamed section
			names = new String[1];
			groupIds = new String[1][];
			// The loop runs exactly once, for row 0. With 3 entries in "lists", groupIds[0] has
			// length 3 and names[0] is "".
			for (int i = 0; i < 1; i += 1) {
				int N = groupsJson.length();
				groupIds[i] = new String[N];
				names[i] = "";
				for (int j = 0; j < N; j += 1) {
					JSONObject tplJson = groupsJson.optJSONObject(j);
					Group g = new GroupListItem(tplJson).toGroup();
					if(g != null) {
						// Entries with equal idstr replace each other in the map, while each
						// position in groupIds[0] still records the id.
						groupsById.put(g.groupId, g);
						groupIds[i][j] = g.groupId;
					}
				}
			}
		}
		return this;
	}

	public ArrayList toList() throws JSONException {
		ArrayList groups = new ArrayList();
		// The order is whatever the HashMap yields, not the order of the "lists" array.
		for (Group group : (Collection<Group>) groupsById.values()) {
			groups.add(group);
		} // end for
		return groups;
	}
}
