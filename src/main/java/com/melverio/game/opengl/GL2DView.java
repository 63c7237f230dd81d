package com.melverio.game.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.melverio.defender2.GLTextures;
import com.melverio.game.opengl.scale.ScaleFactory;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface and its renderer: each frame clears the screen and runs the bound game's
 * drawFrame, in a projection of screen pixels with the origin at the bottom left. The art is
 * premultiplied, so blending adds the source as it is.
 */
public class GL2DView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private volatile AbstractGame _game;
	private volatile GLTextures _textures;

	public GL2DView(Context context) {
		super(context);
		setRenderer(this);
	}

	public void bindGame(AbstractGame game, GLTextures textures) {
		_game = game;
		_textures = textures;
	}

	/** Hands the surface to a new game that uses the same textures. */
	public void rebindGame(AbstractGame game, GLTextures textures) {
		bindGame(game, textures);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0f, 0f, 0f, 1f);
		// A new surface holds none of the old textures.
		GLText.surfaceCreated();
		if (_textures != null) {
			_textures.resetTexturesLoad(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The design screen is mapped onto the screen size read at start; it fills the surface.
		gl.glOrthof(0, ScaleFactory.COORD_MAPPER.genGameLengthX(ScaleFactory.GAME_WIDTH), 0,
				ScaleFactory.COORD_MAPPER.genGameLengthY(ScaleFactory.GAME_HEIGHT), -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glColor4f(1f, 1f, 1f, 1f);
		AbstractGame game = _game;
		if (game != null) {
			game.drawFrame(gl);
		}
	}
}
