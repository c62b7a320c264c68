package com.peldedex.smashit.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.peldedex.smashit.OpenGLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads textures from the app's assets, once per path, and keeps their ids until they are
 * unloaded or a new GL context makes them void.
 */
public class TextureLoader {
	private static final String TAG = "TextureLoader";
	private static AssetManager assets;
	private static final HashMap<String, Integer> assetTextures = new HashMap<String, Integer>();

	/**
	 * The activity hands its assets over once, before the first texture is loaded.
	 */
	public static void setAssets(AssetManager assetManager) {
		assets = assetManager;
	}

	public static int loadTextureFromAsset(String path) {
		Integer texture = assetTextures.get(path);
		if (texture == null) {
			try (InputStream in = assets.open(path)) {
				texture = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(in), true);
			} catch (IOException e) {
				throw new IllegalStateException("missing asset " + path, e);
			}
			assetTextures.put(path, texture);
			Log.d(TAG, "loaded " + path);
		}
		return texture;
	}

	public static void unloadAssetTexture(String path) {
		Integer texture = assetTextures.remove(path);
		if (texture != null) {
			GLES20.glDeleteTextures(1, new int[] { texture }, 0);
			Log.d(TAG, "unloaded " + path);
		}
	}

	/**
	 * Forgets every id without deleting it: the GL context that held them is gone.
	 */
	public static void clear() {
		assetTextures.clear();
	}

	public static int loadTexture(Bitmap bitmap) {
		return OpenGLUtils.LoadTexture(bitmap, true);
	}
}
