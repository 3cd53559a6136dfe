/*
 * Plain holder for the four strings kept in the SESSION record store.
 */
package com.sonyericsson.kx;

public class SessionData {
	public String strUid = "";
	public String strVerify = "";
	public String strWapVerify = "";
	public String strMagic = "";
}
