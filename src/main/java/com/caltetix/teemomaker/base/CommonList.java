/*
 * ArrayList holding one page of items, plus paging counts for total records, page size, page count
 * and current page.
 */
package com.caltetix.teemomaker.base;

import java.util.ArrayList;

public class CommonList<T> extends ArrayList<T> {

	/**
	 * 列表实体类
	 */
	private static final long serialVersionUID = -1911205674136151829L;
	
	/** 总记录数 */
	public int total = 0;
	/** 每页几条 */
	public int epage = 0;
	/** 总页数 */
	public int total_page = 0;
	/** 本页数 */
	public int page = 0;
	
}
