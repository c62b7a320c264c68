/*
 * Renders multi-line text into a bitmap, uploads it as a texture and draws it as a quad at (x, y).
 * loadTexture paints each line in white, centered in a 400 by 200 area at the top-left of a
 * transparent 512 by 256 bitmap, and hands the bitmap to TextureLoader. The constructor calls
 * loadTexture before building the vertex buffers. draw positions the quad through the renderer's
 * shared matrices. destroy deletes the texture, so it must run while the GL context is current.
 */
package com.peldedex.smashit.component.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;
import com.peldedex.smashit.utils.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public class MessageText {
    
	private static final String TAG = "MessageText";
    
	public float x = 0;
	public float y = 0;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int texture = -1;
	private Canvas bmpCanvas;
	private Paint txtPaint;
 	
 	private String text;
 	
 	
	/**
	 * text must be non-null; newline characters split it into separate lines.
	 */
	public MessageText(GL2GameSurfaceRenderer renderer, float x, float y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
        loadTexture();
              
        //define vertices and triangles. Setup VBO
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 256, 512);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();        

	}
 	
	
    public void refreshTexture() {
        loadTexture();
    }
    
    
    /**
     * Each call creates a new paint, canvas, bitmap and texture handle, and replaces texture.
     */
    public void loadTexture() {
	 	txtPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	 	float fontSize = 40;
	 	txtPaint.setTextSize(fontSize);
	    
	    txtPaint.setAntiAlias(true);
		txtPaint.setColor(Color.parseColor("#FFFFFF"));
	    
  		int bmpWidth = 512;
  		int bmpHeight = 256;
  		Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
  		// 0x000000 has zero alpha, so the bitmap starts fully transparent and only the text is
  		// visible.
  		bmp.eraseColor(0x000000);
 		bmpCanvas = new Canvas(); 	
   	 	bmpCanvas.setBitmap(bmp);

 		
   	 	Rect lineBound = new Rect();
   	 	int w = 400;
   	 	float h = 200;
   	 	float textX, textY;
   	 	
   	 	
		// An empty text splits into one empty line, so lines[0] still exists.
		String[] lines = text.split("\n");
	 	// The line height is taken from the first line's bounds and then used for every line.
	 	txtPaint.getTextBounds(lines[0], 0, lines[0].length(), lineBound);
	 	
   	 	float lineHeight = lineBound.height();
   	 	float marginBetweenEachLine = 5f;
   	 	
   	 	int lineCnt = lines.length;
   	 	
   	 	float linesHeight = lineHeight * lineCnt + (marginBetweenEachLine * (lineCnt-1));//5f is a margin between each line
   	 	float textStartY = (h - linesHeight) / 2.0f;
   	 	
   	 	//add line height because canvas text draws from bottom-left
   	 	textStartY += lineHeight;
   	 	
   	 	for(int i = 0; i < lines.length; i++) {
   	 		String line = lines[i];
   	  	 	txtPaint.getTextBounds(line, 0, line.length(), lineBound);
  	 	 	// w and the bound width are both ints, so the division truncates. For example, a
  	 	 	// 151-wide line gives (400 - 151) / 2 = 124.
  	 	 	textX = (w - lineBound.width()) / 2;
  	 	 	textY = textStartY + i * (lineHeight + marginBetweenEachLine);

  		 	Log.d(TAG,"textY"+textY);
  	 	 	bmpCanvas.drawText( line, textX, textY, txtPaint);//canvas text draws from bottom-left
   	 	}
 	 	
	 	texture = TextureLoader.loadTexture(bmp);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        
		 //Position
	    vertexBuffer.position(0);
	    glVertexAttribPointer(renderer.iPosition, 3, GL_FLOAT, false, 4 *5, vertexBuffer);
	    
	    //Texture
	    vertexBuffer.position(3); 
	    glVertexAttribPointer(renderer.iTexCoords, 2, GL_FLOAT, false, 4 * 5, vertexBuffer);

	    // The quad is translated to the public x and y fields, so changing them moves the text at
	    // the next draw.
	    Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    Matrix.translateM(
	            renderer.m_fIdentity, 0, 
	            x , y, 1.0f);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	    glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
	    
	    //Render
	    glBindTexture(GL_TEXTURE_2D, texture);
	    glUniform1i(renderer.iTexLoc, 0);            

	    glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, drawListBuffer);//Draw		 
	}

	
	public void destroy() {
		// Frees the GL texture created by the last loadTexture call; this needs the GL context to
		// be current.
		glDeleteTextures(1, new int[] { texture }, 0);
		// no need to delete individual buffers, GC will look after it.
		vertexBuffer = null;
		drawListBuffer = null;
	}
	
}
