// Stand-in for PIM (JSR 75), which MicroEmulator lacks: the members of PIMList that this
// project calls.
package javax.microedition.pim;

public interface PIMList {
	void close() throws PIMException;

	boolean isSupportedField(int field);

	int maxCategories();

	boolean isCategory(String category) throws PIMException;
}
