// Stand-in for PIM (JSR 75), which MicroEmulator lacks: the checked exception of PIM calls.
package javax.microedition.pim;

public class PIMException extends Exception {
	public PIMException(String message) {
		super(message);
	}
}
