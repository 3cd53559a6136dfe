package com.jw.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Blocking HTTP GET through the MIDP Connector; one read at a time, which cancelHTTP can abort
 * from another thread.
 */
public class Connect {
	String url;
	HttpConnection hc;
	InputStream is;
	boolean bCancel = false;
	boolean bStop = false;
	int nRead = 0;
	int nLength = 0;

	// Keeps the URL only; nothing is opened until read.
	public Connect(String url) {
		this.url = url;
	}

	/**
	 * Returns the body of a 200 answer, or null on any failure, another status, a cancel, or
	 * after stopThread.
	 */
	public byte[] read(String url) {
		if (bStop) {
			return null;
		}
		bCancel = false;
		nRead = 0;
		nLength = 0;
		byte[] result = null;
		try {
			hc = (HttpConnection) Connector.open(url);
			if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
				nLength = (int) hc.getLength();
				is = hc.openInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while (!bCancel && (n = is.read(buf)) > 0) {
					bos.write(buf, 0, n);
					nRead += n;
				}
				if (!bCancel && !bStop) {
					result = bos.toByteArray();
					nLength = nRead;
				}
			}
		} catch (Exception e) {
			result = null;
		}
		close();
		return result;
	}

	// Percentage of the current body read so far.
	public int getProgress() {
		if (nLength <= 0) {
			return 0;
		}
		return nRead * 100 / nLength;
	}

	public void cancelHTTP() {
		bCancel = true;
		close();
	}

	public void stopThread() {
		bStop = true;
		cancelHTTP();
	}

	private synchronized void close() {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
		}
		try {
			if (hc != null) {
				hc.close();
			}
		} catch (Exception e) {
		}
		is = null;
		hc = null;
	}
}
