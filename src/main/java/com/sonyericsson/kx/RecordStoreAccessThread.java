/*
 * Moves record store writes and cache reads onto one background thread, which starts on
 * construction. Callers append work to the data queue and notify; run drains the whole queue while
 * holding this object's monitor, so producers that lock it wait until the batch is done. An
 * ItemHolder entry is always followed by a flag string: "0" writes the cache, and "1" reads it and
 * reloads images.
 */
package com.sonyericsson.kx;

import com.sonyericsson.kx.widget.ItemHolder;

import java.util.Vector;

public class RecordStoreAccessThread extends Thread {
	boolean bRun = true;
	boolean bRunning = false;
	public RecordStoreAccessThread() {
		bRun = true;
		start();
	}
	/**
	 * Clears bRun and keeps notifying every 100 ms until run has left its loop, so a thread
	 * blocked in wait wakes and sees the flag.
	 */
	public void close() {
		bRun = false;
		// force to exit;
		while(bRunning) {
			synchronized(this) {
				this.notify();
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {				
			}
		}
	}
	public void writeLogin(LoginData login) {
		synchronized(this) {
			data.addElement(login);
			this.notify();
		}
	}
	public void writeSession(SessionData sess) {
		synchronized(this) {
			data.addElement(sess);
			this.notify();
		}
	}
	public void readCache(ItemHolder items) {
		// The holder is emptied under its own lock before the read is queued, so the cache load
		// fills a cleared holder.
		synchronized(items) {
			items.cleanup();
			data.addElement(items);
			data.addElement("1");
		}
		synchronized(this) {
			this.notify();			
		}
	}
	public void writeCache(ItemHolder items) {
		synchronized(this) {
			data.addElement(items);
			data.addElement("0");
			this.notify();
		}
	}
	Vector data = new Vector();
	public void run() {
		bRunning = true;
		bRun = true;
		while(bRun) {
			try {
				synchronized(this) {
					// Waits only when nothing is queued, so a notify sent before the wait is not lost.
					if (data.size() == 0) {
						this.wait();
					}
				}
				if (!bRun) {
					break;
				}
				synchronized(this) {
					while(data.size() >0) {
						Object entry = data.elementAt(0);
						if (entry instanceof LoginData) {
							LoginData login = (LoginData)entry;
							LoginDataAccess.writeConfig(login);
							data.removeElementAt(0);
						} else if (entry instanceof SessionData) {
							SessionData sess = (SessionData)entry;
							SessionDataAccess.writeConfig(sess.strUid, sess.strVerify, sess.strWapVerify);
							data.removeElementAt(0);
						} else if (entry instanceof ItemHolder) {
							ItemHolder holder = (ItemHolder)entry;
							synchronized(holder) {
								data.removeElementAt(0);
								// The flag string right after the holder selects the action, and
								// the holder stays locked while its cache is written or read.
								String str = (String)data.elementAt(0);
								data.removeElementAt(0);
								if (0 == "0".compareTo(str)) {
									CacheDataAccess.writeConfig(holder);
								} else {
									if (CacheDataAccess.readConfig(holder)) {
										holder.updateImages();
									}
								}
							}
						} else {
							// Entries of any other type are removed so the drain cannot stall on
							// them.
							data.removeElementAt(0);
						}
					}						
				}				
			} catch (Exception e) {
				// An exception ends the current drain; the loop starts over and drains again at
				// once if entries remain.
				continue;
			}
		}
		bRunning = false;
	}
}
