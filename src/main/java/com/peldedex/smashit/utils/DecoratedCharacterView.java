/*
 * Draws a text string as a row of textured quads, one per character, each cut from a horizontal
 * strip texture whose cells follow the order of textureMap. init builds one vertex buffer per
 * cell, loads the texture and maps the current value to cell indices. Every change to position,
 * scale or value recomputes the aligned top-left corner (drawX, drawY) that draw uses, and draw
 * must run on the GL thread with the renderer's shader handles and matrices. getDataBundle and the
 * Bundle constructor save and restore position, scale, alpha and text, while the texture and
 * layout arguments are passed in again.
 */
package com.peldedex.smashit.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DecoratedCharacterView
{
	private static final String TAG = "DecoratedCharacterView";
	public float x = 0;
	public float y = 0;
	private float scale = 1;
	public float alpha = 1;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_BOTTOM = 4;
	public static final int ALIGN_CENTER = 5;
	private int hAlign = ALIGN_LEFT;
	private int vAlign = ALIGN_TOP;
	private FloatBuffer[] vertexBuffers;
	private ShortBuffer drawListBuffer;
	private int texture;
	public String value = "";
	private float letterWidth;
	private float letterHeight;
	private String texturePath;
	private String textureMap;
	private int[] vertexBuffersDrawList;
	private float width = 0;
	private float drawX = 0;
	private float drawY = 0;
	
	/**
	 * Scale and alpha keep their default of 1 here; only the Bundle constructor restores them.
	 */
	public DecoratedCharacterView(float x,float y,String value,String textureMap,String texturePath,float textureWidth, float textureHeight,float letterWidth,float letterHeight,int hAlign,int vAlign)
	{
		this.x = x;
		this.y = y;
		this.value = value;
		init(textureMap, texturePath, textureWidth, textureHeight, letterWidth, letterHeight, hAlign, vAlign);
	}
	public DecoratedCharacterView(Bundle b,String textureMap,String texturePath,float textureWidth, float textureHeight,float letterWidth,float letterHeight,int hAlign,int vAlign)
	{
		// The keys must match those written by getDataBundle.
		this.x = b.getFloat("x");
		this.y = b.getFloat("y");
		this.scale = b.getFloat("scale");
		this.alpha = b.getFloat("alpha");
		this.value = b.getString("value");
		init(textureMap, texturePath, textureWidth, textureHeight, letterWidth, letterHeight, hAlign, vAlign);
	}
	public void init(String textureMap,String texturePath,float textureWidth, float textureHeight,float letterWidth,float letterHeight,int hAlign,int vAlign)
	{
		this.letterWidth = letterWidth;
		this.letterHeight = letterHeight;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
		this.texturePath = texturePath;
		this.textureMap = textureMap;
		
		// Cell i covers texture columns letterWidth*i to letterWidth*(i+1), so the strip must hold
		// the cells in textureMap order starting at x = 0.
		vertexBuffers = new FloatBuffer[textureMap.length()];
		for(int i = 0 ; i < vertexBuffers.length;i++)
		{
			RectF destRect = new RectF(0,0, letterWidth, this.letterHeight);
			RectF srcRect = new RectF(letterWidth*i, 0, letterWidth*i + letterWidth, this.letterHeight);
			vertexBuffers[i] = OpenGLUtils.createVertexBuffer2(destRect, srcRect, new PointF(textureWidth, textureHeight));
		}
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		// The texture is loaded before the value is mapped, and both need the layout fields set
		// above; arrangeDrawTextureList reads textureMap and letterWidth.
		loadTexture();
		arrangeDrawTextureList();
	}
	
	private void loadTexture()
	{
		texture = TextureLoader.loadTextureFromAsset(texturePath);
	}
	/**
	 * Reloads the texture from texturePath and replaces the handle that draw binds.
	 */
	public void refreshTexture()
	{
		loadTexture();
	}
	public Bundle getDataBundle()
	{
		Bundle b = new Bundle();
		b.putFloat("x", x);
		b.putFloat("y", y);
		b.putFloat("scale",scale);
		b.putFloat("alpha", alpha);
		b.putString("value", value);
		return b;
	}
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
		
		calculateDrawPosition();
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
		calculateDrawPosition();
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
		calculateDrawPosition();
	}
	public String getValue() {
		return value;
	}
	
	/**
	 * Returns true only when it stored a new string and rebuilt the cell list, width and draw
	 * position; otherwise nothing is touched.
	 */
	public boolean setValue(String toValue)
	{
		boolean changed = false;
		if( value !=toValue ) 
		{
			value = toValue;
			
			arrangeDrawTextureList();
			changed = true;
		}
		
		return changed;
	}
	/**
	 * Maps each character of value to its cell index in textureMap, falling back to cell 0 when it
	 * is not found; with textureMap "0123456789" and value "42" the list is [4, 2] and width is 2
	 * * letterWidth.
	 */
	private void arrangeDrawTextureList()
	{
		int valueNum = value.length();
		vertexBuffersDrawList = new int[valueNum];
		int charPosition = -1;
		for(int i = 0; i < valueNum;i++)
		{
			charPosition = textureMap.indexOf(value.charAt(i));
			vertexBuffersDrawList[i] = (charPosition>=0) ? charPosition : 0;
		}
		width = valueNum * letterWidth;
		
		calculateDrawPosition();
	}
	/**
	 * drawX and drawY are the top-left of the scaled text; with x = 100, width 40 and scale 2,
	 * ALIGN_RIGHT gives 20 and ALIGN_CENTER gives 60. Values that match no case leave the previous
	 * drawX or drawY in place.
	 */
	private void calculateDrawPosition()
	{
		switch(hAlign)
		{
		case ALIGN_LEFT:
			drawX = x;
			break;
		case ALIGN_RIGHT:
			drawX = x-width*scale;
			break;
		case ALIGN_CENTER:
			drawX = x-width*scale/2;
			break;
		}
		
		switch(vAlign)
		{
		case ALIGN_TOP:
			drawY = y;
			break;
		case ALIGN_BOTTOM:
			drawY = y-letterHeight*scale;
			break;
		case ALIGN_CENTER:
			drawY = y-letterHeight*scale/2;
			break;
		}
	}
	/**
	 * Digits count from 1 at the ones place, so getNthDigit(407, 10, 2) is 40.7 % 10 = 0.7,
	 * truncated to 0.
	 */
	private int getNthDigit(int val,int base,int digit)
	{
		return (int)(val/(Math.pow(base, digit-1))%base);
	}
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		for(int i = 0 ; i < vertexBuffersDrawList.length;i++)
		{
			// Each vertex holds 5 floats (x, y, z, u, v), a 20-byte stride; the position attribute
			// starts at float 0 and the texture coordinates at float 3.
			vertexBuffers[vertexBuffersDrawList[i]].position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false,
					5 * 4, vertexBuffers[vertexBuffersDrawList[i]]);
		
			vertexBuffers[vertexBuffersDrawList[i]].position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4,
					vertexBuffers[vertexBuffersDrawList[i]]);
			
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			// Letter i is placed at drawX plus i scaled letter widths, so the spacing matches the
			// scaled width used for alignment.
			Matrix.translateM(renderer.m_fIdentity, 0, drawX+i*letterWidth*scale,drawY,1);
			
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);		
			
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			
			// Scaling after the translation is in the matrix scales only the quad's own vertices
			// by scale in x and y and collapses z, so the letter offsets are not scaled twice.
			Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0);
			
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
			
			GLES20.glUniform1f(renderer.iAlpha,alpha);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glUniform1i(renderer.iTexLoc, 0);
						
			// number of vertices specified (6).
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
	}
	/**
	 * After this the buffers are null and draw can no longer be called on this view.
	 */
	public void destroy()
	{
		vertexBuffers = null;
		drawListBuffer = null;
	}
	

}
