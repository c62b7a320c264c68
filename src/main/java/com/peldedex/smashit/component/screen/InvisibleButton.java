/*
 * Tracks touches inside a rectangle without drawing anything. onTouch sets the isTouched latch
 * when a point falls strictly inside position plus dimension, and update clears it.
 */
package com.peldedex.smashit.component.screen;

import android.graphics.PointF;
import android.graphics.RectF;

public class InvisibleButton {
    
	private static final String TAG = "InvisibleButton";
    
	private PointF position;
	private PointF dimension;
	
	public InvisibleButton(PointF position, PointF dimension) {
        this.position = position;
        this.dimension = dimension;
	}

 	
    public boolean isTouched = false;
    
    public boolean getIsTouched() {
    	return isTouched;
    }
    
    
    public void update() {
    	isTouched = false;
    }

	


	/**
	 * Edges are excluded. For example, position (0, 0) with dimension (100, 50) accepts (50, 25)
	 * but not (100, 25).
	 */
	public void onTouch(PointF touchPoint) {
		
		if(
			touchPoint.x > position.x
		&& 	touchPoint.x < position.x + dimension.x
		&& 	touchPoint.y > position.y
		&& 	touchPoint.y < position.y + dimension.y ) {

			isTouched = true;
		}

	}

	
	/**
	 * Returns a new RectF on each call, covering the same area that onTouch tests.
	 */
	public RectF getArea() {
		return new RectF(position.x, position.y, position.x + dimension.x, position.y + dimension.y);
	}
}
