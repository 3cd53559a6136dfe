// Stand-in for AMMS (JSR 234), which MicroEmulator lacks: the format of an image output.
package javax.microedition.amms.control;

public interface ImageFormatControl extends FormatControl {
}
