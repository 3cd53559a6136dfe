// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: an image effect chosen by its preset.
package javax.microedition.amms.control.imageeffect;

import javax.microedition.amms.control.EffectControl;

public interface ImageEffectControl extends EffectControl {
}
