/*
 * A serializable record of one portal entry. It is filled through setters from a page item's
 * attributes and read by the list screen for its name and URL.
 */
package com.garteza.nes.hall;

import java.io.Serializable;

/**
 * One entry of the portal's "more games" list.
 */
public class BookItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String DOWNTYPE_ZIP = "zip";

	public static final int BOOKTYPE_NET = 1;

	private String bookid;
	private String bookname;
	/**
	 * Absolute: a relative url attribute is joined to the page's default URL before it lands here,
	 * and an absolute one is kept as is.
	 */
	private String bookUrl;
	/**
	 * Joined to the page's image base the same way as bookUrl.
	 */
	private String imgNetUrl;
	private String dirid;
	private String author;
	/**
	 * 0 when the size attribute is empty.
	 */
	private float bookSize;
	private String fee;
	private String showTime;
	private String brief;
	private int bookType;
	private String downType;
	/**
	 * The download type with a leading dot, so downtype apk gives .apk.
	 */
	private String prefix;

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	public String getImgNetUrl() {
		return imgNetUrl;
	}

	public void setImgNetUrl(String imgNetUrl) {
		this.imgNetUrl = imgNetUrl;
	}

	public void setDirid(String dirid) {
		this.dirid = dirid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public float getBookSize() {
		return bookSize;
	}

	public void setBookSize(float bookSize) {
		this.bookSize = bookSize;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public String getDownType() {
		return downType;
	}

	public void setDownType(String downType) {
		this.downType = downType;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
