/*
 * Drives the real MIDlet inside the emulator. The tests check what startApp builds, refusal of bad
 * logins, a good login that stores the settings and session and fills the feed, and Exit during a
 * fetch that hangs, which must still end both threads.
 */
package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jw.http.KaiXinInterface;
import com.sonyericsson.kx.widget.ItemHolder;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Runs in name order: the login comes before Exit ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KxMIDletTest {

	@Test
	public void test1StartCreatesAndStartsTheRealClasses() throws Exception {
		// Emulator.start returns the same MIDlet on every call, so these tests share its state.
		KxMIDlet m = Emulator.start();
		assertTrue(m.storeThread.isAlive());
		// The holder is the shared singleton.
		assertTrue(m.holder == ItemHolder.getInstance());
		assertTrue(m.network.isAlive());
		assertEquals(Emulator.host, m.getAppProperty("KX-Host"));
	}

	@Test
	public void test2LoginRefusesWrongOrEmptyThenStoresSessionAndReadsFeed() throws Exception {
		final KxMIDlet m = Emulator.start();
		final Display display = Display.getDisplay(m);
		// Called directly on this thread because the login call blocks.
		m.doLogin("alice@example.com", "wrong");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return display.getCurrent() instanceof Alert;
			}
		});
		// Empty input is refused without network use, so the alert is already shown with no wait.
		m.doLogin("", "alice123");
		assertTrue(display.getCurrent() instanceof Alert);
		assertEquals("", m.session.strUid);

		// Reset so the wait below can tell that this login's fetch set it.
		m.holder.timeStamp = 0;
		m.doLogin("alice@example.com", "alice123");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Waits for the fetch to end and for the redraw loop to fill the list.
				return m.holder.timeStamp != 0 && !m.holder.isDownloading() && m.list.size() > 0;
			}
		});
		assertTrue(display.getCurrent() == m.list);
		final SessionData session = new SessionData();
		final LoginData login = new LoginData();
		// The settings and session writes are queued, so this waits until both can be read.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return SessionDataAccess.readConfig(session) && LoginDataAccess.readConfig(login);
			}
		});
		assertEquals("1001", session.strUid);
		assertEquals("alice@example.com", login.strLogin);
		KaiXinInterface kx = new KaiXinInterface(Emulator.host);
		// A second login returns the same verify strings, which shows the stored session took them
		// from the login.
		assertEquals(1, kx.login("alice@example.com", "alice123"));
		assertEquals(kx.kaixinVerify, session.strVerify);
		assertEquals(kx.kaixinWapVerify, session.strWapVerify);
		assertEquals(m.holder.getItems().length, m.list.size());
	}

	@Test
	public void test3ExitDuringFetchEndsThreads() throws Exception {
		final KxMIDlet m = Emulator.start();
		// A host that never answers keeps the fetch running until Exit cancels it.
		ServerSocket silent = new ServerSocket(0);
		// Swaps in a network thread pointed at a socket that accepts connections but never
		// answers.
		m.network.close();
		m.network = new NetworkThread("http://localhost:" + silent.getLocalPort());
		m.network.start();
		// Starts from a holder that is not marked as downloading.
		m.holder.setDownloading(false);
		m.commandAction(m.cmdRefresh, m.list);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Waits until the pass has begun and is blocked on the silent host.
				return m.network.isRunning;
			}
		});
		// Refresh during the fetch returns at once and leaves the fetch to run.
		Thread refresh = new Thread() {
			public void run() {
				m.commandAction(m.cmdRefresh, m.list);
			}
		};
		refresh.start();
		refresh.join(2000);
		assertFalse(refresh.isAlive());
		Thread exit = new Thread() {
			public void run() {
				m.commandAction(m.cmdExit, m.list);
			}
		};
		exit.start();
		// Exit must cut the blocked fetch short, or the join times out.
		exit.join(5000);
		silent.close();
		assertFalse(exit.isAlive());
		assertFalse(m.network.isAlive());
		assertFalse(m.storeThread.isAlive());
		// The pass that Exit cut short is over: not running, not downloading.
		assertFalse(m.network.isRunning);
		assertFalse(m.holder.isDownloading());
	}
}
