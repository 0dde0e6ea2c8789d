/*
 * Helpers the other tests share, plus one runnable test. registerMedia lets Robolectric's
 * MediaPlayer play any source, and launch starts the app as the launcher would. touch sends one
 * event and runs what it posts, and screenshot draws the whole window into a bitmap. start
 * combines them, pressing at the point given by the touch property when one is set, before saving
 * the PNG.
 */
package com.melsatro.electricscreenprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the launcher does and saves a screenshot of its window.
 * Run: mvn -q test -Dtest=Start [-Dtouch=X,Y]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/** The host's part: Robolectric's MediaPlayer plays only media it has been told of. */
	static void registerMedia()
	{
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source)
			{
				// Every source reports a 300 ms length and no preparation delay.
				return new ShadowMediaPlayer.MediaInfo(300, 0);
			}
		});
	}

	/** Resolves the launcher's intent from the manifest and takes its activity to visible. */
	static Activity launch()
	{
		registerMedia();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher activity; if there is none it is
		// null and the next line throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		try
		{
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void touch(Activity activity, int action, float x, float y)
	{
		// Down time and event time are the same moment, with no meta keys.
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Idling runs what the event posted, such as redraws and player callbacks, before the
		// caller checks anything.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static Bitmap screenshot(Activity activity)
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws Exception
	{
		Activity activity = launch();
		String point = System.getProperty("touch");
		if (point != null)
		{
			// The property must be X,Y: a value without a comma throws at xy[1], and a non-number
			// throws in parseFloat.
			String[] xy = point.split(",");
			touch(activity, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
		}
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality of 100 is ignored.
			screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + "; screenshot: " + file);
	}
}
