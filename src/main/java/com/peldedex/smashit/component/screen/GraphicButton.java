/*
 * Draws a textured quad at a screen position and turns touches near it into a flag that lasts
 * until cleared. The constructor loads the asset texture and builds vertex data from the graphic
 * and texture sizes. draw binds that data, sets the model-view-projection matrix and issues the
 * draw call. onTouchEvent sets the isTouched latch and update clears it, so callers feed touches,
 * read getIsTouched, then call update before the next round.
 */
package com.peldedex.smashit.component.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;
import com.peldedex.smashit.utils.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public class GraphicButton {
    
	private static final String TAG = "Button";
    
	public PointF position = new PointF();
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int texture = -1;

 	private GL2GameSurfaceRenderer renderer;
 	
 	private PointF graphicSize = new PointF();
 	private String texturePath;
 	
	public GraphicButton(GL2GameSurfaceRenderer renderer, PointF position, String texturePath, PointF textureSize, PointF graphicSize ) {
        this.renderer = renderer;
        this.texturePath = texturePath;
        this.position = position;
    	this.graphicSize = graphicSize;

        // The texture is loaded first; the vertex data built below depends only on the sizes
        // passed in.
        loadTexture();
        
        //define vertices and triangles. Setup VBO
        
        vertexBuffer = OpenGLUtils.createVertexBuffer2(
        								new RectF(
        										0, 0, 
        										graphicSize.x, graphicSize.y),
        								new RectF(
        										0, 0, 
        										graphicSize.x, graphicSize.y),
        								new PointF(
        										textureSize.x, textureSize.y ));
        drawListBuffer = OpenGLUtils.createDrawListBuffer();        

	}

 	
    private void loadTexture() {
         texture = TextureLoader.loadTextureFromAsset(texturePath);
    }
    
    public void refreshTexture() {
        loadTexture();
    }

	public void draw(GL2GameSurfaceRenderer renderer) {
		
	    //Position
	    vertexBuffer.position(0);
	    // Each vertex is 5 floats (20 bytes): 3 position floats at offset 0, then 2 texture
	    // coordinates, which the buffer position of 3 points at for the next call.
	    glVertexAttribPointer(renderer.iPosition, 3, GL_FLOAT, false, 4 *5, vertexBuffer);
	    
	    //Texture
	    vertexBuffer.position(3); 
	    glVertexAttribPointer(renderer.iTexCoords, 2, GL_FLOAT, false, 4 * 5, vertexBuffer);

	    // The model matrix is a plain translation to position. It and the view and projection
	    // products are written into the renderer's shared arrays, so they stay valid only until
	    // the next component draws.
	    Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    Matrix.translateM(
	            renderer.m_fIdentity, 0,
	            position.x , position.y, 1.0f);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	    glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

	    glBindTexture(GL_TEXTURE_2D, texture);
	    glUniform1i(renderer.iTexLoc, 0);            

	    // Six indices drawn as GL_TRIANGLES make two triangles, which together form the quad.
	    glDrawElements(GL_TRIANGLES, 6,  GL_UNSIGNED_SHORT, drawListBuffer);//Draw	    
	}


    private boolean isTouched = false;
    
    public boolean getIsTouched() {
    	return isTouched;
    }
    
    public void update() {
    	isTouched = false;
    }

	/**
	 * The hit box grows by 10 on every side. For example, position (100, 50) with an 80 x 40
	 * graphic accepts x strictly between 90 and 190 and y strictly between 40 and 100.
	 */
	public void onTouchEvent(PointF touchPoint) {
		
		//width is slightly greater from the actual image so that it is not hard to touch this button
		int width = 10;
		int height = 10;
		if(
				   touchPoint.x + width > position.x 
				&& touchPoint.x < position.x + (graphicSize.x  + width)
				&& touchPoint.y +  height > position.y 
				&& touchPoint.y < position.y + (graphicSize.y  + height) ) {
				
			// The flag stays set through further touches until update clears it.
			isTouched = true;
			Log.d(TAG, "touched");
		}
	}

	
	public void destroy() {
		// no need to delete individual buffers, GC will look after it.
		vertexBuffer = null;
		drawListBuffer = null;
	}


}
