package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.R;
import com.melverio.defender2.data.MagicData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.game.research.EquipButton;
import com.melverio.defender2.sprite.Button;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * The battle's panel: what the battle shows in words, the wall's life and the mana, the pause
 * button and the equipped magic; and the pause menu (continue, retry).
 */
public class Panel {

	private static boolean _menu;

	private final MainGame _game;
	private final Bitmap _bar, _bg;
	private final GLText _info;
	private String _shown = "";
	private final Button _pause, _resume, _retry;
	private final EquipButton[] _magic;

	public Panel(MainGame game, GLTextures textures) {
		_game = game;
		_bar = new Bitmap(textures, R.drawable.exbarpiece);
		_bg = new Bitmap(textures, R.drawable.swz2_panel);
		_info = new GLText(440, 30);
		_info.setFontSize(22).setShadow(true);
		_pause = new Button(textures, "暂停", 10, 10);
		_resume = new Button(textures, "继续", 340, 250);
		_retry = new Button(textures, "重试", 340, 180);
		_magic = new EquipButton[] { new EquipButton(1, 530, 8), new EquipButton(2, 620, 8), new EquipButton(3, 710, 8) };
	}

	/** Stops the battle and opens the menu. */
	public static void pauseGame() {
		Game.pause();
		_menu = true;
	}

	public void reset() {
		_menu = false;
		for (EquipButton b : _magic) {
			b.refresh();
		}
	}

	/** The magic button at the design point, or null. */
	public EquipButton magicAt(float x, float y) {
		for (EquipButton b : _magic) {
			if (b.hit(x, y)) {
				return b;
			}
		}
		return null;
	}

	/** A touch on the pause button or the menu, which takes every touch while it is open. */
	public boolean touch(float x, float y) {
		if (_menu) {
			if (_resume.hit(x, y)) {
				_menu = false;
				Game.resume();
			} else if (_retry.hit(x, y)) {
				_menu = false;
				Game.retryAct();
			}
			return true;
		}
		if (_pause.hit(x, y)) {
			pauseGame();
			return true;
		}
		return false;
	}

	/** life and mana from 0 to 1. */
	public void draw(GL10 gl, float life, float mana, String info) {
		if (!info.equals(_shown)) {
			_shown = info;
			_info.resetText();
			_info.addText(info);
		}
		Scene.drawAt(gl, _info, 20, 440);
		bar(gl, 20, 425, life, 1f, 0.2f, 0.2f);
		bar(gl, 20, 410, mana, 0.3f, 0.5f, 1f);
		for (EquipButton b : _magic) {
			int skill = b.getItem();
			b.draw(gl, skill >= 15 && mana * 100 >= MagicData.MANA[skill - 15] ? 1f : 0.4f);
		}
		if (_game.isRep()) {
			return;
		}
		_pause.draw(gl);
		if (_menu) {
			Scene.drawAt(gl, _bg, 100, 90);
			_resume.draw(gl);
			_retry.draw(gl);
		}
	}

	/** A bar 200 design pixels long at full, tinted. */
	private void bar(GL10 gl, float x, float y, float full, float r, float g, float b) {
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(x), Scene.getY(y), 0);
		gl.glScalef(50 * full, 1, 1);
		gl.glColor4f(r, g, b, 1f);
		_bar.draw(gl);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glPopMatrix();
	}
}
