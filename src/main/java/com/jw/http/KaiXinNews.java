package com.jw.http;

import java.util.Vector;

/**
 * Result of KaiXinInterface.news: a Vector of KaiXinNewsItem.
 */
public class KaiXinNews {
	public Vector news = new Vector();
}
