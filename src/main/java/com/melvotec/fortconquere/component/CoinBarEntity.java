package com.melvotec.fortconquere.component;

import com.melvotec.fortconquere.scenes.SmartEntity;
import com.melvotec.fortconquere.scenes.SmartScene;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;
import com.melvotec.fortconquere.units.Player;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

/**
 * The player's coins and crystals at the top of a menu. kind tells the menu: 0 shop, 1 evolve,
 * 2 unit select, 3 upgrade, 5 status; the unit select menu has its shop button where the others
 * show the bar, so there it sits further right.
 */
public class CoinBarEntity extends SmartEntity {
	private final ChangeableText mCoins;
	private final ChangeableText mCrystals;

	public CoinBarEntity(SmartScene scene, int kind) {
		super(kind == 2 ? 560 : 500, 12);
		Sprite coin = new Sprite(0, 0, UICommonTextureMgr.rIconCoin);
		Sprite crystal = new Sprite(130, 0, UICommonTextureMgr.rIconCrystal);
		mCoins = new ChangeableText(coin.getWidth() + 4, 0, UICommonTextureMgr.fTotalCoin, "0", 9);
		mCrystals = new ChangeableText(crystal.getX() + crystal.getWidth() + 4, 0, UICommonTextureMgr.fTotalCoin, "0", 7);
		attachChild(coin);
		attachChild(mCoins);
		attachChild(crystal);
		attachChild(mCrystals);
		updateText();
	}

	public void updateText() {
		mCoins.setText(String.valueOf(Player.getCoins()));
		mCrystals.setText(String.valueOf(Player.getCrystals()));
	}
}
