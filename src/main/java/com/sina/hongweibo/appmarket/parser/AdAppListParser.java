/*
 * Builds a PagedResult of RecommendApp entries from a JSON list reply, then removes entries
 * through PackageUtil.filterUpdatable using the Context given at construction. The header counts
 * go into the paging fields and each element of result becomes one item. A reply with no elements
 * yields null, but a list that the filter empties is still returned.
 */
package com.sina.hongweibo.appmarket.parser;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.util.PackageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAppListParser extends BaseParser {

	/**
	 * Hides BaseParser's context, which stays null here because the implicit no-argument super
	 * constructor runs.
	 */
	private Context context;

	public AdAppListParser(Context context) {
		this.context = context;
	}

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;
		PagedResult pageResult;
		JSONObject json;

		pageResult = new PagedResult();
		json = new JSONObject(content);
		// Header keys land in differently named setters: total goes to page index, offset to page
		// size and num to total count.
		pageResult.setPageIndex(json.optInt("total"));
		pageResult.setPageSize(json.optInt("offset"));
		pageResult.setTotalCount(json.optInt("num"));
		// getJSONArray throws JSONException when result is missing, and BaseParser.parse then
		// returns null.
		JSONArray jsonArray = json.getJSONArray("result");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			RecommendApp recommendedItem = new RecommendApp();
			recommendedItem.setAppId(jsonObj.optInt("appID"));
			recommendedItem.setName(jsonObj.optString("name"));
			recommendedItem.setIconUrl(jsonObj.optString("iconUrl"));
			recommendedItem.setDescription(jsonObj.optString("description"));
			// The reply's size is scaled by 1024, so 300 becomes 307200.
			recommendedItem.setSize(jsonObj.optLong("size") * 1024); // 应用大小
			recommendedItem.setDownloadUrl(jsonObj.optString("downloadUrl"));
			recommendedItem.setVersionCode(jsonObj.optInt("versionCode"));
			recommendedItem.setVersionName(jsonObj.optString("versionName"));
			recommendedItem.setMarketName(jsonObj.optString("marketName"));
			recommendedItem.setPackageName(jsonObj.optString("packageName"));
			recommendedItem.setAdImage(jsonObj.optString("adimg"));
			recommendedItem.setIsLike(jsonObj.optInt("islike"));
			String likes = jsonObj.optString("likes");
			// likes is parsed only when non-empty, and a missing value leaves the item's default.
			// A non-numeric value throws NumberFormatException, which BaseParser.parse does not
			// catch.
			if(!likes.equals("")){
				recommendedItem.setLikes(Integer.parseInt(likes));
			}
			recommendedItem.setRating((float) jsonObj.optDouble("rating"));
			recommendedItem.setWeiboIcon(jsonObj.optString("weiboIcon"));
			recommendedItem.setWeiboName(jsonObj.optString("weiboName"));
			recommendedItem.setWeiboInfo(jsonObj.optString("weiboInfo"));
			recommendedItem.setAdvId(jsonObj.optString("advID"));

			pageResult.addItem(recommendedItem);
		}

		if (pageResult.getItems() != null && pageResult.getItems().size() > 0) {
			int beforeCount = pageResult.getItems().size();
			pageResult.setItems(PackageUtil.filterUpdatable(context, pageResult.getItems()));
			int afterCount = pageResult.getItems().size();
			// number of items removed by the filter
			if(afterCount < beforeCount){
				int count = beforeCount - afterCount;
				// The number of removed entries goes into the total-pages slot: 10 parsed and 7
				// left stores 3. When nothing is removed, the slot is not set.
				pageResult.setTotalPages(count);
			}
			return pageResult;
		} else {
			return null;
		}
	}

}
