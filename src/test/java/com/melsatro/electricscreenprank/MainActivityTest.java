/*
 * Robolectric tests of the main screen, driven as a user would drive it. Each test launches the
 * app through Start.launch and feeds touches through Start.touch. It then checks the bolt
 * overlay's pixels, the media player and vibrator, the ad triggers logged under the tag RAmanager,
 * Back and the options menu. Static fields of MainActivity and PreferenceSettings and the stored
 * preferences survive between tests in the sandbox, so resetApp runs before each test here and in
 * SettingsClassTest.
 */
package com.melsatro.electricscreenprank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	/** The count and the preferences outlive a test in Robolectric's sandbox: each starts anew. */
	@Before
	public void reset() throws Exception
	{
		resetApp();
	}

	/**
	 * Zeroing clickCount makes the ad schedule start from the first release, and nulling prefs
	 * makes PreferenceSettings load again; commit, unlike apply, writes the cleared file before
	 * the test goes on.
	 */
	static void resetApp() throws Exception
	{
		set(MainActivity.class, null, "clickCount", 0);
		set(PreferenceSettings.class, null, "prefs", null);
		RuntimeEnvironment.getApplication().getSharedPreferences("SMWS", Context.MODE_PRIVATE).edit().clear().commit();
	}

	static void set(Class<?> type, Object target, String name, Object value) throws Exception
	{
		// getDeclaredField sees only fields declared on the given class itself, not inherited
		// ones; a target of null is used for static fields.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** A private field of MainActivity's. */
	static Object field(Activity activity, String name) throws Exception
	{
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	static MediaPlayer player(Activity activity) throws Exception
	{
		return (MediaPlayer)field(activity, "mediaPlayer");
	}

	static boolean vibrating(Activity activity)
	{
		return shadowOf((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	/** Pixels whose blue clearly outweighs red, as the default glow colour paints them. */
	static int glowPixels(Bitmap bitmap)
	{
		int count = 0;
		// Every second column and row is sampled, so the count is about a quarter of the matching
		// pixels. With the default colour 0xff1146cb, blue 203 exceeds red 17 by 186 and counts;
		// black, 0 against 0, does not.
		for (int x = 0; x < bitmap.getWidth(); x += 2)
			for (int y = 0; y < bitmap.getHeight(); y += 2)
			{
				int pixel = bitmap.getPixel(x, y);
				if (Color.blue(pixel) > Color.red(pixel) + 40)
					count++;
			}
		return count;
	}

	static int interstitials(String trigger)
	{
		int count = 0;
		// Matches messages such as interstitial GAME_LEVEL_END_WIN, which
		// RAmanager.showInterstitial logs for each ad.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RAmanager"))
			if (item.msg.endsWith(trigger))
				count++;
		return count;
	}

	@Test
	public void launcherStartsMainActivityWithBoltOverlayOnTop()
	{
		Activity activity = Start.launch();
		assertTrue(activity instanceof MainActivity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		// Index 1 is the child added last, so the bolt view draws over the first.
		assertTrue(content.getChildAt(1).getClass().getName().endsWith("MainActivity$BoltView"));
	}

	@Test
	public void touchPaintsBoltsInGlowColourUntilRelease()
	{
		Activity activity = Start.launch();
		assertEquals(0, glowPixels(Start.screenshot(activity)));
		Start.touch(activity, MotionEvent.ACTION_DOWN, 160, 235);
		// More than 2000 sampled pixels means roughly 8000 drawn ones; the bolts stay while the
		// finger moves and are gone after ACTION_UP.
		assertTrue(glowPixels(Start.screenshot(activity)) > 2000);
		Start.touch(activity, MotionEvent.ACTION_MOVE, 60, 100);
		assertTrue(glowPixels(Start.screenshot(activity)) > 2000);
		Start.touch(activity, MotionEvent.ACTION_UP, 60, 100);
		assertEquals(0, glowPixels(Start.screenshot(activity)));
	}

	@Test
	public void generatePathRunsFromP1ToP2InShortSegments()
	{
		Point p1 = new Point(0, 0), p2 = new Point(320, 470);
		List<Point> path = BoltPainter.generatePath(p1, p2);
		assertSame(p1, path.get(0));
		assertSame(p2, path.get(path.size() - 1));
		// The straight distance here is about 569, so with steps of at most 50 the path holds at
		// least 12 segments; assertSame demands the very end objects, not equal copies.
		for (int i = 1; i < path.size(); i++)
		{
			Point a = path.get(i - 1), b = path.get(i);
			assertTrue(Math.hypot(a.x - b.x, a.y - b.y) <= 50);
		}
	}

	@Test
	public void touchBuzzesAndVibratesUntilRelease() throws Exception
	{
		Activity activity = Start.launch();
		Start.touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
		MediaPlayer player = player(activity);
		assertTrue(player.isPlaying());
		assertTrue(vibrating(activity));
		// the 300 ms clip restarts on completion while the finger stays down
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertTrue(player.isPlaying());
		Start.touch(activity, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(player.isPlaying());
		// Release both stops playback and rewinds it to the start.
		assertEquals(0, player.getCurrentPosition());
		assertFalse(vibrating(activity));

		// onPause releases the player, onResume makes a new one
		((MainActivity)activity).onPause();
		assertNull(player(activity));
		((MainActivity)activity).onResume();
		Start.touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(player(activity).isPlaying());
	}

	@Test
	public void releasesShowAnAdOnTheSecondAndEveryFifth()
	{
		Activity activity = Start.launch();
		// Cumulative ad counts after each release: ads come on releases 2, 5 and 10, which holds
		// only because clickCount starts at zero.
		int[] expected = { 0, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3 };
		for (int release = 1; release <= 11; release++)
		{
			Start.touch(activity, MotionEvent.ACTION_DOWN, 50, 50);
			Start.touch(activity, MotionEvent.ACTION_UP, 50, 50);
			assertEquals("after release " + release, expected[release - 1], interstitials("GAME_LEVEL_END_WIN"));
		}
	}

	@Test
	public void backShowsExitAdAndLeaves()
	{
		Activity activity = Start.launch();
		// Back must log exactly one APP_EXIT ad and leave the activity finishing.
		activity.onBackPressed();
		assertEquals(1, interstitials("APP_EXIT"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuOpensSettingsOrExits()
	{
		Activity activity = Start.launch();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.preferences).getTitle().toString());
		assertEquals("Exit", menu.findItem(R.id.exit).getTitle().toString());

		shadowOf(activity).clickMenuItem(R.id.preferences);
		// getNextStartedActivity takes the intent the Settings item started; Settings must not
		// finish the main screen, while Exit must.
		assertEquals(SettingsClass.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}
}
