// Stand-in for PIM (JSR 75), which MicroEmulator lacks: the members of PIMItem that this
// project calls.
package javax.microedition.pim;

public interface PIMItem {
	void addString(int field, int attributes, String value);

	String getString(int field, int index);

	void addDate(int field, int attributes, long value);

	void addInt(int field, int attributes, int value);

	void addToCategory(String category) throws PIMException;

	void commit() throws PIMException;
}
