// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: an effect that is off until enabled.
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface EffectControl extends Control {
	void setEnabled(boolean enable);

	void setPreset(String preset);
}
