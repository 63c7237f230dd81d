package com.melverio.defender2;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.melverio.game.global.GlobalSession;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's textures, by drawable id or by the bare texture numbers some scenes use. Sizes are
 * read from the art when a texture is first asked for; the GL texture is made on its first draw
 * and again after resetTexturesLoad.
 */
public class GLTextures {

	/** Texture numbers used in place of an R id, and the drawable each stands for. */
	private static final int[] NUMBERS = { 163, 164, 165, 166, 463 };
	private static final int[] DRAWABLES = { R.drawable.swz2_achv_frame, R.drawable.swz2_achv_piece,
			R.drawable.swz2_achv_panel_bg, R.drawable.swz2_achv_panel_fg, R.drawable.swz2_battle_frame };

	/** Per texture: drawable id, width, height (art pixels), GL name, 1 once uploaded. */
	private final HashMap<Integer, int[]> _textures = new HashMap<Integer, int[]>();

	public GLTextures() {
	}

	public int[] get(int id) {
		for (int i = 0; i < NUMBERS.length; i++) {
			if (NUMBERS[i] == id) {
				id = DRAWABLES[i];
			}
		}
		int[] tex = _textures.get(id);
		if (tex == null) {
			BitmapFactory.Options opts = options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(resources(), id, opts);
			tex = new int[] { id, opts.outWidth, opts.outHeight, 0, 0 };
			_textures.put(id, tex);
		}
		return tex;
	}

	/** Binds the texture, uploading its art first if this GL context does not hold it yet. */
	public void bind(GL10 gl, int[] tex) {
		if (tex[4] == 0) {
			int[] name = new int[1];
			gl.glGenTextures(1, name, 0);
			tex[3] = name[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[3]);
			setParams(gl);
			android.graphics.Bitmap bmp = BitmapFactory.decodeResource(resources(), tex[0], options());
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			bmp.recycle();
			tex[4] = 1;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[3]);
	}

	/** Frees every uploaded texture; each is loaded again when next drawn. */
	public void resetTexturesLoad(GL10 gl) {
		for (int[] tex : _textures.values()) {
			if (tex[4] != 0) {
				gl.glDeleteTextures(1, new int[] { tex[3] }, 0);
				tex[4] = 0;
			}
		}
	}

	public static void setParams(GL10 gl) {
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	private static Resources resources() {
		return GlobalSession.getContext().getResources();
	}

	/** The art is drawn at its own pixel size, not scaled for the screen density. */
	private static BitmapFactory.Options options() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		return opts;
	}
}
