/*
 * Saves and loads the login session in the "SESSION" record store as four DataOutput UTF strings:
 * uid, verify, wap verify and a fixed marker. getData(byte[]) parses a record and accepts it only
 * when the marker matches, so a short or foreign record reads as null. getData with string
 * arguments builds the record bytes, and readConfig and writeConfig join these to
 * RecordStoreAccess.
 */
package com.sonyericsson.kx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SessionDataAccess {

	static RecordStoreAccess store = new RecordStoreAccess();
	
	public static boolean sessionDataExists() {
		return store.isDBExists("SESSION");
	}



    /**
     * Copies the stored fields into the caller's object; on any failure it returns false and
     * leaves data unchanged.
     */
    public static boolean readConfig( SessionData data )
    {	
		if (null == data) return false;
		
		byte[] buf = store.readData("SESSION");
		if (null == buf) return false;
		
		 SessionData stored =  getData( buf);
		 if( stored == null )
			  return false;
		 data.strUid = stored.strUid;
		 data.strVerify = stored.strVerify;
		 data.strWapVerify = stored.strWapVerify;
		 data.strMagic = stored.strMagic;
		return true;
    }
	
	public static boolean writeConfig(String strUid, String verifystr, String wapVerify) {
		return store.addData("SESSION", getData(strUid, verifystr, wapVerify));
	}
	
	public static SessionData getData( byte[] buf )
	{
		
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		SessionData data = null;

 		try {
			data = new SessionData();
			
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			
			data.strUid = dis.readUTF();
			data.strVerify = dis.readUTF();
			data.strWapVerify = dis.readUTF();		
			data.strMagic = dis.readUTF();
			dis.close(); dis = null;
			bais.close(); bais = null;
		} catch (Exception e) {	
			try { 
				if (null != dis) dis.close(); dis = null;
			} catch (Exception e1) {

			}
			try { 
				if (null != bais) bais.close(); bais = null;
			} catch (Exception e1) {
				
			}
			return null;
		}
		// The marker is checked only after all four strings parse, and any other value rejects the
		// whole record.
		if (null != data.strMagic && 0 == data.strMagic.compareTo("JW_MAGIC")) {
			return data;
		}
		return null;
	}
	public static byte[] getData(String uid, String verify, String wapVerify) {
		ByteArrayOutputStream baos=null;
		DataOutputStream dos=null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// Null arguments are written as empty strings, so the four-field layout always parses
			// back.
			if (uid == null) {
				dos.writeUTF("");
			} else {
				dos.writeUTF(uid);
			}
			if (verify == null) {
				dos.writeUTF("");
			} else {
				dos.writeUTF(verify);
			}
			if (wapVerify == null) {
				dos.writeUTF("");
			} else {
				dos.writeUTF(wapVerify);
			}
			dos.writeUTF("JW_MAGIC");
			dos.flush();
			byte[] buf = baos.toByteArray();
			dos.close();dos=null;
			baos.close();baos=null;
			return buf;			
		} catch (Exception e) {		
			try {
				if (null != dos)
				{
					dos.close();
				}
				dos = null;
			} catch (Exception e1) {
			}
			try {
				if (null != baos) {
					baos.close();
				}
				baos = null;
			} catch (Exception e2) {
				
			}
			// Returns null when writing fails; addData then fails on the null array, and
			// writeConfig returns false.
			return null;
		}
	}
}
