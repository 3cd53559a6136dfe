// Stand-in for PIM (JSR 75), which MicroEmulator lacks: one calendar list, held in memory for
// the run of the program, whose events hold a summary, start, end and alarm, and no
// categories.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PIM {
	public static final int EVENT_LIST = 2;
	public static final int READ_ONLY = 1;
	public static final int WRITE_ONLY = 2;

	private static final PIM instance = new PIM();
	static final String CALENDAR = "Calendar";
	static final int[] FIELDS = { Event.SUMMARY, Event.START, Event.END, Event.ALARM };
	// The committed events of the one calendar.
	final Vector events = new Vector();

	public static PIM getInstance() {
		return instance;
	}

	public String[] listPIMLists(int pimListType) {
		if (pimListType != EVENT_LIST) {
			return new String[0];
		}
		return new String[] { CALENDAR };
	}

	/**
	 * The mode is ignored, so every list here can be read and written, unlike JSR 75, which
	 * enforces READ_ONLY and WRITE_ONLY.
	 */
	public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
		if (pimListType != EVENT_LIST || !CALENDAR.equals(name)) {
			throw new PIMException("No such list: " + name);
		}
		return new Calendar();
	}

	class Calendar implements EventList {
		public void close() throws PIMException {
		}

		public boolean isSupportedField(int field) {
			for (int i = 0; i < FIELDS.length; i++) {
				if (FIELDS[i] == field) {
					return true;
				}
			}
			return false;
		}

		public int maxCategories() {
			return 0;
		}

		public boolean isCategory(String category) throws PIMException {
			return false;
		}

		public Event createEvent() {
			return new CalendarEvent();
		}

		public Event importEvent(Event item) {
			CalendarEvent copy = new CalendarEvent();
			copy.values.putAll(((CalendarEvent) item).values);
			return copy;
		}

		// Enumerates the stored events whose start lies in the range, both ends included.
		public Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException {
			Vector found = new Vector();
			synchronized (events) {
				for (int i = 0; i < events.size(); i++) {
					CalendarEvent e = (CalendarEvent) events.elementAt(i);
					Long start = (Long) e.values.get(new Integer(Event.START));
					if (start != null && start.longValue() >= startDate && start.longValue() <= endDate) {
						found.addElement(e);
					}
				}
			}
			return found.elements();
		}
	}

	class CalendarEvent implements Event {
		// One value per field.
		final Hashtable values = new Hashtable();

		public void addString(int field, int attributes, String value) {
			// A second value for a field replaces the first here, where JSR 75 adds it or throws
			// FieldFullException.
			values.put(new Integer(field), value);
		}

		public String getString(int field, int index) {
			return (String) values.get(new Integer(field));
		}

		public void addDate(int field, int attributes, long value) {
			values.put(new Integer(field), new Long(value));
		}

		public void addInt(int field, int attributes, int value) {
			values.put(new Integer(field), new Integer(value));
		}

		public void addToCategory(String category) throws PIMException {
			throw new PIMException("No categories");
		}

		public void commit() throws PIMException {
			synchronized (events) {
				if (!events.contains(this)) {
					events.addElement(this);
				}
			}
		}
	}
}
