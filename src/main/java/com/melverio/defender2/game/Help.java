package com.melverio.defender2.game;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * A help page over the scene at rest. The game stands still while it shows; a touch or any key
 * closes it. Page N shows the first time it is asked for only (Save flag helpN); page -1 always.
 */
public class Help {

	private static Bitmap _bg;
	private static GLText _text;
	private static Handler _handler;
	private static boolean _isShow;

	public static void init(GLTextures textures, Handler handler) {
		_bg = new Bitmap(textures, R.drawable.swz2_panel);
		_text = new GLText(540, 240);
		_text.setFontSize(24).setLineSpace(6);
		_handler = handler;
		_isShow = false;
	}

	public static void show(int page, String text) {
		if (page >= 0) {
			if (Save.loadData("help" + page) != 0) {
				return;
			}
			Save.saveData("help" + page, 1);
		}
		_text.resetText();
		_text.setFontColor(Color.WHITE).addText(text + "\n");
		_text.setFontColor(Color.YELLOW).addText("（点击屏幕继续）");
		_isShow = true;
		Game.pause();
		// The banner would cover the page.
		_handler.sendEmptyMessage(2);
	}

	public static boolean isShow() {
		return _isShow;
	}

	public static void backKeyDown() {
		_isShow = false;
		Game.resume();
	}

	/** Takes every touch while the page shows, and closes it when the finger lifts. */
	public static boolean touch(MotionEvent event) {
		if (!_isShow) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			backKeyDown();
		}
		return true;
	}

	public static void draw(GL10 gl) {
		Scene.drawAt(gl, _bg, 100, 90);
		Scene.drawAt(gl, _text, 130, 120);
	}
}
