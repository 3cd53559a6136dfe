// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: the output format and its parameters.
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface FormatControl extends Control {
	void setFormat(String format);

	int setParameter(String parameter, int value);
}
