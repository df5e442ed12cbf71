/*
 * Robolectric test of the guide screen. It checks that the pager holds three pages and that each
 * page shows one of three guide images center-cropped. Only the last page's button is visible, and
 * pressing it starts the web store and finishes the guide.
 */
package com.belrevia.webstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guideShowsThreeImagesAndLastButtonOpensStore() {
		GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = activity.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		Set<Integer> shown = new HashSet<Integer>();
		Button last = null;
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			// The pager keeps only nearby pages attached, so every attached child is checked on
			// each turn; the set collects images regardless of order or repeats.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				ImageView image = child.findViewById(R.id.guideimg);
				Button button = child.findViewById(R.id.guidebtn);
				// Resolves the drawable back to the resource id it was created from, which is how
				// pages are told apart.
				int res = shadowOf(image.getDrawable()).getCreatedFromResId();
				shown.add(res);
				assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
				assertEquals(res == R.drawable.guide3 ? View.VISIBLE : View.GONE, button.getVisibility());
				if (res == R.drawable.guide3) {
					last = button;
				}
			}
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3)), shown);
		last.performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
