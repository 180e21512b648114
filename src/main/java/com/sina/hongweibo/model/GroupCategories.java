/*
 * Parses a JSON group listing sorted into titled categories, turning each entry into a Group
 * through GroupJson.toGroup. parse fills titles and groupIds as parallel arrays with one row per
 * category. It also stores each Group in groupsById under its mapped id, so each row holds keys
 * into that map. getGroups and getVisibleGroups read the map, and clear empties it and drops the
 * arrays.
 */
package com.sina.hongweibo.model;

import com.sina.hongweibo.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCategories extends BaseModel implements Serializable {
	public String[] titles;
	public String[][] groupIds;
	public int total;
	/**
	 * A raw map from group id to Group. A later group with the same id replaces the earlier one.
	 */
	public HashMap groupsById;

	@Override
	public BaseModel parseJson(JSONObject json) {
		return parse(json);
	}

	public GroupCategories() {
		groupsById = new HashMap();
	}

	public GroupCategories(String str) {
		super(str);
	}

	public GroupCategories parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		total = json.optInt("total_number");
		// Only the no-argument constructor creates the map, so it may still be null here.
		if (groupsById == null) {
			groupsById = new HashMap();
		}
		JSONArray groupsJson = json.optJSONArray("groups");
		if (groupsJson == null) {
			// A missing "groups" array makes parse return null, although total has already been
			// set.
			return null;
		} else {
			int L = groupsJson.length();
			titles = new String[L];
			groupIds = new String[L][];
			for (int i = 0; i < L; i += 1) {
				JSONObject groupJson = groupsJson.optJSONObject(i);
				// An entry that is not an object leaves titles[i] and groupIds[i] null.
				if (groupJson != null) {
					String title = groupJson.optString("title");
					JSONArray gt = groupJson.optJSONArray("group");
					int N = gt == null ? 0 : gt.length();
					groupIds[i] = new String[N];
					titles[i] = title;
					for (int j = 0; j < N; j += 1) {
						JSONObject tplJson = gt.optJSONObject(j);
						Group g = new GroupJson(tplJson).toGroup();
						if(g != null) {
							// Ids that map to the same short id, for example two ids both
							// containing "10001", become "1" and overwrite each other in the map,
							// while each row still lists "1".
							groupsById.put(g.groupId, g);
							groupIds[i][j] = g.groupId;
						}
					}
				}
			}
		}
		return this;
	}

	public void clear() {
		groupsById.clear();
		this.total = 0;
		this.titles = null;
		this.groupIds = null;
	}

	public ArrayList getGroups() {
		ArrayList groups = new ArrayList();
		// Order follows the HashMap, not the JSON. The groupIds rows keep the original order.
		for (Group group : (Collection<Group>) groupsById.values()) {
			groups.add(group);
		} // end for
		return groups;
	}
	
	public ArrayList getVisibleGroups() {
		ArrayList groups = new ArrayList();
		for (Group group : (Collection<Group>) groupsById.values()) {
			// Excludes ids starting with "1" and single-character ids such as the mapped "2" or
			// "4". Only groups whose userId equals AppConfig.currentConfig.uid are kept.
			if(!group.groupId.startsWith("1") && group.groupId.length() != 1 && group.userId.equals(AppConfig.currentConfig.uid)) {
				groups.add(group);
			}
		} // end for
		return groups;
	}
	
}
