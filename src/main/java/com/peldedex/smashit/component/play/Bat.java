/*
 * Plays a short bat swing at a position: activate restarts the frame sequence, each update
 * advances one frame, and after the last frame the bat fades out, then turns inactive. draw does
 * not check isActive, so the caller decides when to draw. The three textures are static and shared
 * by every Bat.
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

public class Bat {
	private static final String TAG = "bat";

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private GL2GameSurfaceRenderer renderer;
	/**
	 * Static, so each Bat that loads textures overwrites the IDs that all Bats use.
	 */
	private static int textures[] = new int[3];

	public int id = 1;
	public PointF position = new PointF();
	public boolean isActive;

	/**
	 * Indices into textures. frameIndex 0 is skipped on the first update, so an activated bat
	 * shows frames[1] through frames[6] over six updates.
	 */
	private int[] frames = new int[] { 0, 1, 2, 2, 2, 1, 0 };
	private int frameIndex = 0;
	private int textureIndex;
	public float alpha = 1;

	public Bat(GL2GameSurfaceRenderer renderer, PointF pos) {
		this.renderer = renderer;
		position = pos;
		textureIndex = 0;
		loadTexture();
		vertexBuffer = OpenGLUtils.createVertexBuffer(-18, -138, 494, 374);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	private void loadTexture(){
		textures[0] = TextureLoader.loadTextureFromAsset("img/play_screen/bat_up.png");
		textures[1] = TextureLoader.loadTextureFromAsset("img/play_screen/bat_mid.png");
		textures[2] = TextureLoader.loadTextureFromAsset("img/play_screen/bat_down.png");
	}
	
	public void refreshTexture(){
		loadTexture();
	}

	public void activate() {
		isActive = true;
		frameIndex = 0;
	}

	public void setPos(PointF pos) {
		position = pos;
	}

	public void update() {
		if (isActive) {
			frameIndex++;
			// Past the last frame, alpha drops 0.1 per update, about ten updates to reach 0. Alpha
			// then returns to 1 for the next activation.
			if(frameIndex < frames.length) textureIndex = frames[frameIndex];
			else {
				alpha -= 0.1;
				if(alpha <= 0){
					isActive = false;
					alpha = 1;
				}
			}
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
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

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[textureIndex]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		// Restores alpha so objects drawn later are not faded by this bat.
		GLES20.glUniform1f(renderer.iAlpha, 1);

	}

	
	public void destroy(){
		vertexBuffer = null;
		drawListBuffer = null;
	}

}
