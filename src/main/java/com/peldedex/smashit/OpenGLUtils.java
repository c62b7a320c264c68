package com.peldedex.smashit;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Shader, quad and texture helpers shared by the renderer and every component. A quad's vertices
 * hold x, y, z, u, v (a 20-byte stride) in the order top-left, bottom-left, bottom-right,
 * top-right, and createDrawListBuffer gives its two triangles.
 */
public class OpenGLUtils {
    public static int LoadProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static ShortBuffer createDrawListBuffer() {
        short[] drawOrder = {0, 1, 2, 0, 2, 3};
        ShortBuffer buffer = ByteBuffer.allocateDirect(drawOrder.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(drawOrder).position(0);
        return buffer;
    }

    /**
     * The quad in game units, showing textureRegion given in pixels of a texture of textureSize.
     */
    public static FloatBuffer createVertexBuffer2(RectF quad, RectF textureRegion, PointF textureSize) {
        float u0 = textureRegion.left / textureSize.x, u1 = textureRegion.right / textureSize.x;
        float v0 = textureRegion.top / textureSize.y, v1 = textureRegion.bottom / textureSize.y;
        float[] vertices = {
                quad.left, quad.top, 0, u0, v0,
                quad.left, quad.bottom, 0, u0, v1,
                quad.right, quad.bottom, 0, u1, v1,
                quad.right, quad.top, 0, u1, v0,
        };
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertices).position(0);
        return buffer;
    }

    /**
     * The whole texture on one quad.
     */
    public static FloatBuffer createVertexBuffer(float top, float left, float bottom, float right) {
        return createVertexBuffer2(new RectF(left, top, right, bottom), new RectF(0, 0, 1, 1), new PointF(1, 1));
    }

    /**
     * Uploads the bitmap as a new texture, recycling the bitmap when asked.
     */
    public static int LoadTexture(Bitmap bitmap, boolean recycle) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }
}
