package com.jw.http;

/**
 * One friend's birthday; bday and ctime are seconds since the epoch as text.
 */
public class KaiXinBirthdayListItem {
	public String flogo;
	public String smid;
	public String fuid;
	public String fname;
	public String bday;
	public String description;
	public boolean presentSent;
	public String ctime;
}
