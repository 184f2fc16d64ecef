/*
 * Checks the text of TimeFormatter's play times and PlayCountFormatter's play counts at the edges
 * of each unit.
 */
package com.melnodex.video.util;

import static org.junit.Assert.assertEquals;

import com.melnodex.video.utils.TimeFormatter;

import org.junit.Test;

public class FormattersTest {

    @Test
    public void playTimeIsMinutesAndSecondsThenHours() {
        // Milliseconds are cut to whole seconds, so 999 gives 00:00. Hours appear from 3600000 on,
        // as 1:00:01 with no leading zero.
        assertEquals("00:00", TimeFormatter.format(999));
        assertEquals("03:05", TimeFormatter.format(185000));
        assertEquals("59:59", TimeFormatter.format(3599999));
        assertEquals("1:00:01", TimeFormatter.format(3601000));
    }

    @Test
    public void playCountIsFullBelowTenThousandThenCutToOneDecimal() {
        assertEquals("9999", PlayCountFormatter.format(9999));
        assertEquals("1.0万", PlayCountFormatter.format(10000));
        // 12999 is 1.2999 of 10000, cut rather than rounded to 1.2. 99999999 stays in the first
        // unit as 9999.9, and 234567890 moves to the larger unit as 2.3.
        assertEquals("1.2万", PlayCountFormatter.format(12999));
        assertEquals("9999.9万", PlayCountFormatter.format(99999999));
        assertEquals("2.3亿", PlayCountFormatter.format(234567890));
    }
}
