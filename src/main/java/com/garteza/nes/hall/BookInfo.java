/*
 * A serializable page of list entries plus the link to the following page, passed whole to
 * OtherApkActivity as an intent extra.
 */
package com.garteza.nes.hall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the portal's "more games" list.
 */
public class BookInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * From the url attribute of the page's next element; null when none was read.
	 */
	private String nextUrl;

	/**
	 * getBookItems returns this same list, so callers see later adds.
	 */
	private final List<BookItem> bookItems = new ArrayList<BookItem>();

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public List<BookItem> getBookItems() {
		return bookItems;
	}

	public void addBookItem(BookItem item) {
		bookItems.add(item);
	}
}
