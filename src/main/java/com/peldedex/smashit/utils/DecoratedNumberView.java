/*
 * Renders an integer as one textured quad whose texture is a bitmap redrawn on the CPU, copying
 * digit cells from a sprite strip laid out 0 to 9 from left to right. The constructor sizes the
 * bitmap to powers of two, builds the quad and the GL texture, then draws the first value.
 * setValue and update change the value and redraw the bitmap, which also recomputes width and the
 * aligned drawX, and draw uploads the bitmap into the texture on each frame before drawing.
 * destroy frees the GL texture and both bitmaps.
 */
package com.peldedex.smashit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DecoratedNumberView
{
	private static final String TAG = "DecoratedNumber";
	public float x = 0;
	public float y = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_CENTER = 3;
	private int align = ALIGN_LEFT;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private float alpha = 1;
	private int[] itextIDs;
	private int value = 0;
	private int toValue = 0;
	public float width = 0;
	private float drawX = 0;
	public boolean isAnimating = false;
	private int spriteImgWidth;
	private int spriteImgHeight;
	private Bitmap textureBitmap;
	private Canvas bmpCanvas;
	private Bitmap numSprite;

	public boolean isGameOverScreen;
	
	public DecoratedNumberView(GL2GameSurfaceRenderer gameView,float x,float y,int value, int spriteResId,int spriteWidth, int spriteHeight,int length,int align)
	{
		this.x = x;
		this.y = y;
		this.value = value;
		this.toValue = value;
		this.spriteImgWidth = spriteWidth;
		this.spriteImgHeight = spriteHeight;
		this.align = align;
		// Example: 30-pixel digits and length 5 give 150, rounded up to a 256-pixel-wide bitmap.
		int bitmapSizeX = getPowerOf2Value(spriteWidth*length);
		int bitmapSizeY = getPowerOf2Value(spriteHeight);
		
		float[] vertices = new float[20];
		
		// The quad spans -bitmapSizeX to 0 in x and -bitmapSizeY to 0 in y, with u = 1 on the
		// -bitmapSizeX edge; draw negates drawX and y in its translation to match.
		vertices[0] = -bitmapSizeX;
		vertices[1] = 0.0f;
		vertices[2] = 0.0f;
		vertices[3] = 1.0f;
		vertices[4] = 0.0f;
		
		vertices[5] = -bitmapSizeX;
		vertices[6] = -bitmapSizeY;
		vertices[7] = 0.0f;
		vertices[8] = 1.0f;
		vertices[9] = 1.0f;
		
		vertices[10] = 0.0f;
		vertices[11] = -bitmapSizeY;
		vertices[12] = 0.0f;
		vertices[13] = 0.0f;
		vertices[14] = 1.0f;
		
		vertices[15] = 0.0f;
		vertices[16] = 0.0f;
		vertices[17] = 0.0f;
		vertices[18] = 0.0f;
		vertices[19] = 0.0f;
		
		
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);
		
		short drawOrder[] = { 0, 1, 2, 0, 2, 3 }; // order to draw vertices
		drawListBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder())
				.asShortBuffer();
		drawListBuffer.put(drawOrder).position(0);
		
		// The sprite's resources come from the renderer's context; the sprite is kept for every
		// redraw and recycled in destroy.
		numSprite = BitmapFactory.decodeResource(gameView.context.getResources(), spriteResId);
		
		textureBitmap = Bitmap.createBitmap(bitmapSizeX, bitmapSizeY, Bitmap.Config.ARGB_8888);
		bmpCanvas = new Canvas();
		itextIDs = new int[1];
		loadTexture(gameView);
		drawBitmap();
	}

	public void setX(float x) 
	{
		this.x = x;
	}
	
	public void loadTexture(GL2GameSurfaceRenderer gameView)
	{
		// The texture is created from textureBitmap at its power-of-two size, which lets draw
		// later replace its contents with texSubImage2D.
		itextIDs[0] = OpenGLUtils.LoadTexture(textureBitmap,false);
	}
	
	/**
	 * Animated changes only set the target for update to approach; unanimated ones set the target
	 * too and redraw at once, and an unchanged value is not redrawn.
	 */
	public void setValue(int toValue,boolean animate)
	{
		if(animate)
		{
			if(this.toValue!=toValue)
			{
				isAnimating = true;
				this.toValue = toValue;
			}
		}else{
			this.toValue = toValue;
			if(this.value!=toValue)
			{
				this.value = toValue;
				drawBitmap();
			}
		}
	}
	/**
	 * Normally each call moves the value one step toward toValue; on the game-over screen it
	 * climbs by up to 5, clamped with Math.min, so from 12 toward 20 it shows 17 and then 20,
	 * while counting down still goes one step at a time.
	 */
	public void update()
	{
		if(isGameOverScreen == false){
			if(value != toValue)
			{
				if(toValue > value)
				{
					value++;
				}else{
					value--;
				}
				drawBitmap();	
				if(value==toValue)
				{
					isAnimating = false;
				}
			}
		}else{
			if(value != toValue)
			{
				if(toValue > value)
				{
					value = Math.min(value + 5, toValue);
				}else{
					value--;
				}
				drawBitmap();	
				if(value==toValue)
				{
					isAnimating = false;
				}
			}
		}
		
	}
	/**
	 * Clears the bitmap, then copies one sprite cell per digit from left to right; for 407 the
	 * length is 3 and the digits read are 4, 0 and 7.
	 */
	private void drawBitmap()
	{
		textureBitmap.eraseColor(0);
		bmpCanvas.setBitmap(textureBitmap);
		int length =  String.valueOf(value).length();
		Rect src,dest;
		for(int i = 0; i < length  ; i++)
		{
			int num = getNthDigit(value,10,length-i);
			src = new Rect(spriteImgWidth*num, 0, spriteImgWidth*num + spriteImgWidth, spriteImgHeight);
			dest = new Rect(spriteImgWidth*i, 0, spriteImgWidth*i + spriteImgWidth, spriteImgHeight);
			bmpCanvas.drawBitmap(numSprite, src, dest, null);
			
		}
		// Alignment is recomputed here, so drawX uses the x in effect at the last redraw.
		this.width = length * spriteImgWidth;
		switch(align)
		{
		case ALIGN_LEFT:
			drawX = x;
			break;
		case ALIGN_RIGHT:
			drawX = x-width;
			break;
		case ALIGN_CENTER:
			drawX = x-width/2;
			break;
		}
		
	}
	private int getNthDigit(int val,int base,int digit)
	{
		return (int)(val/(Math.pow(base, digit-1))%base);
	}
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glUniform1f(renderer.iAlpha,alpha);
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false,
		5 * 4, vertexBuffer);
	
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4,
		vertexBuffer);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -drawX,-y,1);
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);		
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		
		// Copies the CPU bitmap into the bound texture on each frame so that the latest drawBitmap
		// result is shown.
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, textureBitmap);  
		
		
		GLES20.glUniform1i(renderer.iTexLoc, 0);		
		
		// number of vertices specified (6).
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	/**
	 * The texture is deleted through GL, so this needs the GL thread; the object can't be drawn or
	 * updated afterwards.
	 */
	public void destroy()
	{
		GLES20.glDeleteTextures(1, itextIDs,0);
		itextIDs = null;
		vertexBuffer = null;
		drawListBuffer = null;
		textureBitmap.recycle();
		numSprite.recycle();
	}
	
	/**
	 * Returns the smallest power of two that is at least val and at least 2, so 150 gives 256 and
	 * 1 gives 2.
	 */
	private int getPowerOf2Value(int val)
	{
		int retval = 2;
		while(retval < val)
		{
			retval *= 2;
		}
		return retval;
	}
	

}
