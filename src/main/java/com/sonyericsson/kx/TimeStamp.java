/*
 * Turns a server time in seconds into a Calendar and formats it for display: a zero-padded "HH:MM"
 * when isToday holds, otherwise "M-DD". getDays sorts the time into today, past, or days ahead,
 * and NetworkThread uses it to filter birthdays.
 */
package com.sonyericsson.kx;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeStamp {
	Calendar time;
	long lSeconds;
	public TimeStamp(long lTime) {
		lSeconds = lTime;
		time = Calendar.getInstance();
		TimeZone tz = time.getTimeZone();
		try {
			// seconds are shifted by 8 hours and the local raw offset
			time.setTime(new Date(lTime*1000 + 28800000L - tz.getRawOffset()));
		} catch (Exception e) {
			System.out.println(lTime + "  " + e.toString());
		}
	}
	
	public TimeStamp(String strTime) {
		this(Long.parseLong(strTime));
	}

	static final long ONE_DAY = 86400000l;
	/**
	 * Returns 0 within the day after the time and -1 once a full day has passed; for a future time
	 * it returns the whole days ahead plus one, so 30 hours ahead gives 1 + 1 = 2.
	 */
	public int getDays() {
		Calendar now = Calendar.getInstance();
		long lDiff = now.getTime().getTime() - time.getTime().getTime();
		if (lDiff >=0 && lDiff < ONE_DAY) {
			return 0;
		}
		if(lDiff >= ONE_DAY) {
			return -1;
		}
		return ((int)((lDiff*-1)/ONE_DAY + 1));
	}
	
	public int inSeconds()
	{  
		// Returns the seconds given to the constructor, not a value recomputed from the Calendar.
		return (int) lSeconds;
	}
	
	public boolean isToday() {
		long now = System.currentTimeMillis();
		// Milliseconds since the last UTC midnight; the time counts as today when it is not in the
		// future and no older than that span.
		long sinceDayStart = now % ONE_DAY;
		long lDiff = now - time.getTime().getTime();
		if (lDiff >=0 && lDiff < sinceDayStart) {
			return true;
		}
		return false;
	}
	
	public String toString() {
		int nDay = time.get(Calendar.DAY_OF_MONTH);
		int nMonth = time.get(Calendar.MONTH)+1;
		int nHour = time.get(Calendar.HOUR_OF_DAY);
		int nMinute = time.get(Calendar.MINUTE);
		
		StringBuffer sb = new StringBuffer();
		if (isToday()) {
			appendTime(nHour, nMinute, sb);
			return sb.toString();
		} else {
			appendDate(nDay, nMonth, sb);
			return sb.toString();
		}	
	}
	
	private void appendTime(int nHour, int nMinute, StringBuffer sb)
	{
		if (nHour < 10) {
			sb.append('0');
			sb.append(nHour);
		} else {
			sb.append(nHour);
		}
		sb.append(':');
		
		if (nMinute < 10) {
			sb.append('0');
			sb.append(nMinute);
		} else {
			sb.append(nMinute);
		}	
	}
	private void appendDate(int nDay, int nMonth, StringBuffer sb) 
	{
		// The month is not padded but the day is, so 5 March gives "3-05".
		sb.append(nMonth);
		sb.append('-');
		if (nDay < 10) {
			sb.append('0');
			sb.append(nDay);
		} else {
			sb.append(nDay);
		}	
	}
}
