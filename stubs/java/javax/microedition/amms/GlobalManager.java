// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: hands out image media processors.
package javax.microedition.amms;

import javax.microedition.media.MediaException;

public class GlobalManager {
	public static MediaProcessor createMediaProcessor(String contentType) throws MediaException {
		return new ImageProcessor();
	}
}
