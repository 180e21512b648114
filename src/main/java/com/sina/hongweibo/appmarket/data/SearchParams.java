/*
 * Search request settings, a page size and a keyword, marked Serializable so the whole object can
 * be serialized.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;

public class SearchParams implements Serializable {
    private int pageSize;
    private String keyword;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        
    }

    public void setKeyword(String string) {
        this.keyword = string;
        
    }

}
