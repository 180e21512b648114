/*
 * Parses a paged JSON app list into a PagedResult with one AppItem per element of result, and
 * scales each size by 1024. A non-empty list is passed with the constructor's Context to
 * PackageUtil.updateItemStatuses before being returned. An empty list yields null.
 */
package com.sina.hongweibo.appmarket.parser;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.util.PackageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用列表解析器
 * 
 */
public class AppListParser extends BaseParser {
	/**
	 * Hides BaseParser's context, which stays null here because the no-argument super constructor
	 * runs.
	 */
	private Context context;

	public AppListParser(Context context) {
		this.context = context;
	}
	
	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;
		
		PagedResult pageResult = new PagedResult();
		JSONObject json;
		json = new JSONObject(content);
		pageResult.setPageIndex(json.optInt("total"));
		pageResult.setPageSize(json.optInt("offset"));
		pageResult.setTotalCount(json.optInt("num"));
		
		// A missing result array throws JSONException, and BaseParser.parse then returns null.
		JSONArray jsonArray = json.getJSONArray("result");
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonObj = (JSONObject)jsonArray.opt(i);
			AppItem item = new AppItem();
			item.setAppId(jsonObj.optInt("id"));
			item.setName(jsonObj.optString("name"));
			item.setIconUrl(jsonObj.optString("iconUrl"));
			item.setDescription(jsonObj.optString("description"));
			item.setSize(jsonObj.optLong("size") * 1024);
			item.setDownloadUrl(jsonObj.optString("downloadUrl"));
			item.setMarketName(jsonObj.optString("marketName"));
			item.setPackageName(jsonObj.optString("packageName"));
			item.setVersionCode(jsonObj.optInt("versionCode"));
			item.setVersionName(jsonObj.optString("versionName"));
			item.setLikes(jsonObj.optInt("likes"));
			item.setRating((float)jsonObj.optDouble("rating"));
		
			pageResult.addItem(item);
		}
		
		if(pageResult.getItems() != null && pageResult.getItems().size() > 0){
			// The call's return value is not used, so any status change must be made on the items
			// in this same list.
			PackageUtil.updateItemStatuses(context, pageResult.getItems());
			return pageResult;
		}else{
			return null;
		}
	}
	
	
}
