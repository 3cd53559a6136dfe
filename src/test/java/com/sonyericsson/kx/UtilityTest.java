/*
 * Exercises Utility's image, device, settings and calendar helpers: image tests build solid
 * red-over-blue images, pass them through a helper and check sizes, sample pixels or per-pixel
 * alpha. Every test except the settings and calendar ones calls Emulator.start() first. System
 * properties set here are never cleared, so they carry into later tests in the same JVM.
 */
package com.sonyericsson.kx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.res.Images;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class UtilityTest {

	// Top half red, bottom half blue, opaque.
	static Image redOverBlue(int width, int height) {
		int[] argb = new int[width * height];
		for (int i = 0; i < argb.length; i++) {
			// Pixels before the midpoint in row-major order are red, so an even height splits on a
			// row boundary; for 2x5 the first 5 pixels fill rows 0 and 1 plus the left pixel of
			// row 2.
			argb[i] = i < argb.length / 2 ? 0xFFFF0000 : 0xFF0000FF;
		}
		return Image.createRGBImage(argb, width, height, true);
	}

	static int pixel(Image image, int x, int y) {
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0];
	}

	static int[] alphas(Image image) {
		int[] argb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < argb.length; i++) {
			// The unsigned shift gives alpha as 0 to 255; a signed shift would turn opaque pixels
			// into -1.
			argb[i] = argb[i] >>> 24;
		}
		return argb;
	}

	@Test
	public void iconFramedAndPixelScaled() throws Exception {
		Emulator.start();
		Image framed = Utility.getImage(redOverBlue(20, 20));
		assertEquals(70, framed.getWidth());
		assertEquals(90, framed.getHeight());
		assertEquals(0xFFFF0000, pixel(framed, 10, 10));
		assertEquals(0xFF0000FF, pixel(framed, 59, 58));
		assertEquals(pixel(Image.createImage("/iconback.png"), 1, 80), pixel(framed, 1, 80));

		Image scaled = Utility.scaleImage(redOverBlue(10, 20), 5, 8);
		assertEquals(5, scaled.getWidth());
		assertEquals(8, scaled.getHeight());
		// The red-blue boundary at source row 10 of 20 lands at 10*8/20 = 4, so row 3 should stay
		// red and row 4 be blue.
		assertEquals(0xFFFF0000, pixel(scaled, 4, 3));
		assertEquals(0xFF0000FF, pixel(scaled, 0, 4));
	}

	@Test
	public void alphaEffects() throws Exception {
		Emulator.start();
		int[] raw = { 0xFF123456, 0x00123456, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		// On this 2-wide, 6-row buffer the test expects every RGB kept and every alpha replaced,
		// even the 0 of raw[1]: 100 (0x64) through row 3, then 95 and 90 for rows 4 and 5.
		Utility.blendIcon(raw, 2, 20);
		assertEquals(0x64123456, raw[0]);
		assertEquals(0x64123456, raw[1]);
		assertEquals(0x64000001, raw[7]);
		assertEquals(0x5F000001, raw[8]);
		assertEquals(0x5A000001, raw[11]);

		assertArrayEquals(new int[] { 100, 100, 100, 100, 100, 100, 100, 100, 67, 67 }, alphas(Images.blendImage(redOverBlue(2, 5))));
		assertArrayEquals(alphas(Utility.blendImage(redOverBlue(2, 4))), alphas(Utility.scaleSNSTransIcon(redOverBlue(2, 4), 2, 2)));
		// Down the 1x5 column, alpha is expected to fall by 56 per row after row 1 (170, 114, 58,
		// 2); the flag only changes row 0, from 255 to 170.
		assertArrayEquals(new int[] { 255, 170, 114, 58, 2 }, alphas(Utility.blurImage(redOverBlue(1, 5), false)));
		assertArrayEquals(new int[] { 170, 170, 114, 58, 2 }, alphas(Utility.blurImage(redOverBlue(1, 5), true)));

		int[] colours = { 0x11FFFFFF, 0x22000000, 0x33ABCDEF };
		// Expected: RGB 0xFFFFFF gets alpha 0, RGB 0 gets 0xFF and the other pixel gets 0x80, each
		// keeping its RGB.
		Utility.blend(colours, 0x80, 0xFFFFFF, 0);
		assertArrayEquals(new int[] { 0x00FFFFFF, 0xFF000000, 0x80ABCDEF }, colours);
		Utility.blend(colours, 0);
		assertArrayEquals(new int[] { 0x00FFFFFF, 0x00000000, 0x00ABCDEF }, colours);
	}

	@Test
	public void mediaProcessing() throws Exception {
		Emulator.start();
		Image flipped = Utility.flipImage(redOverBlue(8, 8));
		assertEquals(8, flipped.getHeight());
		// Blue sampled near the top and red near the bottom means the image is upside down; bounds
		// of 200 allow small colour shifts.
		assertTrue((pixel(flipped, 4, 1) & 0xFF) > 200 && (pixel(flipped, 4, 6) & 0xFF0000) > 0xC80000);

		int grey = pixel(Utility.makeMonoImage(redOverBlue(8, 8)), 4, 1);
		// R and B within 8 of each other mean grey; pure red at the 0.299 luma weight gives
		// 255*299/1000 = 76, inside the accepted 60 to 100.
		assertTrue(Math.abs((grey >> 16 & 0xFF) - (grey & 0xFF)) < 8 && (grey & 0xFF) > 60 && (grey & 0xFF) < 100);

		Image kept = Utility.scaleImage(redOverBlue(40, 20), 10, 10, true);
		assertEquals(10, kept.getWidth());
		assertEquals(5, kept.getHeight());
		Image tall = Utility.scaleImage(redOverBlue(20, 40), 10, 10, true);
		assertEquals(5, tall.getWidth());
		assertEquals(10, Utility.scaleImage(redOverBlue(40, 20), 10, 10, false).getHeight());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Utility.scaleImage(new ByteArrayInputStream(png.toByteArray()), jpeg, 20, 20, true);
		Image fromStream = Image.createImage(jpeg.toByteArray(), 0, jpeg.size());
		assertEquals(20, fromStream.getWidth());
		assertEquals(10, fromStream.getHeight());
		assertEquals((byte) 0xFF, jpeg.toByteArray()[0]);

		Image icon = Utility.scaleSNSIconA(redOverBlue(64, 64));
		assertEquals(32, icon.getWidth());
		assertEquals(45, icon.getHeight());
		Image reflected = Utility.scaleSNSIconA(redOverBlue(64, 64), 32, 10);
		assertEquals(32, reflected.getWidth());
		assertEquals(43, reflected.getHeight());
	}

	@Test
	public void deviceFacts() throws Exception {
		KxMIDlet midlet = Emulator.start();
		assertFalse(Utility.isAppAutoStart());
		assertEquals("", Utility.getMobileID());
		System.setProperty("com.sonyericsson.sim.subscribernumber", "123");
		assertEquals("123", Utility.getMobileID());
		assertEquals("1.0.0", Utility.getVersion(midlet));
		assertNull(Utility.getOpt(midlet));
		assertEquals("HSapp", Utility.getType(true));
		assertEquals("MAINapp", Utility.getType(false));
		assertEquals("JP-8.4.2", Utility.getJavaPlatform());
		System.setProperty("microedition.platform", "K800i/R1");
		// The model is the text before the slash; without a slash the platform string is not
		// returned as is.
		assertEquals("K800i", Utility.getModel());
		System.setProperty("microedition.platform", "K800i");
		assertEquals("Norika", Utility.getModel());
		assertTrue(Utility.isFlightMode());
		System.setProperty("com.sonyericsson.net.rat", "GSM");
		assertFalse(Utility.isFlightMode());
		assertFalse(Utility.isMobileRoaming());
		System.setProperty("com.sonyericsson.net.mcc", "460");
		// Roaming is expected while mcc is set and differs from cmcc: 460 against an unset cmcc
		// roams, 460 against 460 does not.
		assertTrue(Utility.isMobileRoaming());
		System.setProperty("com.sonyericsson.net.cmcc", "460");
		assertFalse(Utility.isMobileRoaming());
	}

	@Test
	public void localisedSettingFile() throws Exception {
		// Writing beside the compiled test classes lets the helper find the file as a resource;
		// this File conversion needs the classes in a directory, not a jar.
		File root = new File(UtilityTest.class.getResource("/").toURI());
		new File(root, "zh").mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root, "zh/kxtest.dat")));
		out.writeUTF("2");
		out.writeUTF("one");
		out.writeUTF("two");
		out.close();
		System.setProperty("microedition.locale", "zh-CN");
		assertArrayEquals(new String[] { "one", "two" }, Utility.readSetting("kxtest.dat", UtilityTest.class));
		assertNull(Utility.readSetting("missing.dat", UtilityTest.class));
		System.setProperty("microedition.locale", "z");
		assertNull(Utility.readSetting("kxtest.dat", UtilityTest.class));
	}

	@Test
	public void birthdayCalendar() {
		Calendar day = Calendar.getInstance();
		day.set(2030, Calendar.MAY, 4, 0, 0, 0);
		assertTrue(Utility.AddBirthdayEvent(day, "Bob"));
		assertTrue(Utility.FindBirthdayEvent(day, "Bob"));
		assertFalse(Utility.FindBirthdayEvent(day, "Carol"));
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertFalse(Utility.FindBirthdayEvent(day, "Bob"));
	}
}
