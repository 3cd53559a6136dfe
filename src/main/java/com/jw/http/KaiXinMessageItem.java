package com.jw.http;

/**
 * One kind of unread notice and its count.
 */
public class KaiXinMessageItem {
	public int mType;
	public int num;
}
