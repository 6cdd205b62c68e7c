/*
 * Holds a name, a sort order and a description as a plain mutable bean with no validation. The
 * strings are null and the order is 0 until set.
 */
package com.cn.rennevel.calling;

public class SortableItem {
	private String name;
	private int sortOrder;
	private String description;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
