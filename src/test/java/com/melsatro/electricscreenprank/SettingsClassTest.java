/*
 * Robolectric tests of the settings screen, opened through the main screen's menu so that it gets
 * the same intent. Ticking the sound and vibration boxes writes to the SMWS preferences at once,
 * and the values are read back after a simulated restart. The colour picker's OK updates
 * PreferenceSettings.backgroundColor, storage and the main screen's painter, while cancel keeps
 * the default. The rate row prefers a market link over a web page. Each test starts from
 * MainActivityTest.resetApp.
 */
package com.melsatro.electricscreenprank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsClassTest
{
	@Before
	public void reset() throws Exception
	{
		MainActivityTest.resetApp();
	}

	/** Opens the settings screen as the main screen's menu does. */
	static Activity openSettings(Activity main)
	{
		shadowOf(main).clickMenuItem(R.id.preferences);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// setup takes the activity through create, start, resume and visible, so its views can be
		// clicked.
		return Robolectric.buildActivity(SettingsClass.class, intent).setup().get();
	}

	static SharedPreferences stored()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("SMWS", Context.MODE_PRIVATE);
	}

	static AlertDialog openPicker(Activity settings)
	{
		// getLatestAlertDialog returns the dialog most recently shown, here the picker's.
		settings.findViewById(R.id.settings_ll_background).performClick();
		return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void boxesShowDefaultsStoreAtOnceAndHoldAfterRestart() throws Exception
	{
		Activity settings = openSettings(Start.launch());
		// a first start has both on and the default colour
		assertTrue(((CheckBox)settings.findViewById(R.id.settings_cb_vibrate)).isChecked());
		assertTrue(((CheckBox)settings.findViewById(R.id.settings_cb_sound)).isChecked());
		assertEquals(0xff1146cb, PreferenceSettings.backgroundColor);
		settings.findViewById(R.id.settings_cb_sound).performClick();
		settings.findViewById(R.id.settings_cb_vibrate).performClick();
		// The fallback is true, so a false here can only come from storage.
		assertFalse(stored().getBoolean("enablesound", true));
		assertFalse(stored().getBoolean("enablevibr", true));

		// the app started again reads them back; the main screen stays silent and still, the boxes
		// show them
		MainActivityTest.set(PreferenceSettings.class, null, "prefs", null);
		PreferenceSettings.soundEnabled = PreferenceSettings.vibrationEnabled = true;
		Activity main = Start.launch();
		Start.touch(main, android.view.MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(MainActivityTest.player(main).isPlaying());
		assertFalse(MainActivityTest.vibrating(main));
		settings = Robolectric.buildActivity(SettingsClass.class).setup().get();
		assertFalse(((CheckBox)settings.findViewById(R.id.settings_cb_sound)).isChecked());
		assertFalse(((CheckBox)settings.findViewById(R.id.settings_cb_vibrate)).isChecked());
	}

	@Test
	public void pickedColourStoresAndColoursTheGlow() throws Exception
	{
		MainActivity main = (MainActivity)Start.launch();
		AlertDialog picker = openPicker(openSettings(main));
		SeekBar hue = (SeekBar)((ViewGroup)shadowOf(picker).getView()).getChildAt(1);
		// 222 is the hue of 0xff1146cb: red 17, green 70 and blue 203 give 240 + 60 × (17 − 70) /
		// 186 ≈ 222.9, cut to an int.
		assertEquals(222, hue.getProgress());
		// Hue 0 with that colour's saturation and value gives red 203 and 17 for the other two
		// channels, so 0xffcb1111.
		hue.setProgress(0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks reach their listeners through the main looper, so it must be idled
		// before checking.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0xffcb1111, PreferenceSettings.backgroundColor);
		assertEquals(0xffcb1111, stored().getInt("background", 0));

		// back on the main screen, onResume builds a painter with the new glow
		main.onPause();
		main.onResume();
		BoltPainter painter = (BoltPainter)MainActivityTest.field(main, "painter");
		// The glow paints keep the picked red, green and blue but carry alpha 0xeb, not the
		// colour's 0xff.
		assertEquals(0xebcb1111, painter.glowThinPaint.getColor());
		assertEquals(0xebcb1111, painter.glowThickPaint.getColor());
	}

	@Test
	public void cancelKeepsTheColour()
	{
		Activity settings = openSettings(Start.launch());
		AlertDialog picker = openPicker(settings);
		((SeekBar)((ViewGroup)shadowOf(picker).getView()).getChildAt(1)).setProgress(100);
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0xff1146cb, PreferenceSettings.backgroundColor);
		// Storage holds the default itself, not the fallback 0, so the earlier steps must have
		// written it.
		assertEquals(0xff1146cb, stored().getInt("background", 0));
	}

	@Test
	public void rateOpensMarketElseTheWebPage()
	{
		Activity settings = openSettings(Start.launch());
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, so at first only the http filter resolves and the screen
		// falls back to the web link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addDataScheme("http");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName browser = new ComponentName("browser", "browser.Main");
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
		settings.findViewById(R.id.settings_ll_rate).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=com.melsatro.electricscreenprank",
			shadowOf(settings).getNextStartedActivity().getDataString());

		// Adding the market scheme to the same filter lets the market link resolve, so it is now
		// the one used.
		web.addDataScheme("market");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
		settings.findViewById(R.id.settings_ll_rate).performClick();
		assertEquals("market://details?id=com.melsatro.electricscreenprank",
			shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
