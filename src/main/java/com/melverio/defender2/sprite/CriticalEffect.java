package com.melverio.defender2.sprite;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The mark of a critical shot: it rises from the monster hit and fades out in half a second.
 */
public class CriticalEffect {

	private static final float LIFE = 500;
	private static Bitmap _bitmap;

	public static void init(GLTextures textures) {
		_bitmap = new Bitmap(textures, R.drawable.swz2_critical);
	}

	private final float _x, _y;
	private float _life = LIFE;

	/** At the design point hit. */
	public CriticalEffect(float x, float y) {
		_x = x;
		_y = y;
	}

	/** Draws the mark; false once it has faded out. */
	public boolean draw(GL10 gl) {
		if ((_life -= Game.getLastSpanTime()) <= 0) {
			return false;
		}
		float alpha = _life / LIFE;
		gl.glColor4f(alpha, alpha, alpha, alpha);
		Scene.drawAt(gl, _bitmap, _x - 32, _y + 20 + (LIFE - _life) / 20);
		gl.glColor4f(1f, 1f, 1f, 1f);
		return true;
	}
}
