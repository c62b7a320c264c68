/*
 * Draws one textured quad translated to position, with no rotation. The constructor builds the
 * vertex and index buffers and loads the texture. draw binds interleaved attributes, builds
 * projection × view × translation in the renderer's shared matrix arrays and draws two triangles.
 * refreshTexture reloads the texture by path.
 */
package com.peldedex.smashit.component.play;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;
import com.peldedex.smashit.utils.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Background {
	private static final String TAG = "Background";

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	/**
	 * -1 until loadTexture stores the ID from TextureLoader.
	 */
	private int texture = -1;
	private String texturePath;
	public PointF position = new PointF();
	/**
	 * Nothing in this class changes it, so the quad is always drawn at alpha 1.
	 */
	private float alpha = 1;

	public Background(GL2GameSurfaceRenderer renderer, PointF pos, String texturePath, PointF textureSize, PointF size) {
		this.texturePath = texturePath;
		position = pos;
		// The same rect is used as geometry and as the texture region. The quad therefore shows
		// the top-left size.x by size.y pixels of an image sized textureSize.x by textureSize.y.
		vertexBuffer = OpenGLUtils.createVertexBuffer2(new RectF(0, 0, size.x, size.y), new RectF(0, 0, size.x, size.y), new PointF(textureSize.x, textureSize.y));
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		loadTexture();
	}
	
	private void loadTexture(){
		texture = TextureLoader.loadTextureFromAsset(texturePath);
	}
	
	public void refreshTexture(){
		loadTexture();
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		// Each vertex is 5 floats (3 position, 2 texture), so the stride is 20 bytes. The pointer
		// starts at the buffer's current position, so position 3 selects the texture coordinates.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1f);
		// The model is applied first: VP = projection × (view × model). Swapping the order would
		// misplace the quad.
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);

		// The six indices from createDrawListBuffer form the quad's two triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

	}
	
	/**
	 * The texture is not deleted here, and draw must not run after this, because the buffers are
	 * gone.
	 */
	public void destroy(){
		vertexBuffer = null;
		drawListBuffer = null;
	}

}
