/*
 * Draws a jagged lightning bolt between two points on a Canvas. generatePath measures the segment,
 * sets the largest sideways offset to 40% of its length and passes it to subdividePath.
 * subdividePath recursively splits the segment at jittered midpoints until each piece is 50 pixels
 * or shorter, collecting points in order from start to end. drawBolt rounds its coordinates,
 * builds that path and strokes each consecutive pair of points with a white core and then a
 * blurred glow. The glow color is read from PreferenceSettings.backgroundColor in the constructor,
 * so a new color appears only in painters built afterwards.
 */
package com.melsatro.electricscreenprank;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class BoltPainter
{
	public Paint whiteThinPaint;
	public Paint whiteThickPaint;
	public Paint glowThinPaint;
	public Paint glowThickPaint;
	
	public BoltPainter()
	{
		// white paint for white line of bolt
        whiteThinPaint = new Paint();
        whiteThinPaint.setAntiAlias(true);
        whiteThinPaint.setDither(true);
        whiteThinPaint.setColor(Color.argb(248, 255, 255, 255));
        whiteThinPaint.setStrokeWidth(1);
        whiteThinPaint.setStyle(Paint.Style.STROKE);
        whiteThinPaint.setStrokeJoin(Paint.Join.ROUND);
        whiteThinPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // blurred glow in the chosen color
        glowThinPaint = new Paint();
        // set() copies every setting of the white paint, so only color, alpha, width and blur need
        // overriding; setAlpha comes after setColor because setColor also replaces the alpha.
        glowThinPaint.set(whiteThinPaint);
        glowThinPaint.setColor(PreferenceSettings.backgroundColor);
        glowThinPaint.setAlpha(235);
        glowThinPaint.setStrokeWidth(7);
        glowThinPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		
		// white paint for thick line of bolt
        whiteThickPaint = new Paint();
        whiteThickPaint.setAntiAlias(true);
        whiteThickPaint.setDither(true);
        whiteThickPaint.setColor(Color.argb(248, 255, 255, 255));
        whiteThickPaint.setStrokeWidth(3);
        whiteThickPaint.setStyle(Paint.Style.STROKE);
        whiteThickPaint.setStrokeJoin(Paint.Join.ROUND);
        whiteThickPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // blurred glow in the chosen color
        glowThickPaint = new Paint();
        glowThickPaint.set(whiteThickPaint);
        glowThickPaint.setColor(PreferenceSettings.backgroundColor);
        glowThickPaint.setAlpha(235);
        glowThickPaint.setStrokeWidth(10);
        glowThickPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		
	}
	/**
	 * Returns p1 followed by each segment end point, finishing with p2; if the points are 50
	 * pixels apart or less, the result is just [p1, p2]. Example: p1 (0,0) to p2 (0,300) gives a
	 * length of 300 and a first offset of 120.
	 */
	public static ArrayList<Point> generatePath(Point p1, Point p2)
    {
		ArrayList<Point> path = new  ArrayList<Point>();
        double displace = 0.0;
        
        // largest displacement is 40% of the length
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        displace = Math.sqrt(dx*dx + dy*dy) * 0.40;
       
        // start with direct line from p1 to p2
        path.add(p1);
        
        // now subdivide it
        subdividePath(p1, p2, path, displace);
        return path;
    }

    private static void subdividePath(Point p1, Point p2, List<Point> listPoints, double displace)
    {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        double len = Math.sqrt(dx*dx + dy*dy);

        // keep subdividing while the segment is long, otherwise add its end point
        if (len > 50)
        {
        	double rnd1 = Math.random();
            // rnd1 in [0,1) maps to an offset in [-displace, displace), and only x is shifted
            // while y stays at the exact midpoint; in the example above x lands from -120 up to
            // 119 at y 150.
            int x = (int)(rnd1 * displace * 2 - displace) + (p1.x + p2.x) / 2;
            int y = (p1.y + p2.y) / 2;

            // create a new point in the middle
            Point partPoint = new Point(x, y);
            // subdivide recursivley
            subdividePath(p1, partPoint, listPoints, displace * 0.35);
            // The second half runs after the first so points are appended in order along the bolt,
            // and each level keeps 35% of the offset (120, 42, 14.7 and so on), so later kinks get
            // smaller.
            subdividePath(partPoint, p2, listPoints, displace * 0.35);
        }
        else
        {
            // Only the end point is added, because the start is already in the list as the
            // previous segment's end or as p1.
            listPoints.add(p2);
        }
    }
    
    public void drawBolt(float startX, float startY, float endX, float endY, int thinThickFactor, Canvas canvas, boolean offsetStart, boolean offsetEnd)
	{
		// make sure coordinates are ints
		startX = Math.round(startX);
		startY = Math.round(startY);
		endX  = Math.round(endX);
		endY   = Math.round(endY);
		
        Point start = new Point((int)startX, (int)startY);
		Point end   = new Point((int)endX, (int)endY);
		
		// generate the path
        List<Point> upperPath = generatePath(start, end);
        
        // draw the main bolt
        for (int i = 0; i < upperPath.size() - 1; i++)
        {
        	// For each segment the glow is drawn after the white line, so it lies on top of it.
        	canvas.drawLine(upperPath.get(i).x, upperPath.get(i).y, upperPath.get(i + 1).x, upperPath.get(i + 1).y, whiteThinPaint);
        	canvas.drawLine(upperPath.get(i).x, upperPath.get(i).y, upperPath.get(i + 1).x, upperPath.get(i + 1).y, glowThinPaint);
        }
    } 
}
