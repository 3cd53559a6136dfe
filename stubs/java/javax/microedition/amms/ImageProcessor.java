// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: an image MediaProcessor whose
// transform, effect and format controls do their work with java.awt and javax.imageio.
package javax.microedition.amms;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.amms.control.imageeffect.ImageEffectControl;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.amms.control.ImageFormatControl;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

class ImageProcessor implements MediaProcessor {
	BufferedImage source;
	OutputStream output;
	Transform transform = new Transform();
	Effect effect = new Effect();
	Format format = new Format();

	public void setInput(Object image) throws MediaException {
		Image in = (Image) image;
		int w = in.getWidth();
		int h = in.getHeight();
		int[] argb = new int[w * h];
		in.getRGB(argb, 0, w, 0, 0, w, h);
		source = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		source.setRGB(0, 0, w, h, argb, 0, w);
		transform.setSourceRect(0, 0, w, h);
	}

	public void setInput(InputStream input, int length) throws MediaException {
		try {
			source = ImageIO.read(input);
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		if (source == null) {
			throw new MediaException("unknown image format");
		}
		transform.setSourceRect(0, 0, source.getWidth(), source.getHeight());
	}

	public void setOutput(OutputStream output) {
		this.output = output;
	}

	public Control[] getControls() {
		return new Control[] { transform, effect, format };
	}

	public Control getControl(String type) {
		Control[] controls = getControls();
		for (int i = 0; i < controls.length; i++) {
			Class[] types = controls[i].getClass().getInterfaces();
			if (types[0].getName().equals(type)) {
				return controls[i];
			}
		}
		return null;
	}

	public void complete() throws MediaException {
		BufferedImage out = source;
		if (transform.enabled) {
			out = transform.apply(out);
		}
		// Only the monochrome preset changes pixels here; Effect.setPreset takes any name, whereas
		// AMMS throws IllegalArgumentException for a preset it lacks.
		if (effect.enabled && "monochrome".equals(effect.preset)) {
			for (int y = 0; y < out.getHeight(); y++) {
				for (int x = 0; x < out.getWidth(); x++) {
					int c = out.getRGB(x, y);
					int grey = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
					out.setRGB(x, y, (c & 0xFF000000) | (grey << 16) | (grey << 8) | grey);
				}
			}
		}
		try {
			format.write(out, output);
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
	}

	static class Transform implements ImageTransformControl {
		boolean enabled;
		int x, y, width, height, targetWidth, targetHeight;

		public void setEnabled(boolean enable) {
			enabled = enable;
		}

		/**
		 * Every preset is ignored here, with no IllegalArgumentException for unknown ones as in
		 * AMMS.
		 */
		public void setPreset(String preset) {
		}

		public int getSourceWidth() {
			return width;
		}

		public int getSourceHeight() {
			return height;
		}

		public void setSourceRect(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		// A size of 0 keeps the source size.
		public void setTargetSize(int width, int height, int rotation) {
			// The rotation argument is dropped here; AMMS rotates the output by it.
			targetWidth = width;
			targetHeight = height;
		}

		// Copies the source rectangle, bottom up when its height is negative, then scales it.
		BufferedImage apply(BufferedImage in) {
			int rows = Math.abs(height);
			int first = height < 0 ? y - 1 : y;
			int step = height < 0 ? -1 : 1;
			BufferedImage part = new BufferedImage(width, rows, BufferedImage.TYPE_INT_ARGB);
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < width; c++) {
					part.setRGB(c, r, in.getRGB(x + c, first + r * step));
				}
			}
			int w = targetWidth == 0 ? width : targetWidth;
			int h = targetHeight == 0 ? rows : targetHeight;
			BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = out.createGraphics();
			g.setComposite(AlphaComposite.Src);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(part, 0, 0, w, h, null);
			g.dispose();
			return out;
		}
	}

	static class Effect implements ImageEffectControl {
		boolean enabled;
		String preset;

		public void setEnabled(boolean enable) {
			enabled = enable;
		}

		public void setPreset(String preset) {
			this.preset = preset;
		}
	}

	static class Format implements ImageFormatControl {
		String format = "image/png";
		int quality = 100;

		public void setFormat(String format) {
			this.format = format;
		}

		public int setParameter(String parameter, int value) {
			if ("quality".equals(parameter)) {
				quality = value;
			}
			return value;
		}

		// JPEG at the asked quality, without alpha; PNG otherwise.
		void write(BufferedImage image, OutputStream os) throws Exception {
			// Any format but image/jpeg comes out as PNG here; AMMS setFormat throws
			// IllegalArgumentException for a format it does not support.
			if (!"image/jpeg".equals(format)) {
				ImageIO.write(image, "png", os);
				return;
			}
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.getGraphics().drawImage(image, 0, 0, null);
			ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
			ImageOutputStream ios = ImageIO.createImageOutputStream(os);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(rgb, null, null), param);
			ios.flush();
			writer.dispose();
		}
	}
}
