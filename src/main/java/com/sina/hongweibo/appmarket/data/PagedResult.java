/*
 * One page of a paged listing: its items plus the page index, page size, total item count and
 * total page count. Each number is stored as set. Nothing checks that the numbers agree with each
 * other or with the size of the list.
 */
package com.sina.hongweibo.appmarket.data;

import java.util.ArrayList;
import java.util.List;

public class PagedResult {

	// 项列表
	private List items;
	// 当前页索引
	private int pageIndex;

	// 每页大小
	private int pageSize;

	// 总项数
	private int totalCount;

	// 总页数
	private int totalPages;

	public List getItems() {
		return this.items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int size) {
		this.pageSize = size;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Creates the list on first use, so getItems returns null until setItems or addItem has been
	 * called.
	 */
	public void addItem(Object item) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
	}

}
