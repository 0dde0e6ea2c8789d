/*
 * Robolectric tests of the home-screen widget and the live wallpaper. The widget test reads the
 * provider's meta-data xml and captures the RemoteViews its onUpdate sends through an overridden
 * AppWidgetManager. It then inflates and clicks them to see MainActivity start. The wallpaper
 * tests give the engine a proxy surface that draws into a 320 by 470 bitmap. They advance the main
 * looper's clock to drive its frames and follow the service's spriteX and the bitmap's pixels.
 */
package com.melsatro.electricscreenprank;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetWallpaperTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new bitmap for each test, since JUnit makes a new instance per test method.
	 */
	private final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
	private LiveWallpaper service;

	/** The root tag of the xml that the manifest's meta-data names. */
	private XmlResourceParser metaXml(ComponentInfo info, String name) throws Exception
	{
		XmlResourceParser xml = app.getResources().getXml(info.metaData.getInt(name));
		// Skips the document start and any other leading events to reach the root element.
		while (xml.getEventType() != XmlPullParser.START_TAG)
			xml.next();
		return xml;
	}

	@Test
	public void widgetTapLaunchesMainActivity() throws Exception
	{
		ComponentInfo info = app.getPackageManager().getReceiverInfo(new ComponentName(app, Providerw.class), PackageManager.GET_META_DATA);
		XmlResourceParser xml = metaXml(info, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		assertEquals(R.layout.providerek, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));

		final RemoteViews[] sent = new RemoteViews[1];
		// Overriding updateAppWidget catches the views that would go to the system, and checks
		// that they come from Providerw.
		AppWidgetManager manager = new AppWidgetManager(app, null) {
			@Override
			public void updateAppWidget(ComponentName provider, RemoteViews views)
			{
				assertEquals(Providerw.class.getName(), provider.getClassName());
				sent[0] = views;
			}
		};
		new Providerw().onUpdate(app, manager, new int[] { 7 });
		assertEquals(R.layout.providerek, sent[0].getLayoutId());
		// apply inflates the remote layout into a real view, so performClick fires its click
		// intent.
		View widget = sent[0].apply(app, new FrameLayout(app));
		widget.findViewById(R.id.LinearLayout01).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** An engine whose surface draws into the screen bitmap, as the host's surface would. */
	private LiveWallpaper.LiveEngine engine()
	{
		service = Robolectric.setupService(LiveWallpaper.class);
		final Canvas canvas = new Canvas(screen);
		// Every call other than lockCanvas returns null, so the engine can rely only on
		// lockCanvas; a call returning a primitive would throw on unboxing.
		final SurfaceHolder holder = (SurfaceHolder)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SurfaceHolder.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				return method.getName().equals("lockCanvas") ? canvas : null;
			}
		});
		// An anonymous subclass of the inner engine needs the outer service instance, hence
		// service.new.
		return service.new LiveEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder()
			{
				return holder;
			}
		};
	}

	private void idle(int millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void wallpaperDrawsBackgroundAndSlidingSprite() throws Exception
	{
		ComponentInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, LiveWallpaper.class), PackageManager.GET_META_DATA);
		assertEquals("wallpaper", metaXml(info, "android.service.wallpaper").getName());

		LiveWallpaper.LiveEngine engine = engine();
		assertEquals(-130, service.spriteX);
		engine.onVisibilityChanged(true);
		idle(0);
		// Becoming visible gives one frame once the looper idles, moving the sprite by one; 100 ms
		// later it has moved ten more, so frames come every 10 ms.
		assertEquals(-129, service.spriteX);
		// black, then the yellow icon stretched over all of it; the sprite is still off the screen
		assertEquals(Color.BLACK, screen.getPixel(1, 1));
		assertEquals(Color.BLACK, screen.getPixel(2, 224));
		// The mask keeps only alpha and red, so the icon's red channel must be full.
		assertEquals(Color.YELLOW & 0xffff0000, screen.getPixel(160, 235) & 0xffff0000);
		idle(100);
		assertEquals(-119, service.spriteX);

		// at x -20 and y 200 the sprite covers the black margin at the left
		service.spriteX = -20;
		idle(10);
		assertNotEquals(Color.BLACK, screen.getPixel(2, 224));
	}

	@Test
	public void wallpaperWrapsPastWidthAndStopsWhenHidden()
	{
		LiveWallpaper.LiveEngine engine = engine();
		engine.onVisibilityChanged(true);
		service.spriteX = 420;
		idle(0);
		// From 420 one frame gives 421; the next frame wraps to -129, as after a fresh start.
		assertEquals(421, service.spriteX);
		idle(10);
		assertEquals(-129, service.spriteX);

		// frames drawn directly leave one queued frame, not one each
		engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		idle(10);
		// Each direct draw moves the sprite one step, -129 to -127, and the single queued frame
		// after 10 ms makes it -126.
		assertEquals(-126, service.spriteX);

		engine.onVisibilityChanged(false);
		idle(100);
		// While hidden, no frames run. On showing again one runs at once, and a destroyed surface
		// stops them too.
		assertEquals(-126, service.spriteX);
		engine.onVisibilityChanged(true);
		idle(0);
		assertEquals(-125, service.spriteX);
		engine.onSurfaceDestroyed(null);
		idle(100);
		assertEquals(-125, service.spriteX);
	}
}
