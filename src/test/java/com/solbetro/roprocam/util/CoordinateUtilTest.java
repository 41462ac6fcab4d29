/*
 * A track path that names no file must yield a result whose point list is empty, with no exception
 * escaping.
 */
package com.solbetro.roprocam.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateUtilTest {
    @Test
    public void unreadableTrackGivesNoPoints() {
        assertTrue(CoordinateUtil.getPointsFormFile("no-such-track.txt").getPoints().isEmpty());
    }
}
