// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: crops, flips and scales an image.
package javax.microedition.amms.control.imageeffect;

import javax.microedition.amms.control.EffectControl;

public interface ImageTransformControl extends EffectControl {
	int getSourceWidth();

	int getSourceHeight();

	void setSourceRect(int x, int y, int width, int height);

	void setTargetSize(int width, int height, int rotation);
}
