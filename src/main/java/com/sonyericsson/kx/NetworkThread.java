/*
 * Runs a background worker that, each time trigRead wakes it, fetches the user's message summary,
 * today's and upcoming birthdays, and friends' news from KaiXinInterface. It merges them newest
 * first and publishes them as the item array of a target ItemHolder. trigRead stores the
 * credentials and target and signals the monitor. run waits on that monitor, does one pass under
 * the dynItems lock, then loads avatar images through updateImages and asks the holder to write
 * its cache. The shared ItemHolder singleton's downloading flag keeps passes from overlapping, and
 * close stops the loop by clearing isAlive, waking the thread and cancelling requests until it
 * stops running.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinBirthdayList;
import com.jw.http.KaiXinBirthdayListItem;
import com.jw.http.KaiXinInterface;
import com.jw.http.KaiXinMessage;
import com.jw.http.KaiXinNews;
import com.jw.http.KaiXinNewsItem;
import com.sonyericsson.kx.widget.ItemHolder;
import com.sonyericsson.kx.widget.KxBaseThread;
import com.sonyericsson.res.Images;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class NetworkThread extends KxBaseThread {
	KaiXinInterface kx;
	ItemHolder holder = ItemHolder.getInstance();
	public NetworkThread(String host) {
		kx = new KaiXinInterface(host);
	}
	/**
	 * Stops the worker: clearing isAlive and notifying wakes run from wait, and kx.cancel is
	 * repeated every 60 ms until the inherited isRunning flag drops, so a blocked request is
	 * interrupted before kx is released.
	 */
	public void close() {
		isAlive = false;
		try {
			kx.exit();
		} catch (Exception e) {			
		}
		synchronized(this) {
			notify();
		}
		do {
			try {
				Thread.sleep(60);
				kx.cancel();
			} catch (Exception e) {				
			}
		} while(isRunning);
		kx = null;
	}
	boolean bUpdate = false;
	/**
	 * Stores the credentials, target and image cache for the next pass, then raises bNeedToRead
	 * under the monitor, so a trigger that arrives while run is busy is still seen when it next
	 * checks.
	 */
	public void trigRead(String uid, String verify, ItemHolder target, Hashtable cacheImages) {
		this.uid = uid;
		this.verify = verify;	
		this.bUpdate = false;
		this.target = target;
		this.cacheImage = cacheImages;
		System.out.println("trig read....");
		synchronized(this) {
			bNeedToRead = true;
			notify();	
		}
	}
	
	// Member variables for read;
	boolean bNeedToRead = false;
	String uid;
	String verify;
	ItemHolder target;
	Hashtable cacheImage;
	/**
	 * Collects the birthday and news items for one pass; as a SortedVector it keeps them newest
	 * first, and it also serves as the lock for the pass.
	 */
	Vector dynItems = new SortedVector(); 
	// end of member.
	
	public void run() {
		while(isAlive) {
			try {
				synchronized(this) {
					// Waits only when no read is pending, so a trigRead made before the wait is
					// not lost; the flag is cleared here, so several triggers during one pass
					// merge into a single later pass.
					if (false == bNeedToRead) {
						wait();
					}
					bNeedToRead = false;		
				}
				if (false == isAlive) {
					isRunning = false;
					return;
				}
				isRunning = true;
				// If the shared holder is already downloading, this request is dropped rather than
				// queued.
				if (holder.isDownloading()) {
					continue;
				}
				// The pass locks dynItems, not this, so trigRead and close do not wait for it.
				synchronized(dynItems) {
					holder.setDownloading(true);	
					KaiXinMessage msgSum = new KaiXinMessage();
					// Each request is retried once when it returns 0, and isAlive is checked after
					// every call so close can end the pass early.
					int nRet = kx.message(uid, verify, null, msgSum);
					if (false == isAlive) {
						return;
					}
					if (nRet == 0) {
						nRet = kx.message(uid, verify, null, msgSum);
					}					
					if (false == isAlive) {
						return;
					}
					dynItems.removeAllElements() ;
					KaiXinBirthdayList list = new KaiXinBirthdayList();
					nRet = kx.birthdayList(uid, verify, 15, list);
					if (false == isAlive) {
						return;
					}
					if (nRet == 0) {
						nRet = kx.birthdayList(uid, verify, 15, list);					
					}				
					if (false == isAlive) {
						return;
					}
					// Only result 1 counts as success; on any other result no birthdays are added
					// and the pass goes on to fetch news.
					if (nRet == 1) {
						for (int i=0; i<list.items.size(); i++) {
							KaiXinBirthdayListItem item = (KaiXinBirthdayListItem)list.items.elementAt(i);
							// Only birthdays with presentSent set and a non-negative day count
							// become BIRTHDAY items.
							if (item.presentSent) {
								TimeStamp ts = new TimeStamp(item.bday);
								System.out.print(ts.toString());
								if (ts.getDays()>=0) {
									DynamicItem t = new DynamicItem() ;
									t.type = DynamicItem.BIRTHDAY;
									t.ctime = Long.parseLong(item.bday);
									t.fname = item.fname;
									t.flogo = item.flogo;
									t.fuid = item.fuid;
									t.setStrMessage(item.description);
									dynItems.addElement(t);
								}
							}
						}
 					}
					int size = dynItems.size() ;
					// News fills the list up to 15 items: with 3 birthdays kept, 12 news items are
					// requested.
					int n = 15 - size;
					KaiXinNews news = new KaiXinNews();
					nRet = kx.news(uid, verify, n, news);
					if (false == isAlive) {
						return;
					}
					if (nRet == 0) {
						nRet = kx.news(uid, verify, n, news);					
					}
					if (false == isAlive) {
						return;
					}
					if (nRet == 1) {
	                  			int newsSize = news.news.size(); 
					  	if( newsSize>0 ) {
						   for (int i=0; i<newsSize; i++) {
                                			KaiXinNewsItem newsItem = (KaiXinNewsItem)news.news.elementAt(i);
							DynamicItem t = new DynamicItem() ;
							 t.type = DynamicItem.FRIENDS_UPDATES;
							 t.ctime = Long.parseLong( newsItem.ctime ) ;
							 t.fname = newsItem.fname ;
							 t.flogo = newsItem.flogo ;
							 t.fuid = newsItem.fuid ;
							 t.setStrMessage( newsItem.intro);
							 t.nStatusType = newsItem.nType ;
							t.img = null;
							dynItems.addElement(t) ;
						   }	
					 	  }	
						  size = dynItems.size() ;
						 
						  DynamicItem info = target.getMyStatus();						
						synchronized(target) {
							target.cleanup();
							int offset = 0;
							// Layout: index 0 holds the user's own status when there is one, index
							// 1 holds the first notice when its count in strMessage is above 0,
							// and the dynItems follow from offset; for example, a status, a notice
							// of "3" and 10 dynItems give size 12 and offset 2.
							if (null != info) {
								size ++;
								offset ++;
								if (msgSum.notices.size()>0) {
									DynamicItem msg = (DynamicItem)msgSum.notices.elementAt(0);
									if (Integer.parseInt(msg.strMessage) > 0) {
										size ++;
										offset ++;
									}
								}															
							}
							
							target.setItems(new DynamicItem[size]);
							
							if (null != info) {
								target.getItems()[0] = info;							
								if (msgSum.notices.size()>0) {
									DynamicItem msg = (DynamicItem)msgSum.notices.elementAt(0);
									if (Integer.parseInt(msg.strMessage) > 0) {
										// The notice borrows the status item's images and name for
										// display.
										msg.img = info.img;
										msg.imgBlend = info.imgBlend;
										msg.fname = info.fname;
										target.getItems()[1] = msg; 
									}
									msg = null;
								}																
							}
							for (int i=offset; i<size; i++) {
								target.getItems()[i] = (DynamicItem)dynItems.elementAt(i-offset);									
							}
							target.timeStamp = System.currentTimeMillis();

							// Drops every cached image whose key matches no item's flogo, so the
							// cache keeps only the images used by the new list.
							Enumeration enumeration = cacheImage.keys();
							while(enumeration.hasMoreElements()) {
								String key = (String)enumeration.nextElement();
								int i =0;
								for (i=0; i<size; i++) {									
									if (0 == target.getItems()[i].flogo.compareTo(key)) {
										break;
									}
								}
								if (i == size) {
									cacheImage.remove(key);
								}
							}	
						}						
						// Images are loaded after the target lock is released, and only then is
						// the cache written out and the holder marked as logged in.
						updateImages();
						holder.writeCache();
						holder.isLogin = true;
					} else {
						// A failed news fetch leaves target's items as they were and zeroes its
						// timeStamp.
						synchronized(target) {
							target.timeStamp = 0;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Also when a close cuts the pass short.
				holder.setDownloading(false);
				isRunning = false;
			}
		}			
	}	
	/**
	 * Gives each item with a non-empty flogo an image, reusing cached bytes or fetching them with
	 * GetIcon; decoded bytes are cached, while a failed fetch or decode sets the default images
	 * and removes a bad cache entry.
	 */
	public void updateImages() {
		DynamicItem[] items;
		Hashtable cacheImages;
		items = holder.getItems();
		cacheImages = holder.cacheImages;
		int size = items.length;
		byte[] tmp = null;
		for(int i=0; i<size; i++) {
			DynamicItem item = items[i];
			if (item.flogo == null || item.flogo.length() <= 0) {
				continue;
			}

			if (cacheImages.containsKey(item.flogo)) {
				tmp = (byte[])cacheImages.get(item.flogo);
			} else {
				tmp = kx.GetIcon(uid, verify, item.flogo);
			}
			if (tmp != null ) {
				try {
					item.setImage(Image.createImage(tmp,0, tmp.length));
					cacheImages.put(item.flogo, tmp);
				} catch (Exception e) {
					e.printStackTrace();
					setDefaultImage(item);
					cacheImages.remove(item.flogo);
				}
			} else {
				setDefaultImage(item);
			}				
		}
		tmp = null;
	}									
	private void setDefaultImage(DynamicItem item) {
		item.img = Images.DEFAULT;
		item.imgBlend = Images.DEFAULT_BLEND;
	}
}
