/*
 * Checks the cache through the store thread. A holder's items, icon bytes and fetch time are
 * written, then read into a fresh holder, whose icons are decoded again. A record cut short is
 * refused.
 */
package com.sonyericsson.kx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jw.http.KaiXinInterface;
import com.sonyericsson.kx.widget.ItemHolder;
import com.sonyericsson.res.Images;

import java.util.Arrays;

import org.junit.Test;

public class CacheDataAccessTest {

	/**
	 * Builds an item with the message set through setStrMessage.
	 */
	static DynamicItem item(int type, String fname, String flogo, long ctime, String message) {
		DynamicItem item = new DynamicItem();
		item.type = type;
		item.fname = fname;
		item.flogo = flogo;
		item.fuid = "1";
		item.ctime = ctime;
		item.setStrMessage(message);
		return item;
	}

	@Test
	public void cacheComesBackAfterRestartWithImages() throws Exception {
		Emulator.start();
		final ItemHolder holder = new ItemHolder();
		// Real icon bytes from the server, so decoding after the reload can succeed.
		byte[] png = new KaiXinInterface(Emulator.host).GetIcon(null, null, Emulator.host + "/logo/1002.png");
		holder.setItems(new DynamicItem[] { item(DynamicItem.FRIENDS_UPDATES, "Bob", "http://h/b.png", 200, "hi :)"),
				item(DynamicItem.BIRTHDAY, "Carol", "http://h/c.png", 100, "birthday") });
		// Only the first icon gets bytes. The second has none and must fall back to the default.
		holder.cacheImages.put("http://h/b.png", png);
		holder.timeStamp = 12345;
		RecordStoreAccessThread thread = new RecordStoreAccessThread();
		thread.writeCache(holder);
		final ItemHolder restarted = new ItemHolder();
		// readCache only queues the work. The wait lasts until both items are back and the second
		// has an image.
		thread.readCache(restarted);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				synchronized (restarted) {
					return restarted.getItems().length == 2 && restarted.getItems()[1].img != null;
				}
			}
		});
		thread.close();
		DynamicItem[] items = restarted.getItems();
		assertEquals(12345, restarted.timeStamp);
		assertEquals("Bob", items[0].fname);
		assertEquals("hi :)", items[0].strMessage);
		assertEquals(DynamicItem.BIRTHDAY, items[1].type);
		assertArrayEquals(png, (byte[]) restarted.cacheImages.get("http://h/b.png"));
		// bDefault is false for the first item, since its icon bytes decoded.
		assertFalse(items[0].bDefault);
		assertEquals(60, items[0].img.getWidth());
		// The reference compare shows the fallback is the shared default image itself.
		assertTrue(items[1].img == Images.DEFAULT);
	}

	@Test
	public void recordWithoutTrailerIsRefused() throws Exception {
		Emulator.start();
		ItemHolder holder = new ItemHolder();
		holder.setItems(new DynamicItem[] { item(DynamicItem.MESSAGE, "Bob", "", 1, "2") });
		// Writes the record directly and reads it back to show the whole record is accepted.
		assertTrue(CacheDataAccess.writeConfig(holder));
		byte[] record = new RecordStoreAccess().readData("CACHE");
		assertTrue(CacheDataAccess.readConfig(new ItemHolder()));
		// Dropping the last 10 bytes removes the trailer, so the read must fail.
		new RecordStoreAccess().addData("CACHE", Arrays.copyOf(record, record.length - 10));
		assertFalse(CacheDataAccess.readConfig(new ItemHolder()));
	}
}
