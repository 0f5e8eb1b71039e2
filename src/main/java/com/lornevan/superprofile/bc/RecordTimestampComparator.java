/*
 * Orders ScheduleEntry objects by ascending start time, for use with untyped sorts.
 */
package com.lornevan.superprofile.bc;

import com.lornevan.superprofile.state.ScheduleEntry;

import java.util.Comparator;

public final class RecordTimestampComparator implements Comparator {

	@Override
	public final int compare(Object obj1, Object obj2) {

		Long ts1 = Long.valueOf(((ScheduleEntry) obj1).getStart());
		Long ts2 = Long.valueOf(((ScheduleEntry) obj2).getStart());
		int result = ts1.compareTo(ts2);
		// The Long comparison is clamped to -1, 0 or 1; for example, starts 5 and 9 give -1.
		return result <= 0 ? result != 0 ? -1 : 0 : 1;
	}
}
