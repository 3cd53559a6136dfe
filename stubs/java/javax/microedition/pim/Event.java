// Stand-in for PIM (JSR 75), which MicroEmulator lacks: a calendar event and its fields.
package javax.microedition.pim;

public interface Event extends PIMItem {
	int ALARM = 100;
	int END = 102;
	int START = 106;
	int SUMMARY = 107;
}
