/*
 * Checks the interface against the server started by Emulator. It covers read progress, cancelling
 * a read that never gets an answer, refusal of every call after exit, the 0 or 1 answers of login
 * and of the feed calls, and the single retry of an icon fetch that does not return an image.
 */
package com.jw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sonyericsson.kx.Emulator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class KaiXinInterfaceTest {

	@Test
	public void progressCancelAndExit() throws Exception {
		Emulator.start();
		final KaiXinInterface kx = new KaiXinInterface(Emulator.host);
		// Progress is 0 before any read, because Connect answers 0 while nLength is 0.
		assertEquals(0, kx.getProgress());
		assertNotNull(kx.GetIcon(null, null, Emulator.host + "/logo/1001.png"));
		// After a full read Connect sets nLength to nRead, so 2048 bytes read give 2048 * 100 /
		// 2048 = 100.
		assertEquals(100, kx.getProgress());

		// A socket that never answers keeps the read waiting until it is cancelled.
		final ServerSocket silent = new ServerSocket(0);
		// The initial non-null value lets assertNull prove that read really returned.
		final Object[] result = { "not returned" };
		Thread read = new Thread() {
			public void run() {
				result[0] = kx.conn.read("http://localhost:" + silent.getLocalPort() + "/msg/index.php");
			}
		};
		read.start();
		// The pause gives the read time to block on the silent socket before the cancel.
		Thread.sleep(500);
		kx.cancel();
		// The timeout turns a read that never returns into a failure instead of a hung test.
		read.join(5000);
		silent.close();
		assertFalse(read.isAlive());
		assertNull(result[0]);

		// After exit, login answers 0 and the icon fetch answers null.
		kx.exit();
		assertEquals(0, kx.login("alice@example.com", "alice123"));
		assertNull(kx.GetIcon(null, null, Emulator.host + "/logo/1001.png"));
	}

	@Test
	public void readsAnswerZeroOrNullOnFailuresAndRefusals() throws Exception {
		Emulator.start();
		KaiXinInterface kx = new KaiXinInterface(Emulator.host);
		// A wrong password answers 0 and leaves the user id unset.
		assertEquals(0, kx.login("alice@example.com", "wrong"));
		assertNull(kx.kaixinUID);
		assertEquals(1, kx.login("alice@example.com", "alice123"));
		String uid = kx.kaixinUID;
		String verify = kx.kaixinVerify;

		KaiXinMessage message = new KaiXinMessage();
		assertEquals(1, kx.message(uid, verify, "2", message));
		assertEquals("1", ((com.sonyericsson.kx.DynamicItem) message.notices.elementAt(0)).strMessage);
		KaiXinNews news = new KaiXinNews();
		assertEquals(1, kx.news(uid, verify, 3, news));
		assertEquals(3, news.news.size());
		KaiXinBirthdayList list = new KaiXinBirthdayList();
		// Asked for 15, the server returns the four birthdays it has.
		assertEquals(1, kx.birthdayList(uid, verify, 15, list));
		assertEquals(4, list.items.size());
		assertEquals(false, ((KaiXinBirthdayListItem) list.items.elementAt(2)).presentSent);
		// A wrong verify string is refused with 0.
		assertEquals(0, kx.news(uid, "wrong", 3, news));

		// Not found, and short or missing icon addresses.
		assertNull(kx.conn.read(Emulator.host + "/no/such.php"));
		// A short or null icon address yields null rather than an exception.
		assertNull(kx.GetIcon(uid, verify, "http:/"));
		assertNull(kx.GetIcon(uid, verify, null));
		assertFalse(kx.validImage(new byte[] { (byte) 0xff, (byte) 0xd8, 0 }));
		assertEquals(true, kx.validImage(new byte[] { 0x47, 0x49, 0x46, 0 }));
	}

	@Test
	public void iconIsAskedOnceMoreWhenTheFirstAnswerIsNoImage() throws Exception {
		Emulator.start();
		// Answers text, then a GIF header, then text again.
		final byte[][] answers = { "busy".getBytes(), { 0x47, 0x49, 0x46, 0x38 }, "busy".getBytes(), "busy".getBytes() };
		// Counts the requests and indexes the answers.
		final int[] asked = { 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = answers[asked[0]++];
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/logo.gif";
		KaiXinInterface kx = new KaiXinInterface(Emulator.host);
		// The first answer is text, so one more request is made and the GIF answer is returned:
		// two requests.
		assertEquals(0x47, kx.GetIcon(null, null, url)[0]);
		assertEquals(2, asked[0]);
		// Both answers are text, so after the single retry the last text answer is returned as it
		// is, which brings the count to 4.
		assertEquals('b', kx.GetIcon(null, null, url)[0]);
		assertEquals(4, asked[0]);
		server.stop(0);
	}
}
