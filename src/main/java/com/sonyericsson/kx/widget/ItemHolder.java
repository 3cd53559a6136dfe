package com.sonyericsson.kx.widget;

import com.sonyericsson.kx.DynamicItem;
import com.sonyericsson.kx.RecordStoreAccessThread;
import com.sonyericsson.res.Images;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The one holder of the feed items, their cached icon bytes (flogo to bytes) and the time of
 * the last fetch.
 */
public class ItemHolder {
	private static ItemHolder instance = null;

	public static synchronized ItemHolder getInstance() {
		if (instance == null) {
			instance = new ItemHolder();
		}
		return instance;
	}

	private DynamicItem[] items = new DynamicItem[0];
	private boolean bDownloading = false;
	public long timeStamp = 0;
	public Hashtable cacheImages = new Hashtable();
	public boolean isLogin = false;
	// Set by the start; writeCache queues the holder on it.
	public RecordStoreAccessThread storeThread;

	public DynamicItem[] getItems() {
		return items;
	}

	public void setItems(DynamicItem[] items) {
		this.items = items;
	}

	public void cleanup() {
		items = new DynamicItem[0];
	}

	public boolean isDownloading() {
		return bDownloading;
	}

	public void setDownloading(boolean bDownloading) {
		this.bDownloading = bDownloading;
	}

	public DynamicItem getMyStatus() {
		for (int i = 0; i < items.length; i++) {
			if (items[i].type == DynamicItem.MY_STATUS) {
				return items[i];
			}
		}
		return null;
	}

	public void writeCache() {
		storeThread.writeCache(this);
	}

	/**
	 * Gives each item the image decoded from its cached bytes, or the default image.
	 */
	public void updateImages() {
		for (int i = 0; i < items.length; i++) {
			DynamicItem item = items[i];
			try {
				// No bytes, or bytes that fail to decode, give the default image.
				byte[] tmp = (byte[]) cacheImages.get(item.flogo);
				item.setImage(Image.createImage(tmp, 0, tmp.length));
			} catch (Exception e) {
				item.img = Images.DEFAULT;
				item.imgBlend = Images.DEFAULT_BLEND;
			}
		}
	}
}
