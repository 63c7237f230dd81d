package com.melverio.defender2.onlinedata;

import android.graphics.Color;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;

/**
 * The achievements: category 0 counts the stages passed, 1 the online battles won. Each reached
 * gives its percent of extra xp after every battle of its kind (offline, online).
 */
public class AchvData {

	private static final int[][] MAX = { { 5, 10, 30, 50 }, { 1, 5, 20, 50 } };
	private static final int[][] REWARD = { { 2, 5, 10, 20 }, { 2, 5, 10, 20 } };
	private static final String[][] TITLE = { { "初出茅庐", "小有名气", "身经百战", "守城英雄" },
			{ "初战告捷", "连战连胜", "对战高手", "常胜将军" } };

	private static Bitmap[] _logos;

	public static void initLogo(GLTextures textures) {
		_logos = new Bitmap[] { new Bitmap(textures, R.drawable.swz2_achv_0), new Bitmap(textures, R.drawable.swz2_achv_1) };
	}

	public static Bitmap getLogo(int category, int id) {
		return _logos[category];
	}

	public static int getMaxAmount(int category, int id) {
		return MAX[category][id];
	}

	public static String getTitle(int category, int id) {
		return TITLE[category][id];
	}

	/** How far the player has got in the category. */
	public static int getAmount(int category) {
		return category == 0 ? Param.stage - 1 : Param.win;
	}

	public static boolean isReached(int category, int id) {
		return getAmount(category) >= MAX[category][id];
	}

	public static void setDes(GLText text, int category, int id) {
		text.setFontColor(Color.WHITE).addText((category == 0 ? "通过第 " + MAX[category][id] + " 关" : "对战胜利 " + MAX[category][id] + " 次"));
	}

	public static void setRwd(GLText text, int category, int id) {
		text.setFontColor(Color.YELLOW).addText("奖励：" + (category == 0 ? "闯关" : "对战") + "经验 +" + REWARD[category][id] + "%"
				+ (isReached(category, id) ? "（已达成）" : ""));
	}

	/** Sums the rewards of the achievements reached into Param.extraLocalXp and extraBattleXp. */
	public static void countXp() {
		int[] xp = new int[2];
		for (int c = 0; c < 2; c++) {
			for (int id = 0; id < MAX[c].length; id++) {
				if (isReached(c, id)) {
					xp[c] += REWARD[c][id];
				}
			}
		}
		Param.extraLocalXp = xp[0];
		Param.extraBattleXp = xp[1];
	}
}
