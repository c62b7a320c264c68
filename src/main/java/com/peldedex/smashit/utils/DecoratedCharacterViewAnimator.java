/*
 * Counts an integer shown by a DecoratedCharacterView one step per update call toward a target,
 * writing each intermediate value into the view as a decimal string. isAnimating starts true and
 * is cleared by update once the value reaches the target; setValue only moves the target and
 * leaves the flag as it is. Value and target can be saved to and restored from a Bundle.
 */
package com.peldedex.smashit.utils;

import android.os.Bundle;

public class DecoratedCharacterViewAnimator 
{
	private static final String TAG = "DecoratedCharacterViewAnimator";
	private DecoratedCharacterView view;
	private int value = 0;
	private int toValue = 0;
	public boolean isAnimating = true;
	public DecoratedCharacterViewAnimator(DecoratedCharacterView view,int value)
	{
		this.view = view;
		this.value = value;
		toValue = value;
	}
	public DecoratedCharacterViewAnimator(DecoratedCharacterView view,Bundle b)
	{
		this.view = view;
		this.value = b.getInt("value");
		this.toValue = b.getInt("toValue");
	}
	public Bundle getDataBundle()
	{
		Bundle b = new Bundle();
		b.putInt("value", value);
		b.putInt("toValue", toValue);
		
		return b;
	}
	public void setValue(int toValue)
	{
		this.toValue = toValue;
	}
	/**
	 * From 7 toward 10, three calls show "8", "9", "10", and the third clears isAnimating.
	 */
	public void update()
	{
		if(value != toValue)
		{
			if(toValue > value)
			{
				value++;
			}else{
				value--;
			}
			view.setValue(""+value);
			if(value==toValue)
			{
				isAnimating = false;
			}
		}else{
			if(value==toValue)
			{
				isAnimating = false;
			}
		}
	}

}
