package com.sonyericsson.kx;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import kxserver.KxServer;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the server stand-in and, once for the test JVM, the MIDlet in MicroEmulator from the
 * project's JAD pointed at that server; this also gives RecordStore and Image their context.
 */
public class Emulator {
	static KxMIDlet midlet;
	public static String host;

	public static synchronized KxMIDlet start() throws Exception {
		if (midlet == null) {
			HttpServer server = KxServer.start(0, "stubs/server/data.json");
			host = "http://localhost:" + server.getAddress().getPort();
			File jad = File.createTempFile("kx-test", ".jad");
			jad.deleteOnExit();
			String text = new String(Files.readAllBytes(Paths.get("kx.jad")), "UTF-8");
			Files.write(jad.toPath(), text.replaceAll("KX-Host: .*", "KX-Host: " + host).getBytes("UTF-8"));
			Headless.main(new String[] { "--appclassloader", "system", KxMIDlet.class.getName(), "--propertiesjad", jad.getPath() });
			midlet = (KxMIDlet) MIDletBridge.getCurrentMIDlet();
			waitFor(new Condition() {
				public boolean holds() {
					return midlet.network != null && midlet.network.isAlive();
				}
			});
		}
		return midlet;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			Thread.sleep(100);
		}
		if (!condition.holds()) {
			throw new AssertionError("timed out");
		}
	}
}
