/*
 * The main menu scene: it draws the background, the title and nine buttons, and acts on the first
 * button hit when a finger lifts. Button 0 moves to the online hub scene. Button 1 opens the help
 * page that always shows. The other buttons pass their code from MESSAGE to the handler. reset
 * switches the music to the cover tune and records it in Param.
 */
package com.melverio.defender2.game;

import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.sprite.Button;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

/**
 * The main menu. 开始游戏 goes to the online hub; the buttons at the sides ask GameActivity (by
 * handler message) for the sign-in, the packs, more games, share and rate.
 */
public class Cover extends Scene {

	private static final String HELP = "弓箭守城：怪物从右边沿着道路走向城墙，点击屏幕向那里射箭。"
			+ "消灭一关的全部怪物即可过关，城墙被攻破则失败。\n过关得到金币、水晶和经验，在研究所里升级技能、购买弓和魔法。";

	/** The message each button sends; the first two act here. */
	private static final int[] MESSAGE = { -1, -1, 23, 20, 21, 22, 0, 1, 4 };
	/**
	 * Index of 更多游戏 in _buttons, the button that pulses.
	 */
	private static final int MORE = 6;

	private final Handler _handler;
	private final Bitmap _bg;
	private final GLText _title;
	private final Button[] _buttons;

	public Cover(Game game, GLTextures textures, Handler handler) {
		_handler = handler;
		_bg = new Bitmap(textures, R.drawable.swz2_bg_cover);
		_title = new GLText(400, 80);
		_title.setAligh(AlignType.CENTER).setFontSize(64).setShadow(true).addText("守卫者2");
		_buttons = new Button[] { new Button(textures, "开始游戏", 340, 250), new Button(textures, "帮助", 340, 190),
				new Button(textures, "每日签到", 40, 330), new Button(textures, "VIP特权", 40, 270),
				new Button(textures, "钜惠礼包", 40, 210), new Button(textures, "超值礼包", 40, 150),
				new Button(textures, "更多游戏", 640, 330), new Button(textures, "分享", 640, 270),
				new Button(textures, "评分", 640, 210) };
	}

	public void reset() {
		Param.CURRENT_MUSIC = Sounds.COVER_BGM;
		Game.sound.playSound(Sounds.COVER_BGM);
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		drawAt(gl, _title, 200, 360);
		for (int i = 0; i < _buttons.length; i++) {
			// More games pulses while it has news.
			float a = i == MORE && Param.isMoreHighLight ? 0.5f + Math.abs(Game.getGameTime() % 1000 - 500) / 1000f : 1f;
			// a runs from 1 down to 0.5 and back each second: at game time 1250, |250 - 500| /
			// 1000 = 0.25, so a = 0.75. All four channels take it, so the button dims and fades
			// together.
			gl.glColor4f(a, a, a, a);
			_buttons[i].draw(gl);
		}
		// Restores white so that whatever is drawn after the menu is not tinted.
		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	@Override
	public void update() {
	}

	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1, float y1) {
		// An open help page takes the touch before any button sees it.
		if (Help.touch(event)) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		for (int i = 0; i < _buttons.length; i++) {
			// Dividing by getX(1) and getY(1) turns screen pixels into the design units the
			// buttons were placed in.
			if (_buttons[i].hit(x / getX(1), y / getY(1))) {
				Game.sound.playSound(Sounds.BUTTON_CLICK);
				if (i == 0) {
					Game.tranScene(Game.ONLINE_DATA, 0);
				} else if (i == 1) {
					Help.show(-1, HELP);
				} else {
					// For example, 每日签到 at index 2 sends 23; what each code does is up to the
					// handler's owner.
					_handler.sendEmptyMessage(MESSAGE[i]);
				}
				return true;
			}
		}
		return false;
	}
}
