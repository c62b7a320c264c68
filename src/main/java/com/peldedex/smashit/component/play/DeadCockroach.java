/*
 * Shows a squashed cockroach at position that fades away. Each update lowers alpha by 0.02, about
 * 50 updates from 1 to 0, and then sets fadedOut. draw uploads the current alpha, places the quad
 * by translation only and draws it with the single texture. The caller reads fadedOut to decide
 * when to drop the object.
 */
package com.peldedex.smashit.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.OpenGLUtils;
import com.peldedex.smashit.utils.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DeadCockroach {
	private static final String TAG = "deadCockroach";

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private static int itextIDs[] = new int[1];

	public float rotation = 0;
	private int texture = -1;
	public PointF position = new PointF();
	private float alpha = 1;

	/**
	 * Set once alpha reaches 0 and never cleared by this class.
	 */
	public boolean fadedOut;

	public DeadCockroach(GL2GameSurfaceRenderer renderer) {
		loadTexture();
		// The quad is 128 wide and 64 tall, offset from position.
		vertexBuffer = OpenGLUtils.createVertexBuffer(-25, -40, 39, 88); 
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	private void loadTexture(){
		texture = TextureLoader.loadTextureFromAsset("img/play_screen/dead_cockroach.png");
	}
	
	public void refreshTexture(){
		loadTexture();
	}

	public void update() {
		alpha -= 0.02;
		if (alpha <= 0)
			fadedOut = true;
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		// Unlike Bat, alpha is not restored after drawing, so the next object that does not set
		// iAlpha inherits this fade.
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

	}
	
	/**
	 * draw must not run after this, because the buffers are released.
	 */
	public void destroy(){
		vertexBuffer = null;
		drawListBuffer = null;
	}
}
