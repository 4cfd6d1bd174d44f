/*
 * Checks Utils helpers: resource lookup by type and name, whose result for a missing name depends
 * on a static flag, the three-place digit split used for completion numbers, and short byte-size
 * text.
 */
package net.evlevo.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens rest on: resource lookup, completion digits, memory sizes. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void missingResourceThrowsNamingItOnlyWhenAsked() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(0x7f040000, Utils.R(context, "raw", "cv01"));
		// The flag is static and shared by later tests, so the test ends with it set back to true.
		Utils.resourceNotFoundIsExcept = false;
		assertEquals(0, Utils.R(context, "drawable", "no_such_image"));
		Utils.resourceNotFoundIsExcept = true;
		try {
			Utils.R(context, "drawable", "no_such_image");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("drawable") && e.getMessage().contains("no_such_image"));
		}
	}

	@Test
	public void completionDigitsBlankTheLeadingPlaces() {
		// Hundreds, tens and ones, with -1 for each leading place that is blank; 0 still shows one
		// digit.
		assertArrayEquals(new int[]{-1, 5, 8}, Utils.breakEachDigit100(58));
		assertArrayEquals(new int[]{-1, -1, 7}, Utils.breakEachDigit100(7));
		assertArrayEquals(new int[]{-1, -1, 0}, Utils.breakEachDigit100(0));
		assertArrayEquals(new int[]{1, 0, 0}, Utils.breakEachDigit100(100));
	}

	@Test
	public void byteCountsReadAsShortSizes() {
		assertEquals("26.0MB", Utils.byteToStrings(26L * 1024 * 1024));
		assertEquals("512.0B", Utils.byteToStrings(512));
		// Each unit step divides by 1024 and one decimal place is kept: 1536 MiB gives 1.5GB.
		assertEquals("1.5GB", Utils.byteToStrings(1536L * 1024 * 1024));
	}
}
