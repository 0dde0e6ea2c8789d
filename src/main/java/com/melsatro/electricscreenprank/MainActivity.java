/*
 * Full-screen touch screen that draws electric bolts while a finger is down, with sound and
 * vibration. onTouch records the finger position, sets touching, starts or stops sound and
 * vibration, and invalidates BoltView. BoltView's draw builds bolts along the four edges and from
 * the touch point to each corner using the shared BoltPainter. The MediaPlayer is created in
 * onResume and released in onPause and onDestroy. The painter is rebuilt on each resume, so a
 * color picked in SettingsClass takes effect. Each finger lift counts toward the interstitial
 * handled by showAdIfDue.
 */
package com.melsatro.electricscreenprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ironsource.mobilcore.MobileCore;
import com.mobilecorestats.ra4.RAmanager;

import java.util.Random;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener 
{	
	private float touchX;
	private float touchY;
	private Boolean touching=false;
	
	private MediaPlayer mediaPlayer=null;
	private Vibrator vibrator=null;
	private BoltView boltView=null;
	private BoltPainter painter;
	/**
	 * Static, so the count survives new instances of the activity within the same process.
	 */
	private static int clickCount = 0;
	
	/**
	 * Does not call super, so this method does not close the activity on the back key.
	 */
	public void onBackPressed(){
	    RAmanager.showInterstitial(MainActivity.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, null);
	}
	
	private class BoltView extends View 
	{
		Random random = new Random();
		
		public BoltView(Context context) {
			super(context);
		}

		@Override
		public void draw(Canvas canvas) 
		{
			// Draws nothing when no finger is down, so the redraw after a lift clears the bolts;
			// each call makes new random paths, so every redraw changes the bolt shapes.
			if(touching)
			{
				int randInt  = random.nextInt(20);
				int randInt2 = random.nextInt(40);
					
				// top 
				painter.drawBolt(0, 0, getWidth(), 0, randInt2, canvas, false, true);
				// left
				painter.drawBolt(0, 0, 0, getHeight(), randInt, canvas, false, true);
				// right 
				painter.drawBolt(getWidth(), 0, getWidth(), getHeight(), randInt, canvas, false, true);
				// bottom
				painter.drawBolt(0,  getHeight(), getWidth(), getHeight(), randInt2, canvas, false, true);
				
				// bolts from the touch point to the corners
				painter.drawBolt(touchX, touchY, 0, 0, randInt2, canvas, true, true);
				painter.drawBolt(touchX, touchY, getWidth(), 0, randInt2, canvas, true, true);
				painter.drawBolt(touchX, touchY, getWidth(), getHeight(), randInt2, canvas, true, true);
				painter.drawBolt(touchX, touchY, 0, getHeight(), randInt2, canvas, true, true);
			}
		}
	}
	
	/**
	 * The view is added and given the touch listener only once; later calls from the surface
	 * callbacks just reset its layout parameters to fill the parent.
	 */
	private void updateBoltView()
	{
		// make the size of the view the same as the activity
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// create new view
		if(boltView==null)
		{
			boltView = new BoltView(this);
			// apply parameters to the view
			addContentView(boltView, params);
			// register for touch events
	        boltView.setOnTouchListener(this);
		}
		else
			boltView.setLayoutParams(params);
        
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RAmanager.setContentView(this, R.layout.activity_main, true);

		// Preferences must be loaded before the BoltPainter is built, because its constructor
		// reads the stored color.
		PreferenceSettings.initPreferences(this);	
		vibrator  = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		updateBoltView();
     
		painter = new BoltPainter();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		vibrator.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.exit) {
            finish();
        } else if(item.getItemId() == R.id.preferences) {
        	Intent intent = new Intent(this, SettingsClass.class);
        	startActivity(intent);
        }
        return true;
        
    }
	
	@Override
	public void onPause() {
		super.onPause();		
		vibrator.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	@Override
	protected void onResume() {	
		super.onResume();
		// load sound effect
		mediaPlayer = MediaPlayer.create(this, R.raw.zapp2);
		// When the clip ends it restarts if sound is still enabled, so it loops for as long as
		// nothing pauses it.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer player) {			
			if (PreferenceSettings.soundEnabled )
				MainActivity.this.mediaPlayer.start();
			}
		});
		painter = new BoltPainter();

	}

	private void showAdIfDue() {
		clickCount++;
		if(clickCount>1){
			// Triggers on the second lift and then on every multiple of five: counts 2, 5, 10 and
			// 15 trigger it, while 1, 3, 4 and 6 do not.
			if(clickCount==2 || clickCount%5 == 0){
				RAmanager.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.GAME_LEVEL_END_WIN, null);
			}
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// Runs for every touch event that reaches this listener, including each move.
		if(PreferenceSettings.vibrationEnabled)
		{
			long milliseconds = 10000;
			vibrator.vibrate(milliseconds);
		}
		
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// stop sound
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				// Pausing and seeking to 0 makes the next press start the clip from the beginning
				// rather than resume it.
				mediaPlayer.seekTo(0);
			}
			vibrator.cancel();
			touching=false;
			
			showAdIfDue();
			break;
		case MotionEvent.ACTION_MOVE:
			view.invalidate();			
			touching=true;
			break;
		case MotionEvent.ACTION_DOWN:
			if (PreferenceSettings.soundEnabled && mediaPlayer != null) {
				mediaPlayer.start();
			}
			view.invalidate();
			touching=true;
			// Returning true on down is what makes the view receive the following move and up
			// events.
			return true;
		// Other actions return at once without setting touching or redrawing.
		default:
			// Do nothing.
			return false;
		}
		// Redraws after a lift or cancel with touching false, so the bolts disappear.
		view.invalidate();
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("MainActivity", "surfaceChanged");
		updateBoltView();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("MainActivity", "surfaceCreated");
		updateBoltView();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("MainActivity", "surfaceDestroyed");
		
	}
		
}
