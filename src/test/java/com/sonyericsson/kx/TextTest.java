/*
 * Checks TimeStamp text, day counts and second values in the server's time zone. It also checks
 * where setStrMessage places emoticon sprites in status text, and that birthday items get no
 * sprites.
 */
package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.res.Images;

import java.util.TimeZone;

import org.junit.Test;

public class TextTest {

	static void assertSprites(String message, int[][] expected) {
		DynamicItem item = new DynamicItem();
		item.type = DynamicItem.FRIENDS_UPDATES;
		item.setStrMessage(message);
		assertEquals(expected.length, item.sprites.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], item.sprites[i][0]);
			assertEquals(expected[i][1], item.sprites[i][1]);
			assertEquals(expected[i][2], item.sprites[i][2]);
		}
	}

	@Test
	public void timeText() {
		TimeZone zone = TimeZone.getDefault();
		// In the server's zone the shift of 8 hours is undone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			long now = System.currentTimeMillis() / 1000;
			// A time from today shows as hours and minutes. Three days back shows as month and
			// day.
			assertTrue(new TimeStamp(now - 1).toString().matches("\\d\\d:\\d\\d"));
			assertTrue(new TimeStamp(now - 1).isToday());
			assertTrue(new TimeStamp(String.valueOf(now - 3 * 86400)).toString().matches("\\d{1,2}-\\d\\d"));
			assertFalse(new TimeStamp(now - 3 * 86400).isToday());
			// Times in the past count as negative days, and later times as positive.
			assertEquals(0, new TimeStamp(now - 2 * 3600).getDays());
			assertEquals(-1, new TimeStamp(now - 25 * 3600).getDays());
			assertEquals(2, new TimeStamp(now + 30 * 3600).getDays());
			assertEquals(1234567, new TimeStamp(1234567).inSeconds());
			// Second 0 falls on the first of January in this zone, shown as 1-01.
			assertEquals("1-01", new TimeStamp(0).toString());
		} finally {
			TimeZone.setDefault(zone);
		}
		// getTime takes seconds as text, so 86400 becomes 86400000 milliseconds.
		assertEquals(86400000L, Utility.getTime("86400").getTime().getTime());
	}

	@Test
	public void statusTextGetsEmoticonSprites() throws Exception {
		Emulator.start();
		DynamicItem item = new DynamicItem();
		item.type = DynamicItem.MY_STATUS;
		item.setStrMessage("hi :) love it");
		// Status items draw from the shared status strip.
		assertTrue(item.sprite == Images.STATUS_SPRITE && item.sprite != null);
		assertEquals(2, item.sprites.length);
		// Each entry is the start, the length and the frame in the strip. The smiley starts at
		// index 3 with length 2, and the word love starts at index 6 with length 4.
		assertSprites("hi :) love it", new int[][] { { 3, 2, 0 }, { 6, 4, 5 } });
		// The longer tag wins at the same place; a tag in the last two places is found.
		assertSprites("a -<-<@ b", new int[][] { { 2, 5, 6 } });
		// Adjacent tags are both found, at indexes 1 and 3.
		assertSprites("a:):)", new int[][] { { 1, 2, 0 }, { 3, 2, 0 } });
		// A message that is only a tag gives one entry at index 0.
		assertSprites(":(", new int[][] { { 0, 2, 2 } });

		DynamicItem birthday = new DynamicItem();
		birthday.type = DynamicItem.BIRTHDAY;
		birthday.setStrMessage("love :)");
		// Birthday items get neither sprites nor a strip.
		assertNull(birthday.sprites);
		assertNull(birthday.sprite);
	}
}
