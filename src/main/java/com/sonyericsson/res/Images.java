package com.sonyericsson.res;

import com.sonyericsson.kx.Utility;

import javax.microedition.lcdui.Image;

/**
 * Images loaded from the resources: the default avatar and the strip of status faces, each with
 * its blended copy.
 */
public class Images {
	public static Image DEFAULT = load("/default.png");
	public static Image DEFAULT_BLEND = blendImage(DEFAULT);
	public static Image STATUS_SPRITE = load("/status.png");
	public static Image STATUS_SPRITE_BLEND = blendImage(STATUS_SPRITE);

	private static Image load(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			System.out.println("Load " + name + " error:" + e.toString());
		}
		return null;
	}

	public static Image blendImage(Image image) {
		return Utility.blendImage(image);
	}
}
