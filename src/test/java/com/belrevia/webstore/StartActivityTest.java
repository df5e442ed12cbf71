/*
 * Robolectric tests of the splash screen. It must finish after 3000 ms and start the guide on
 * first launch, recording the isFirst flag, or start the web store once the flag is set.
 */
package com.belrevia.webstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Window;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * The "master" file whose isFirst flag decides where the splash screen leads.
	 */
	private SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("master", Context.MODE_PRIVATE);

	private StartActivity launch() {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Nothing may start at 2900 ms; the next 100 ms reaches the 3000 ms mark, when the next
		// activity starts and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void firstLaunchOpensGuideAndRemembersIt() {
		StartActivity activity = launch();
		assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shared.getBoolean("isFirst", false));
	}

	@Test
	public void laterLaunchOpensStore() {
		// commit writes synchronously, so the flag is set before the activity reads it.
		shared.edit().putBoolean("isFirst", true).commit();
		StartActivity activity = launch();
		assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
