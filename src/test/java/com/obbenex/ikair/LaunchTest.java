/*
 * Checks that the splash screen waits at least one second, finishes itself and then starts
 * LocationActivity.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obbenex.ikair.activity.LocationActivity;
import com.obbenex.ikair.activity.SkipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashOpensLocationAfterOneSecond() throws Exception {
		long start = System.currentTimeMillis();
		SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
		Wait.until(skip::isFinishing);
		// Timing starts before the activity is built, so a finish under 1000 ms since setup fails.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		Intent next = shadowOf(skip).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
	}
}
