/*
 * Checks the record-store helpers. Settings and session round-trip, and foreign or shortened
 * records are refused without touching the target object. The byte encoders keep lengths and nulls
 * as the asserts show, and the marker store comes and goes with open and destroy.
 */
package com.sonyericsson.kx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordTest {

	@Test
	public void settingsAndSessionReadBack() throws Exception {
		Emulator.start();
		LoginData login = new LoginData();
		login.strLogin = "bob@example.com";
		login.bStorePassword = true;
		login.strPassword = "bob123";
		login.nAutoUpdateFrequency = 3600;
		login.bAutoRun = true;
		assertTrue(LoginDataAccess.writeConfig(login));
		LoginData read = new LoginData();
		assertTrue(LoginDataAccess.readConfig(read));
		assertEquals("bob@example.com", read.strLogin);
		assertEquals("bob123", read.strPassword);
		assertEquals(3600, read.nAutoUpdateFrequency);
		// bNetPrompt was never set here, yet it reads back true.
		assertTrue(read.bStorePassword && read.bNetPrompt && read.bAutoRun);

		// A null verify string reads back as an empty string.
		assertTrue(SessionDataAccess.writeConfig("1002", null, "w"));
		SessionData session = new SessionData();
		assertTrue(SessionDataAccess.readConfig(session));
		assertEquals("1002", session.strUid);
		assertEquals("", session.strVerify);
		assertEquals("w", session.strWapVerify);
	}

	@Test
	public void brokenOrForeignRecordsAreRefusedAndLeaveTheObject() throws Exception {
		Emulator.start();
		RecordStoreAccess store = new RecordStoreAccess();
		LoginData login = new LoginData();
		login.strLogin = "kept";
		// A session record read as settings, and settings cut short.
		store.addData("LOGONINFO", SessionDataAccess.getData("1", "2", "3"));
		assertFalse(LoginDataAccess.readConfig(login));
		byte[] settings = LoginDataAccess.getData("a", "b", false, 1, true, false);
		// Settings cut by three bytes are refused too.
		store.addData("LOGONINFO", java.util.Arrays.copyOf(settings, settings.length - 3));
		assertFalse(LoginDataAccess.readConfig(login));
		// Failed reads leave the object as it was.
		assertEquals("kept", login.strLogin);

		SessionData session = new SessionData();
		session.strUid = "kept";
		// Four strings encoded by the settings helper are refused as a session.
		store.addData("SESSION", LoginDataAccess.getData(new String[] { "1", "2", "3", "OTHER" }));
		assertFalse(SessionDataAccess.readConfig(session));
		assertEquals("kept", session.strUid);
		assertTrue(store.isDBExists("SESSION"));
		assertFalse(store.isDBExists("NO_SUCH_STORE"));
		// Reading a store that does not exist gives null.
		assertNull(store.readData("NO_SUCH_STORE"));
	}

	@Test
	public void encodersRoundTrip() {
		// Negative values survive the round trip.
		assertArrayEquals(new int[] { 5, -7 }, LoginDataAccess.getIntArray(LoginDataAccess.getData(new int[] { 5, -7 })));
		// Empty and null int arrays both decode to null.
		assertNull(LoginDataAccess.getIntArray(LoginDataAccess.getData(new int[0])));
		assertNull(LoginDataAccess.getIntArray(LoginDataAccess.getData((int[]) null)));
		// A truncated array decodes to null.
		assertNull(LoginDataAccess.getIntArray(new byte[] { 0, 0, 0, 2, 0 }));

		// A null string comes back as an empty string.
		assertArrayEquals(new String[] { "a", "" }, LoginDataAccess.getString(LoginDataAccess.getData(new String[] { "a", null })));
		assertNull(LoginDataAccess.getString(LoginDataAccess.getData(new String[0])));
		assertNull(LoginDataAccess.getData((String[]) null));

		StatusData status = LoginDataAccess.getStatus(LoginDataAccess.getData("Bob", "hi", "100", new byte[] { 1, 2 }));
		assertEquals("Bob", status.name);
		assertEquals("hi", status.note);
		assertEquals("100", status.time);
		assertArrayEquals(new byte[] { 1, 2 }, status.iconData);
		// Null fields come back as empty strings, and the icon comes back as null.
		status = LoginDataAccess.getStatus(LoginDataAccess.getData(null, null, null, null));
		assertEquals("", status.name);
		assertNull(status.iconData);
		assertNull(LoginDataAccess.getStatus(new byte[] { 0 }));

		byte[] named = LoginDataAccess.getData("logo", new byte[] { 9 });
		// The layout is a two-byte name length, the name, a four-byte data length, then the data.
		assertArrayEquals(new byte[] { 0, 4, 'l', 'o', 'g', 'o', 0, 0, 0, 1, 9 }, named);
		// A null name gets length 0. A null array gets length -1, written as four 0xff bytes.
		assertArrayEquals(new byte[] { 0, 0, -1, -1, -1, -1 }, LoginDataAccess.getData(null, null));
	}

	@Test
	public void markerOpensAndIsDestroyed() throws Exception {
		Emulator.start();
		MainAppWatcher.open();
		assertTrue(MainAppWatcher.isExist());
		MainAppWatcher.destroy();
		assertFalse(MainAppWatcher.isExist());
		// destroy deletes the store named MainAppExists.
		assertFalse(new RecordStoreAccess().isDBExists("MainAppExists"));
	}
}
