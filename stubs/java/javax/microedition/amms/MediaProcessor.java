// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: the members of MediaProcessor that
// this project calls.
package javax.microedition.amms;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;

public interface MediaProcessor extends Controllable {
	void setInput(Object image) throws MediaException;

	void setInput(InputStream input, int length) throws MediaException;

	void setOutput(OutputStream output);

	void complete() throws MediaException;
}
