/*
 * Wraps a JSON API reply that holds a result code and a description. parseJson and parseJsonObject
 * both lead to parseFields, which fills the two fields. isSuccess reports success only when the
 * code is exactly the string "200".
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class ApiResult2 extends BaseModel {

    /**
     * 获取结果.
     */
    private String result;

    /**
     * 描述.
     */
    private String description;

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseJsonObject(json);
    }

    public ApiResult2() {
        super();
    }

    public ApiResult2(String json) {
        super(json);
    }

    protected ApiResult2 parseFields(JSONObject json) {
        result = json.optString("result");
        // The description is read from the short key "des"; a missing key leaves an empty string.
        description = json.optString("des");

        return this;
    }

    public ApiResult2 parseJsonObject(JSONObject json) {
        return parseFields(json);
    }

    /**
     * 是否操作成功.
     */
    public boolean isSuccess() {
        return result != null && result.equals("200");
    }
}
