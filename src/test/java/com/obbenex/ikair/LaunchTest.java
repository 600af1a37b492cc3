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
		SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
		assertEquals(null, shadowOf(skip).peekNextStartedActivity());
		Thread.sleep(1500);
		Intent next = shadowOf(skip).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(skip.isFinishing());
	}
}
