/*
 * The first scene. It shows a loading caption over the menu background, and once more than 1.5 s
 * of frame time has added up in update, it asks Game once for the cover scene.
 */
package com.melverio.defender2.game;

import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.R;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

/**
 * The first scene: the title while the game starts, then the cover slides in.
 */
public class Loading extends Scene {

	private static final long SHOW_TIME = 1500;

	private final Bitmap _bg;
	private final GLText _text;
	private long _time;
	private boolean _done;

	public Loading(GLTextures textures) {
		_bg = new Bitmap(textures, R.drawable.swz2_bg_menu);
		_text = new GLText(400, 60);
		_text.setAligh(AlignType.CENTER).setFontSize(40).addText("载入中…");
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		drawAt(gl, _text, 200, 210);
	}

	@Override
	public void update() {
		// _done stops the switch from being asked for again on later frames. At 16 ms frames, the
		// 94th frame passes 1500.
		if (!_done && (_time += Game.getLastSpanTime()) > SHOW_TIME) {
			_done = true;
			Game.tranScene(Game.COVER, 0);
		}
	}

	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1, float y1) {
		// Touches are ignored, so the wait cannot be skipped.
		return false;
	}
}
