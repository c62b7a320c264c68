/*
 * Animates a cockroach that crawls along random arcs. The constructor places it on a random edge
 * of BOUNDARY with a random speed and heading. Each update advances the sprite frame. For counter
 * steps it moves by speed × timePassed along angle while turning a fixed amount per step, and
 * wraps to the opposite edge. When counter runs out, createNewPath picks a new arc instead of
 * moving. draw selects the frame's vertex buffer and rotates the quad by rotation.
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

/**
 * Wanders along random arcs and wraps around BOUNDARY.
 */
public class Cockroach {
	private static final String TAG = "Cockroach";
	private static final int ANGLE_DIR_CLOCKWISE = 0;
	private static final int ANGLE_DIR_ANTICLOCKWISE = 1;
	private static final RectF BOUNDARY = new RectF(-50, -50, 590, 1010);
	/**
	 * Only its length is read: it sets the frame count of 4.
	 */
	private static int itextIDs[] = new int[4];

	private GL2GameSurfaceRenderer renderer;
	private ShortBuffer drawListBuffer;
	private FloatBuffer[] vertexBuffers = new FloatBuffer[4];

	/**
	 * Frames per row in the sprite sheet. With 4 frames, every frame lies in row 0.
	 */
	private int spriteColumn = 4;
	private int frameIndex = 0;
	private float passedTime = 0;
	private int texture = -1;
	public float rotation = 0;
	public float speed = 0;
	private int counter = 0;
	private int angleDir = 0;
	private float changeInAngle;
	private PointF velocity;
	public float angle = 0;
	public PointF position;
	public int width = 30;
	public int height = 30;

	public Cockroach(GL2GameSurfaceRenderer renderer) {
		changeInAngle = 0;
		velocity = new PointF(0, 0);
		this.renderer = renderer;
		loadTexture();
		for (int i = 0; i < vertexBuffers.length; i++) {
			// The geometry is a 64×64 quad offset from position. For i = 2 the texture cell is
			// (128, 0)–(192, 64) in the 256×64 sheet.
			vertexBuffers[i] = OpenGLUtils.createVertexBuffer2(new RectF(-18, -30, 46, 34), new RectF((i % spriteColumn) * 64, (i / spriteColumn) * 64, (i % spriteColumn) * 64 + 64, (i / spriteColumn) * 64 + 64), new PointF(256, 64));
		}
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		// Speed lies in [250, 500); angle is in degrees within [-179, 181).
		speed = (float) (Math.random() * 250 + 250);
		angle = (float) (Math.random() * 360 - 179);

		// The cast turns [1, 5) into 1, 2, 3 or 4, each equally likely; 4 falls to the final else.
		int pos = (int) (Math.random() * 4 + 1); // left-1 top-2 right-3
													// bottom-4

		if (pos == 1) {
			position = new PointF(BOUNDARY.left, BOUNDARY.top + (float) Math.random() * BOUNDARY.height());
		} else if (pos == 2) {
			position = new PointF(BOUNDARY.left + (float) Math.random() * BOUNDARY.width(), BOUNDARY.top);
		} else if (pos == 3) {
			position = new PointF(BOUNDARY.right, BOUNDARY.top + (float) Math.random() * BOUNDARY.height());
		} else {
			position = new PointF(BOUNDARY.left + (float) Math.random() * BOUNDARY.width(), BOUNDARY.bottom);
		}
	}
	
	private void loadTexture(){
		texture = TextureLoader.loadTextureFromAsset("img/play_screen/cockroach_sprite.png");
	}
	
	public void refreshTexture(){
		loadTexture();
	}

	public void update(float timePassed) {
		// Cycles 0, 1, 2, 3, 0 once per update call, whatever timePassed is.
		if (frameIndex < itextIDs.length - 1) {
			frameIndex++;
		} else {
			frameIndex = 0;
		}

		// The update that calls createNewPath does not move the cockroach, so it pauses one update
		// between arcs.
		if (counter > 0) {
			counter--;

			velocity.x = (float) (speed * Math.cos((float) (angle * Math.PI / 180f)));
			velocity.y = (float) (speed * Math.sin((float) (angle * Math.PI / 180f)));

			position.x += velocity.x * timePassed;
			position.y += velocity.y * timePassed;

			// Set before the turn, so the sprite faces the heading used for this step's move.
			rotation = angle;

			if (angleDir == ANGLE_DIR_CLOCKWISE) {
				angle -= changeInAngle;
			} else {
				angle += changeInAngle;
			}
			
			// Crossing an edge jumps to the opposite edge exactly; any overshoot is dropped.
			if(position.x < BOUNDARY.left) position.x = BOUNDARY.right;
			else if(position.x > BOUNDARY.right) position.x = BOUNDARY.left;
			
			if(position.y < BOUNDARY.top) position.y = BOUNDARY.bottom;
			else if(position.y > BOUNDARY.bottom) position.y = BOUNDARY.top;

		} else {
			createNewPath();
		}

	}

	private void createNewPath() {
		// Gives 10 to 30 steps. angleDir 0 or 1 picks the turn direction, and changeInAngle is 1
		// or 2 degrees per step; for example, 20 steps at 2 turn the path 40 degrees.
		counter = (int) (Math.ceil(Math.random() * 20) + 10);
		angleDir = (int) Math.floor(Math.random() * 2);
		changeInAngle = (int) (Math.random() * 2 + 1);
	}

	/**
	 * iAlpha is not set here, so the cockroach uses whatever alpha the last drawn object left.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		vertexBuffers[frameIndex].position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffers[frameIndex]);
		vertexBuffers[frameIndex].position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffers[frameIndex]);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1f);
		Matrix.rotateM(renderer.m_fIdentity, 0, rotation, 0, 0, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

	}

	public void destroy() {
		vertexBuffers = null;
		drawListBuffer = null;
	}

}
