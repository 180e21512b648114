/*
 * Parses a paged JSON category list into a PagedResult. It copies the paging header fields and
 * makes one AppInfoBean per element of result. It returns null when result is empty, and a missing
 * result array ends in null through BaseParser.parse.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.AppInfoBean;
import com.sina.hongweibo.appmarket.data.PagedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser extends BaseParser {
	public CategoryParser() {
		super();
	}

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;
		PagedResult pageResult;
		JSONObject json;

		pageResult = new PagedResult();
		json = new JSONObject(content);
		pageResult.setPageIndex(json.optInt("total"));
		pageResult.setPageSize(json.optInt("offset"));
		pageResult.setTotalCount(json.optInt("num"));

		JSONArray jsonArray = json.getJSONArray("result");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			AppInfoBean item = new AppInfoBean();
			// Category fields go into other slots: id to title, name to url, logo to iconUrl,
			// description to summary and type to author.
			item.setTitle(jsonObj.optString("id"));
			item.setUrl(jsonObj.optString("name"));
			item.setIconUrl(jsonObj.optString("logo"));
			item.setSummary(jsonObj.optString("description"));
			item.setAuthor(jsonObj.optString("type"));

			pageResult.addItem(item);
		}

		if (pageResult.getItems() != null && pageResult.getItems().size() > 0) {
			return pageResult;
		} else {
			return null;
		}
	}
}
