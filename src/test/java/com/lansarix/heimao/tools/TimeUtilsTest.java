/*
 * Checks the countdown splitters on 90065 seconds (1 day, 1 hour, 1 minute, 5 seconds): the day
 * form leaves the days unpadded, the hour form folds the day into 25 hours, and 0 gives three "00"
 * fields.
 */
package com.lansarix.heimao.tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The seckill countdown digits. */
public class TimeUtilsTest {

    @Test
    public void countdownSplitsSecondsIntoPaddedUnits() {
        assertArrayEquals(new String[]{"1", "01", "01", "05"}, TimeUtils.toDayHourMinuteSecond(86400 + 3600 + 65));
        assertArrayEquals(new String[]{"25", "01", "05"}, TimeUtils.toHourMinuteSecond(86400 + 3600 + 65));
        assertArrayEquals(new String[]{"00", "00", "00"}, TimeUtils.toHourMinuteSecond(0));
    }
}
