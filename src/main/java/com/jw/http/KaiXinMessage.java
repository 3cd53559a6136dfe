package com.jw.http;

import java.util.Vector;

/**
 * Result of KaiXinInterface.message: the summary item of the unread counts.
 */
public class KaiXinMessage {
	public Vector notices = new Vector();
}
