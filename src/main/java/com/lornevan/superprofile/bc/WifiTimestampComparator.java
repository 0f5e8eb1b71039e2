/*
 * Orders TimedId objects by ascending time, for use with untyped sorts.
 */
package com.lornevan.superprofile.bc;

import com.lornevan.superprofile.state.TimedId;

import java.util.Comparator;

public final class WifiTimestampComparator implements Comparator {

	@Override
	public final int compare(Object obj1, Object obj2) {

		Long ts1 = Long.valueOf(((TimedId) obj1).getTime());
		Long ts2 = Long.valueOf(((TimedId) obj2).getTime());
		int result = ts1.compareTo(ts2);
		// The result is clamped to -1, 0 or 1; for example, times 10 and 10 give 0.
		return result <= 0 ? result != 0 ? -1 : 0 : 1;
	}
}
