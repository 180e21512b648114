/*
 * Holds a list of UserEntry objects and a total count. It is built either from an existing list or
 * from a JSON object whose user_list array holds unread-user records.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListResult extends BaseModel implements Serializable{
	
	public List users;
	public int totalNumber;
	
	public UserListResult(){
	}
	public UserListResult(List users) {
		// A null list becomes an empty list with a total of 0; otherwise the total is the list's
		// size when the list is passed in.
		if (users == null) {
			this.users = new ArrayList();
			this.totalNumber = 0;
		} else {
			this.users = users;
			this.totalNumber = users.size();
		}
	}
	
	public UserListResult(String jsonStr) {
		super(jsonStr);
	}
	
	@Override
	public BaseModel initFromJsonObject(JSONObject jobject) {
		// Taken from the JSON field rather than counted from the list, so it can differ from
		// users.size().
		this.totalNumber = jobject.optInt("totalNumber");
		JSONArray jsonArr = jobject.optJSONArray("user_list");
		this.users = new ArrayList();
		if(jsonArr != null){
			long time = System.currentTimeMillis();
			for(int i = 0; i < jsonArr.length(); i++){
				JSONObject obj = jsonArr.optJSONObject(i);
				if(obj!=null){
					UnreadUserInfo uInfo = new UnreadUserInfo(obj);
					if(uInfo!=null){
						// Each user gets the parse time minus its index, so earlier entries get
						// larger times: with time T, entries 0, 1 and 2 get T, T-1 and T-2, and
						// sorting by time descending keeps the array order.
						uInfo.user.time = time - i;
						this.users.add(uInfo.user);
					}
				}
			}
		}
		return this;
	}
}
