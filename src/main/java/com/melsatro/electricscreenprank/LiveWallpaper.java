/*
 * Live wallpaper that animates a bitmap sliding right across a stretched background. Each
 * LiveEngine runs drawFrame on a Handler every 10 ms while visible. A frame fills the canvas
 * black, scales the background to the whole canvas, draws the sprite at spriteX, spriteY and then
 * moves it one pixel. The position lives in the service, so all the engines it creates share it.
 * Visibility changes start or stop the loop, and surface destruction stops it.
 */
package com.melsatro.electricscreenprank;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService  {

	public void onCreate(){
		super.onCreate();
	}
	
    public void onDestroy(){
    	super.onDestroy();
    }
    
    /**
     * spriteX moves right one pixel per frame; spriteY stays fixed.
     */
    int spriteX, spriteY;
	
    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    class LiveEngine extends Engine {

        private final Handler handler = new Handler();
        private final Runnable frameCallback = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        private boolean visible = true;

        public Bitmap sprite;
        public Bitmap background;
        
        /**
         * Creating an engine resets the shared position, so the sprite restarts from the left for
         * every engine.
         */
        LiveEngine() {
            spriteX = -130;
            spriteY = 200;
        	sprite = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			background = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }

        void drawFrame() {
        	
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready; that frame is skipped
                // but the next one is still scheduled.
                c = holder.lockCanvas();
                if (c != null) {
                    c.drawColor(Color.BLACK);
        	        	
    		        Rect rectSource = new Rect(0, 0, background.getWidth(), background.getHeight());
    		        Rect rectDest = new Rect(0, 0, c.getWidth(), c.getHeight());
    		        c.drawBitmap(background, rectSource, rectDest, null);
    		        c.drawBitmap(sprite, spriteX, spriteY, null);
    		        int cWidth = c.getWidth();
    		        
    		        
    		        // Once the sprite is more than 100 pixels past the right edge, it restarts at
    		        // -130, off the left side; on a 1080 pixel canvas x runs up to 1181 and then
    		        // continues from -129 after the increment.
    		        if(spriteX > cWidth + 100)
    		        	spriteX = -130;
    		        spriteX++;
                }
            } finally {
                if (c != null) {
                	holder.unlockCanvasAndPost(c);
                }
            }

            // Removing pending callbacks first keeps a single frame queued, since drawFrame is
            // also called directly from onOffsetsChanged.
            handler.removeCallbacks(frameCallback);
            if (visible) {
                handler.postDelayed(frameCallback, 10);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(frameCallback);
            } else {
                handler.removeCallbacks(frameCallback);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            this.visible = false;
            handler.removeCallbacks(frameCallback);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            drawFrame();
        }

    }
}
