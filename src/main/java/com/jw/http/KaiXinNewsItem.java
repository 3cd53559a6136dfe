package com.jw.http;

/**
 * One friend's news entry; ctime is seconds since the epoch as text.
 */
public class KaiXinNewsItem {
	public String fuid;
	public String fname;
	public String flogo;
	public int nType;
	public String intro;
	public String ctime;
}
