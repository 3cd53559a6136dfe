/*
 * Runs a network thread against the server. The tests check the feed it builds in the shared
 * holder: the kept status item, the message summary, birthdays and news sorted by time, and
 * decoded icons. They also check that the result reaches the stored cache, that a refused session
 * clears the fetch time, and that the summary is left out when no status item exists.
 */
package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jw.http.KaiXinInterface;
import com.sonyericsson.kx.widget.ItemHolder;
import com.sonyericsson.res.Images;

import org.junit.Test;

public class NetworkThreadTest {

	static NetworkThread startThread(ItemHolder holder) throws Exception {
		Emulator.start();
		// The fetch writes the cache through the holder, so the holder needs a store thread.
		holder.storeThread = new RecordStoreAccessThread();
		// Clears a downloading flag left by an earlier test on the same singleton.
		holder.setDownloading(false);
		NetworkThread thread = new NetworkThread(Emulator.host);
		thread.start();
		return thread;
	}

	// Logs in as Alice, has the thread read the feed into the holder, and closes the thread.
	static void fetchAsAlice(NetworkThread thread, final ItemHolder holder) throws Exception {
		KaiXinInterface kx = new KaiXinInterface(Emulator.host);
		assertEquals(1, kx.login("alice@example.com", "alice123"));
		// Cleared so the wait sees this fetch set it.
		holder.isLogin = false;
		thread.trigRead(kx.kaixinUID, kx.kaixinVerify, holder, holder.cacheImages);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return holder.isLogin && !holder.isDownloading();
			}
		});
		thread.close();
	}

	@Test
	public void trigReadFillsHolderWithStatusMessagesBirthdaysAndNews() throws Exception {
		final ItemHolder holder = ItemHolder.getInstance();
		NetworkThread thread = startThread(holder);
		DynamicItem status = new DynamicItem();
		status.type = DynamicItem.MY_STATUS;
		status.fname = "Alice";
		status.setStrMessage("at work :)");
		holder.setItems(new DynamicItem[] { status });
		// An icon that no fetched item uses, expected to be gone afterwards.
		holder.cacheImages.put("http://localhost/stale.png", new byte[] { 1 });
		fetchAsAlice(thread, holder);
		DynamicItem[] items = holder.getItems();
		// Status, message summary (2 + 1 unread), then 2 birthdays and 13 news: 15 fetched.
		assertEquals(17, items.length);
		// The own-status item is kept as the same object at the front.
		assertTrue(items[0] == status);
		assertEquals("3", items[1].strMessage);
		int birthdays = 0;
		// From index 2 on, items run from newest to oldest by ctime.
		for (int i = 2; i < items.length; i++) {
			if (i > 2) {
				assertTrue(items[i - 1].ctime >= items[i].ctime);
			}
			if (items[i].type == DynamicItem.BIRTHDAY) {
				birthdays++;
				// Birthdays listed are not in the past.
				assertTrue(new TimeStamp(items[i].ctime).getDays() >= 0);
			}
			// Every fetched item got a decoded icon rather than the default.
			assertTrue(items[i].img != null && items[i].img != Images.DEFAULT);
			assertTrue(holder.cacheImages.containsKey(items[i].flogo));
		}
		assertEquals(2, birthdays);
		assertFalse(holder.cacheImages.containsKey("http://localhost/stale.png"));

		final ItemHolder stored = new ItemHolder();
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Waits until the stored cache holds this fetch, which it shows by the same fetch
				// time.
				return CacheDataAccess.readConfig(stored) && stored.timeStamp == holder.timeStamp;
			}
		});
		assertEquals(17, stored.getItems().length);
	}

	@Test
	public void refusedSessionLeavesTimeStampZero() throws Exception {
		final ItemHolder holder = ItemHolder.getInstance();
		NetworkThread thread = startThread(holder);
		// Nonzero first, so reaching 0 shows that the refusal cleared it.
		holder.timeStamp = 1;
		thread.trigRead("1001", "wrong", holder, holder.cacheImages);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return holder.timeStamp == 0;
			}
		});
		thread.close();
	}

	@Test
	public void withoutOwnStatusTheMessageSummaryIsLeftOut() throws Exception {
		final ItemHolder holder = ItemHolder.getInstance();
		NetworkThread thread = startThread(holder);
		// Empties the items so no status item is present.
		holder.cleanup();
		fetchAsAlice(thread, holder);
		assertEquals(15, holder.getItems().length);
		for (int i = 0; i < 15; i++) {
			assertTrue(holder.getItems()[i].type != DynamicItem.MESSAGE);
		}
	}
}
