package com.peldedex.smashit.component.screen;

import android.graphics.PointF;
import android.graphics.RectF;

public class InvisibleButton {
    
	private static final String TAG = "InvisibleButton";
    
	private PointF position;
	private PointF dimention;
	
	public InvisibleButton(PointF position, PointF dimention) {
        this.position = position;
        this.dimention = dimention;
	}

 	
    public boolean isTouched = false;
    
    public boolean getIsTouched() {
    	return isTouched;
    }
    
    
    public void update() {
    	isTouched = false;
    }

	


	public void onTouch(PointF touchPoint) {
		
		if(
			touchPoint.x > position.x
		&& 	touchPoint.x < position.x + dimention.x
		&& 	touchPoint.y > position.y
		&& 	touchPoint.y < position.y + dimention.y ) {

			isTouched = true;
		}

	}

	
	public RectF getArea() {
		return new RectF(position.x, position.y, position.x + dimention.x, position.y + dimention.y);
	}
}
