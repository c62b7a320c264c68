/*
 * Draws a loading image that spins in place. update advances the angle from the frame time, and
 * draw translates to position and then rotates by that angle about the z axis, so the quad turns
 * around position. The texture path is fixed and is loaded by both the constructor and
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

public class ProgressAnimation {
    
	private static final String TAG = "ProgressAnimation";

	public static final int TYPE_FULL_SCREEN = 0;
	public static final int TYPE_GENERAL_POPUP = 1;
	public static final int TYPE_QUIT_POPUP = 2;
	
	private int[] itextIDs = new int[1];
	
	public PointF position = new PointF();
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	    
	private float angleInDegree = 0;
   	
 	private int texture = -1;
 	
	public ProgressAnimation(GL2GameSurfaceRenderer renderer, PointF position ) {
        // Keeps the caller's PointF itself, so moving it moves the animation.
        this.position = position;
        
        loadTexture();
        //define vertices and triangles. Setup VBO
        vertexBuffer = OpenGLUtils.createVertexBuffer(-32, -32, 32, 32);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();        

	}
 	
 	
    private void loadTexture() { 
    	 texture = TextureLoader.loadTextureFromAsset(
    			  "img/progress_popup/progress_animation_circle.png"
     					);
    }
    
    public void refreshTexture() {
        loadTexture();
    }


   
	public void update(float deltaTime) {
		// The angle grows by 400 degrees per unit of deltaTime. For example, a deltaTime of 0.016
		// adds 6.4 degrees.
		this.angleInDegree +=  0.8f * 500 * deltaTime;//rotation speed 0.8 * 500
		 
	}

	
	public void draw(GL2GameSurfaceRenderer renderer) {
		
		
	    //Position
	    vertexBuffer.position(0);
	    // Each vertex is 5 floats: position at float 0 and texture coordinates at float 3, with a
	    // stride of 20 bytes.
	    glVertexAttribPointer(renderer.iPosition, 3, GL_FLOAT, false, 4 *5, vertexBuffer);
	    
	    //Texture
	    vertexBuffer.position(3); 
	    glVertexAttribPointer(renderer.iTexCoords, 2, GL_FLOAT, false, 4 * 5, vertexBuffer);

	    Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    Matrix.translateM(
	            renderer.m_fIdentity, 0, 
	            position.x , position.y, 1.0f);
	    // The rotation is multiplied in after the translation, so it acts on the vertices first.
	    // They turn about their local origin and are then moved to position.
	    Matrix.rotateM(renderer.m_fIdentity, 0, angleInDegree , 0.0f, 0.0f, 1.0f);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	    glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

	    //Render
	    glBindTexture(GL_TEXTURE_2D, texture);
	    glUniform1i(renderer.iTexLoc, 0);               

	    // Six indices make two triangles covering the rotated quad.
	    glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, drawListBuffer);//Draw
	    
	}
	

	
	public void destroy() {
		
		glDeleteTextures(1, itextIDs, 0);
		itextIDs = null;
		
		// no need to delete individual buffers, GC will look after it.
		vertexBuffer = null;
		drawListBuffer = null;
	}

}
