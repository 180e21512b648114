/*
 * String-keyed parameter bag over a HashMap. Putting a name again replaces its value, and
 * getString gives null for an absent or null value, otherwise the value's toString form.
 */
package com.sina.hongweibo.appmarket.task;

import java.util.HashMap;

public class ParamMap {
    private HashMap map = null;

    public ParamMap() {
        map = new HashMap();
    }

    public void put(String paramName, Object paramValue) {
        map.put(paramName, paramValue);
    }

    public Object get(String paramName) {
        return map.get(paramName);
    }

    public String getString(String paramName) {
        Object obj = get(paramName);
        return obj == null ? null : obj.toString();
    }
}
