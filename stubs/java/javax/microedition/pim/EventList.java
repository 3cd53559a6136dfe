// Stand-in for PIM (JSR 75), which MicroEmulator lacks: the members of EventList that this
// project calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface EventList extends PIMList {
	int STARTING = 0;

	Event createEvent();

	Event importEvent(Event item);

	Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException;
}
