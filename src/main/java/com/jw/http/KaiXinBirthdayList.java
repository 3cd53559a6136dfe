package com.jw.http;

import java.util.Vector;

/**
 * Result of KaiXinInterface.birthdayList: a Vector of KaiXinBirthdayListItem.
 */
public class KaiXinBirthdayList {
	public Vector items = new Vector();
}
