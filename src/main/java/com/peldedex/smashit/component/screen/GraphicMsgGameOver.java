/*
 * Draws one textured quad from an image asset at a fixed spot. The constructor places it at (145,
 * 220), since (480 - 190) / 2 is 145, then loads the texture and builds the vertex and index
 * buffers. draw translates the quad to position through the renderer's shared matrices and draws
 * it. draw ends by setting the renderer's alpha uniform back to 1, so later draws are fully opaque
 * whatever alpha was in effect before.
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

public class GraphicMsgGameOver {
    
	private static final String TAG = "Star";
    
	public PointF position = new PointF();
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private int texture = -1;
	private String imgPath;
	
	public GraphicMsgGameOver(GL2GameSurfaceRenderer renderer, String imgPath ) {
        this.imgPath = imgPath;

        position.x = (480 - 190) / 2.f;
        position.y = 220;
        
        loadTexture();
        
        //define vertices and triangles. Setup VBO
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 64, 256);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();        

	}
 	
    private void loadTexture() {
         texture = TextureLoader.loadTextureFromAsset(imgPath);
    }
    
    /**
     * Reloads the asset and replaces the handle that draw binds.
     */
    public void refreshTexture() {
        loadTexture();
    }

	public void draw(GL2GameSurfaceRenderer renderer) {
	    //Position
	    vertexBuffer.position(0);
	    // Vertex data is interleaved at 5 floats per vertex: position starts at float 0 and
	    // texture coordinates at float 3, with a stride of 20 bytes.
	    glVertexAttribPointer(renderer.iPosition, 3, GL_FLOAT, false, 4 *5, vertexBuffer);
	    
	    //Texture
	    vertexBuffer.position(3); 
	    glVertexAttribPointer(renderer.iTexCoords, 2, GL_FLOAT, false, 4 * 5, vertexBuffer);

	    Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    Matrix.translateM(
	            renderer.m_fIdentity, 0, 
	            position.x , position.y, 1.0f);
	    // View times model is computed first, then projection is applied on the left, giving
	    // projection * view * model.
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	    glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

	    // The sampler uniform is set to 0, so the shader reads texture unit 0.
	    glBindTexture(GL_TEXTURE_2D, texture);
	    glUniform1i(renderer.iTexLoc, 0);            

	    glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, drawListBuffer);//Draw
	    
	    //reset alpha
	    glUniform1f(renderer.iAlpha, 1.0f);
	}

	
	public void destroy() {
		// no need to delete individual buffers, GC will look after it.
		vertexBuffer = null;
		drawListBuffer = null;
	}
}
