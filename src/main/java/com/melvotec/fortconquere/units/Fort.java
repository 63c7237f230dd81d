package com.melvotec.fortconquere.units;

import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.scenes.GameSceneTextureMgr;
import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A side's fort: a building (race 100) whose health ends the battle when it is gone. It shoots
 * the nearest foe within its reach on each lane (mAttackTarget is the last it shot), and its
 * health shows at the top of the screen.
 */
public class Fort extends UnitPart {
	/** Reach in lane columns. */
	static final int REACH = 12;

	private SmartEntity mBar;

	/** level is the fort's upgrade level for the player, the stage's tier for the enemy. */
	public Fort(GameScene scene, int level, boolean isPlayer) {
		super(100, 100, isPlayer);
		mInitHealth = healthOf(level);
		mHealth = mInitHealth;
		mDps = isPlayer ? 10 + 2 * level : 8 + 3 * level;
	}

	/** 1000 at level 1 and 500 more for each level above. */
	static int healthOf(int level) {
		return 1000 + 500 * (level - 1);
	}

	/** The health bar, the health and a slash and the full health, in the side's health box. */
	public void attachSprites(SmartEntity layer) {
		if (mBar == null) {
			final float x = mbLeftSide ? 62 : 536;
			final Sprite bar = new Sprite(0, 0, (TextureRegion) GameSceneTextureMgr.getUnitTextureRegion(0, 100, mbLeftSide));
			bar.setScaleCenter(mbLeftSide ? 0 : bar.getWidth(), 0);
			final NumberSprite health = new NumberSprite(bar.getWidth() / 2 - 40, 14, GameSceneTextureMgr.mMainUITexture, "mine_number.png", 5, false);
			Sprite slash = new Sprite(bar.getWidth() / 2, 14, GameSceneTextureMgr.mFortSlashTextureRegion);
			NumberSprite full = new NumberSprite(slash.getX() + slash.getWidth(), 14, GameSceneTextureMgr.mMainUITexture, "mine_number.png", 5, true);
			full.setNumberDirect(Math.round(getInitHealth()));
			mBar = new SmartEntity(x, 8) {
				@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					bar.setScaleX(getHealth() / getInitHealth());
					health.setNumberDirect(Math.round(getHealth()));
					super.onManagedUpdate(pSecondsElapsed);
				}
			};
			mBar.attachChild(bar);
			mBar.attachChild(health);
			mBar.attachChild(slash);
			mBar.attachChild(full);
		}
		layer.attachChild(mBar);
	}
}
