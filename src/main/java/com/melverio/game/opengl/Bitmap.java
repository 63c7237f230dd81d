package com.melverio.game.opengl;

import com.melverio.defender2.GLTextures;
import com.melverio.game.opengl.scale.ScaleFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture drawn as a quad with its bottom-left corner at the current origin. Its art is in
 * design pixels, so on screen it takes the mapped size.
 */
public class Bitmap {

	/** A unit square as a triangle strip, and the texture corners for it (art rows run top down). */
	private static final FloatBuffer QUAD = buffer(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 });
	private static final FloatBuffer UV = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	private final GLTextures _textures;
	private final int[] _tex;
	private final float _width;
	private final float _height;

	public Bitmap(GLTextures textures, int id) {
		_textures = textures;
		_tex = textures.get(id);
		_width = ScaleFactory.COORD_MAPPER.genGameLengthX(_tex[1]);
		_height = ScaleFactory.COORD_MAPPER.genGameLengthY(_tex[2]);
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public void draw(GL10 gl) {
		_textures.bind(gl, _tex);
		drawQuad(gl, _width, _height);
	}

	/** Draws the bound texture over a width by height rectangle. */
	static void drawQuad(GL10 gl, float width, float height) {
		gl.glPushMatrix();
		gl.glScalef(width, height, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, UV);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}
}
