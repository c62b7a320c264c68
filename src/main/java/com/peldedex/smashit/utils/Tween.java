/*
 * Interpolates an array of values from start to end over a time span measured from when the object
 * was created. Each update call sets progress from the elapsed wall-clock time, fills positions
 * with one interpolated value per start entry and sets isMotionFinished once the duration has
 * passed. ends must be at least as long as starts.
 */
package com.peldedex.smashit.utils;

import android.util.Log;

public class Tween 
{
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_EASE_IN = 1;
	public static final int TYPE_EASE_OUT = 2;
	private static final String TAG = "Tween";
	public float[] positions;
	private long startTime = System.currentTimeMillis(); 
	private float[] starts;
	private float[] ends;
	private int duration;
	private int type = TYPE_NORMAL;
	private float progress = 0;
	public boolean isMotionFinished = false;
	
	public Tween(float[] starts, float[] ends,int duration,int type)
	{
		this.starts = starts; 
		this.ends = ends;
		this.duration = duration;
		this.type = type;
		positions = new float[starts.length];
	}
	
	/**
	 * With duration 500 and 250 ms elapsed, progress is 0.5, so a start of 10 and an end of 30
	 * give 20.
	 */
	public void update()
	{
		Log.d(TAG, "tween :");
		long timeElapsed = System.currentTimeMillis()-startTime;
		if(timeElapsed <= duration)
		{
			switch(type)
			{
			case TYPE_NORMAL: 
				progress = 1F*timeElapsed/duration;
				break;
			case TYPE_EASE_IN:break;
			case TYPE_EASE_OUT:break;
			
			}
		}
		else
		{
			// Once the duration has passed, progress is pinned to 1 so positions land exactly on
			// ends.
			progress = 1;
			isMotionFinished = true;
		}
		
		for(int i = 0; i < starts.length;i++)
		{
			// Both branches reduce to start + (end - start) * progress, so from 30 toward 10 at
			// progress 0.5 the result is 20.
			if(starts[i]<=ends[i])
			{
				positions[i] = starts[i]+(ends[i]-starts[i])*progress;
			}
			else
			{
				positions[i] = starts[i] - (starts[i]-ends[i])*progress;
			}
		}
	}

}
