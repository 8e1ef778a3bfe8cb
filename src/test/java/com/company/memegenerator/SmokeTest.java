package com.company.memegenerator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		ActivitySplash a = Robolectric.setupActivity(ActivitySplash.class);
		Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + next);
		assertEquals(ActivityDisclaimer.class.getName(), next.getComponent().getClassName());
	}
}
