/*
 * Holds one page of an app list result: page number, total, count, category and sort order as
 * plain fields, plus the items that are added one at a time through addItem.
 */
package com.sina.hongweibo.appmarket.data;

import java.util.ArrayList;
import java.util.List;

public class AppListPage {

    private int page;
    private int total;
    
    private int count;
    
    private String category;
    
    private String sortOrder;
    
    /**
     * Raw list of AppUpdateInfo entries that stays null until the first addItem call, so getItems
     * returns null rather than an empty list for a page with no items.
     */
    private List items;

    public List getItems() {
        return items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    
    public void addItem(AppUpdateInfo item){
        if(items == null) {
            items = new ArrayList();
            
        }
        items.add(item);
    }

    public void setCount(int count) {
        this.count = count;
        
    }

    public int getCount() {
        return count;
    }

    public void setCategory(String string) {
        this.category = string;
        
    }

    public String getCategory() {
        return category;
    }

    public void setSortOrder(String string) {
        this.sortOrder = string;
        
    }

    public String getSortOrder() {
        return sortOrder;
    }

}
