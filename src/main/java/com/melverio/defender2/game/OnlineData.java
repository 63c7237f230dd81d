/*
 * The hub scene between the cover and the battles. reset rebuilds the record text from Param and
 * counts the achievements; draw only shows the texts that reset built. Touches act when a finger
 * lifts: an open achievement frame is closed first, then the logos, 闯关 and 对战 are checked in that
 * order. Entering a battle sets online mode in both Param and MainGame.
 */
package com.melverio.defender2.game;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.data.XpData;
import com.melverio.defender2.onlinedata.AchvData;
import com.melverio.defender2.onlinedata.AchvFrame;
import com.melverio.defender2.sprite.Button;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * The hub between the cover and the battles: the player's record, the achievements (a tap shows
 * one), the way to the stages (the research) and the online battle, open from level 2.
 */
public class OnlineData extends Scene {

	private static final String HELP = "对战：与对手的录像同时守城，坚持得比对手久就获胜。"
			+ "坚持满180秒，对战等级提升。对战胜利的次数可以达成成就，成就奖励更多经验。";

	private final MainGame _mainGame;
	private final Bitmap _bg;
	private final GLText _info, _message;
	private final Button _stages, _battle;
	private final AchvFrame _frame;
	private boolean _frameShown;

	public OnlineData(Context context, GLTextures textures, MainGame mainGame) {
		_mainGame = mainGame;
		_bg = new Bitmap(textures, R.drawable.swz2_bg_menu);
		_info = new GLText(700, 150);
		_info.setFontSize(24).setLineSpace(6);
		_message = new GLText(400, 30);
		_message.setFontSize(22).setFontColor(Color.YELLOW);
		_stages = new Button(textures, "闯关", 460, 40);
		_battle = new Button(textures, "对战", 620, 40);
		_frame = new AchvFrame(textures);
	}

	public void reset() {
		// Runs before the record text reads Param.level and Param.xp, as MainGame.reset also does.
		AchvData.countXp();
		int reached = 0;
		// Eight achievements in two groups of four: i = 5 is group 1, entry 1.
		for (int i = 0; i < 8; i++) {
			reached += AchvData.isReached(i / 4, i % 4) ? 1 : 0;
		}
		_info.resetText();
		_info.addText("等级 " + Param.level + "   经验 " + Param.xp + "/" + XpData.getMaxXp(Param.level) + "   金币 " + Param.gold
				+ "   水晶 " + Param.stone + "\n闯关：第 " + Param.stage + " 关   经验加成 " + Param.extraLocalXp + "%\n对战：Lv."
				+ Param.btLevel + "   最佳 " + Param.btTime + " 秒   胜 " + Param.win + " 负 " + Param.lose + "   经验加成 "
				+ Param.extraBattleXp + "%\n成就 " + reached + "/8");
		_message.resetText();
		_frame.reset();
		_frameShown = false;
		// The battle help appears only from level 2, the level at which 对战 opens.
		if (Param.level > 1) {
			Help.show(7, HELP);
		}
	}

	private static float logoX(int i) {
		// Logos stand 90 apart from x 40, so logo 3 is at 310.
		return 40 + i * 90;
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		drawAt(gl, _info, 40, 300);
		for (int i = 0; i < 8; i++) {
			// Unreached logos are dimmed to 0.4 in colour but stay fully opaque.
			float a = AchvData.isReached(i / 4, i % 4) ? 1f : 0.4f;
			gl.glColor4f(a, a, a, 1f);
			drawAt(gl, AchvData.getLogo(i / 4, i % 4), logoX(i), 170);
		}
		gl.glColor4f(1f, 1f, 1f, 1f);
		drawAt(gl, _message, 40, 50);
		_stages.draw(gl);
		_battle.draw(gl);
		_frame.draw(gl);
	}

	@Override
	public void update() {
	}

	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1, float y1) {
		if (Help.touch(event)) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		x /= getX(1);
		y /= getY(1);
		// While a frame is open, any lift only closes it, so nothing behind the frame acts.
		if (_frameShown) {
			_frame.close();
			_frameShown = false;
			return true;
		}
		for (int i = 0; i < 8; i++) {
			// A 64 by 64 box from each logo's drawn position at y 170.
			if (x >= logoX(i) && x < logoX(i) + 64 && y >= 170 && y < 234) {
				_frame.show(i / 4, i % 4, AchvData.getAmount(i / 4));
				_frameShown = true;
				return true;
			}
		}
		if (_stages.hit(x, y)) {
			Game.tranScene(Game.RESEARCH, 0);
		} else if (_battle.hit(x, y)) {
			// Below level 2 the button only shows a notice.
			if (Param.level < 2) {
				_message.resetText();
				_message.addText("等级 2 开放对战");
			} else {
				Param.isOnlineMode = true;
				_mainGame.setOnlineMode(true);
				Game.tranScene(Game.MAIN_GAME, 0);
			}
		} else {
			return false;
		}
		return true;
	}
}
