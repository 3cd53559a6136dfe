// Stand-in for the Nokia UI API's DirectUtils, which MicroEmulator lacks: mutable images that
// keep their alpha, and DirectGraphics over MicroEmulator's Graphics.
package com.nokia.mid.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class DirectUtils {

	// A mutable image filled with argb, whose alpha survives drawing.
	public static Image createImage(int width, int height, int argb) {
		return new ArgbImage(width, height, argb);
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			// Reads the pixels of the image that g draws on.
			public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
				((DisplayGraphics) g).getImage().getRGB(pixels, offset, scanlength, x, y, width, height);
			}

			public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
				g.drawRGB(pixels, offset, scanlength, x, y, width, height, transparency);
			}
		};
	}

	// MicroEmulator's own mutable image is opaque; this one keeps an ARGB buffer instead.
	static class ArgbImage extends J2SEMutableImage {
		private final BufferedImage img;

		ArgbImage(int width, int height, int argb) {
			super(1, 1);
			img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					img.setRGB(x, y, argb);
				}
			}
		}

		public Graphics getGraphics() {
			Graphics2D g = img.createGraphics();
			g.setClip(0, 0, getWidth(), getHeight());
			return new J2SEDisplayGraphics(g, this);
		}

		public java.awt.Image getImage() {
			return img;
		}

		public int getWidth() {
			return img.getWidth();
		}

		public int getHeight() {
			return img.getHeight();
		}

		public int[] getData() {
			return img.getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth());
		}

		public void getRGB(int[] argb, int offset, int scanlength, int x, int y, int width, int height) {
			img.getRGB(x, y, width, height, argb, offset, scanlength);
		}
	}
}
