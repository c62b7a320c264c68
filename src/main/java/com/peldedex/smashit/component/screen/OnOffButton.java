/*
 * A two-state toggle drawn with one of two asset textures. A touch inside a fixed area around
 * position flips isOn and sets isStateChanged, which stays set until update clears it. Callers
 * therefore read getIsStateChanged and getIsOn between the touch and the next update. draw picks
 * the on or off texture from isOn, binds it on unit 0 and draws a quad translated to position
 * through the renderer's shared matrices. Both textures load in the constructor and again on
 * refreshTexture.
 */
package com.peldedex.smashit.component.screen;

import android.graphics.PointF;
import android.opengl.Matrix;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;
import com.peldedex.smashit.utils.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public class OnOffButton {
    
	private static final String TAG = "OnOffButton";
    
	private PointF dimension;
	private PointF position;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private int onTexture = -1;
	private int offTexture = -1;
	
	private float alpha = 1.0f;

 	private GL2GameSurfaceRenderer renderer;
 	
 	private String onTexturePath;
 	private String offTexturePath;
 	

 	
	public OnOffButton(GL2GameSurfaceRenderer renderer, PointF position, boolean isOn, String onTexturePath, String offTexturePath) {
        this.position = position;
        // The field initializer's true runs before the constructor body, so this argument sets the
        // starting state.
        this.isOn = isOn;
        this.onTexturePath = onTexturePath;
        this.offTexturePath = offTexturePath;

        
        loadTexture();
        
        //define vertices and triangles. Setup VBO
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 32, 128);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();        

	}

 	
    /**
     * Loads both textures up front, so either state can be drawn immediately after a toggle.
     */
    private void loadTexture() {
         onTexture = TextureLoader.loadTextureFromAsset(onTexturePath);
         offTexture = TextureLoader.loadTextureFromAsset(offTexturePath);
    }
    
    public void refreshTexture() {
        loadTexture();
    }

    private boolean isStateChanged = false;
    
    public boolean getIsStateChanged() {
    	return isStateChanged;
    }
    
    public boolean getIsOn() {
    	return isOn;
    }
    public void update() {
    	isStateChanged = false;
    }
    
    /**
     * The field is public, so callers can also set it directly; draw reads it on every call.
     */
    public boolean isOn =true;
    
	public void onTouchEvent(PointF touchPoint) {
		
		int margin = 10;
		// The hit area is x strictly between position.x - 10 and position.x + 90, and y strictly
		// between position.y - 6 and position.y + 40. For example, at position (200, 100) a touch
		// at (195, 98) toggles, but one at (290, 100) does not.
		if(
				touchPoint.x > position.x - margin
			&&  touchPoint.x  < position.x + 90 
			&& touchPoint.y >  position.y - 6
			&& 	touchPoint.y < position.y + 40 ) {
				
				// Each hit toggles again, so two hits before update return isOn to its original
				// value while isStateChanged still reads true.
				isOn = !isOn;
				isStateChanged = true;
			}
	}


	
	
	public void draw(GL2GameSurfaceRenderer renderer) {
        
	    //Position
	    vertexBuffer.position(0);
	    // Each vertex is 5 floats: 3 for position, then 2 texture coordinates starting at float 3.
	    glVertexAttribPointer(renderer.iPosition, 3, GL_FLOAT, false, 4 *5, vertexBuffer);
	    
	    //Texture
	    vertexBuffer.position(3); 
	    glVertexAttribPointer(renderer.iTexCoords, 2, GL_FLOAT, false, 4 * 5, vertexBuffer);

	    Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    Matrix.translateM(
	            renderer.m_fIdentity, 0, 
	            position.x , position.y, 1.0f);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	    glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

	    glActiveTexture(GL_TEXTURE0);
	    
	        // The texture bound here follows isOn as it stands at draw time, so a toggle shows up
	        // on the next frame.
	        if(isOn) {
	    	glBindTexture(GL_TEXTURE_2D, onTexture);
	        } else {
	    	glBindTexture(GL_TEXTURE_2D, offTexture);
	        }   
	        
	    glUniform1i(renderer.iTexLoc, 0);            

	    glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, drawListBuffer);//Draw	   
	}

	
	
	public void destroy() {
		// no need to delete individual buffers, GC will look after it.
		vertexBuffer = null;
		drawListBuffer = null;
	}


}
