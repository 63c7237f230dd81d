package com.melvotec.fortconquere.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.scenes.GameSceneTextureMgr;
import com.melvotec.fortconquere.scenes.SmartEntity;
import com.melvotec.fortconquere.stages.StageData;
import com.melvotec.fortconquere.stages.StageDataConstants;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * One of the five lanes: 100 columns from the player's fort (column 0) to the enemy's (99). The
 * battle on it moves in steps of a tenth of a second, one per tick of the stage clock.
 */
public class Lane {
	/** Where column 0 lies, and the width of a column, in pixels. */
	static final float X0 = 150;
	static final float COL_W = 9;
	private static final float STEP = 0.1f;

	public final Sprite[] mFireballCircleSprite = new Sprite[4];
	public final SmartEntity mBipedLayer = new SmartEntity();
	public final SmartEntity mQuadLayer = new SmartEntity();
	public final SmartEntity mBipedLayerRight = new SmartEntity();
	public final SmartEntity mQuadLayerRight = new SmartEntity();

	private final GameScene mScene;
	private final int mIndex;
	private final ArrayList<Unit> mUnits = new ArrayList<Unit>();
	/** Clock ticks played; the time till each fort's next shot. */
	private int mTicks;
	private final float[] mFortTimer = new float[2];

	public Lane(GameScene scene, int index) {
		mScene = scene;
		mIndex = index;
		for (int k = 0; k < mFireballCircleSprite.length; k++) {
			mFireballCircleSprite[k] = new Sprite(colX(20 + 20 * k) - 30, laneY(index) - 30,
					(TextureRegion) GameSceneTextureMgr.getUnitTextureRegion(0, 43, true));
			mFireballCircleSprite[k].setVisible(false);
		}
	}

	static float colX(float col) {
		return X0 + col * COL_W;
	}

	/** Where the feet of the lane's units stand. */
	static float laneY(int lane) {
		return 150 + 58 * lane;
	}

	public void reset() {
		for (Unit u : mUnits) {
			u.detachUnit();
		}
		mUnits.clear();
		mTicks = 0;
		showFBCircle(false);
	}

	public void addUnit(Unit unit, int col) {
		unit.setPos(col, mIndex, this);
		mUnits.add(unit);
	}

	public boolean hasUnit() {
		return !mUnits.isEmpty();
	}

	/** The player's unit furthest toward the enemy fort. */
	public Unit getFortEnemy() {
		Unit front = null;
		for (Unit u : mUnits) {
			if (!u.isEnemy() && u.isAlive() && (front == null || u.mPos > front.mPos)) {
				front = u;
			}
		}
		return front;
	}

	/** Plays the ticks the stage clock has made since the last frame. */
	public void onUpdata() {
		while (mTicks < StageData.mTotalTimeSlot) {
			mTicks++;
			step();
		}
	}

	private void step() {
		Fort ours = AppContext.getPlayer().getFort();
		Fort theirs = mScene.mEnemy.getFort();
		for (Unit u : mUnits.toArray(new Unit[0])) {
			if (!u.isAlive()) {
				continue;
			}
			Unit foe = nearestFoe(u);
			if (foe != null) {
				u.fight(foe, STEP);
			} else if (u.isEnemy() ? u.mPos <= u.mAttackDistance : u.mPos >= 99 - u.mAttackDistance) {
				u.fight(u.isEnemy() ? ours : theirs, STEP);
			} else {
				u.walk(STEP);
			}
		}
		fortShoots(ours, 0);
		fortShoots(theirs, 1);
		for (Unit u : mUnits.toArray(new Unit[0])) {
			if (!u.isAlive()) {
				mUnits.remove(u);
				u.die();
				if (u.isEnemy()) {
					Player.addKill(u.getKillCoin());
				} else if (u.getSelectedLink() >= 0 && mScene.mUnitAliveNum[u.getSelectedLink()] > 0) {
					mScene.mUnitAliveNum[u.getSelectedLink()]--;
				}
			}
		}
	}

	/** The nearest foe ahead of u within its reach and two columns. */
	private Unit nearestFoe(Unit u) {
		Unit nearest = null;
		float best = u.mAttackDistance + 2;
		for (Unit o : mUnits) {
			float d = u.isEnemy() ? u.mPos - o.mPos : o.mPos - u.mPos;
			if (o.isEnemy() != u.isEnemy() && o.isAlive() && d >= -1 && d <= best) {
				best = d;
				nearest = o;
			}
		}
		return nearest;
	}

	/** A fort shoots the foe nearest to it within its reach, once a second. */
	private void fortShoots(Fort fort, int side) {
		Unit nearest = null;
		float best = Fort.REACH;
		for (Unit o : mUnits) {
			float d = fort.isEnemy() ? 99 - o.mPos : o.mPos;
			if (o.isEnemy() != fort.isEnemy() && o.isAlive() && d <= best) {
				best = d;
				nearest = o;
			}
		}
		if (nearest == null) {
			return;
		}
		fort.mAttackTarget = nearest;
		mFortTimer[side] -= STEP;
		if (mFortTimer[side] <= 0) {
			mFortTimer[side] += 1;
			nearest.beAttacked(fort.mDps);
		}
	}

	/** A fireball bursts over the lane and burns every enemy unit on it. */
	public void startFireball() {
		float damage = 200 * StageDataConstants.getIncrFactorFromLevel(GameActivity.sCurrentStage);
		for (Unit u : mUnits) {
			if (u.isEnemy() && u.isAlive()) {
				u.beAttacked(damage);
			}
		}
		for (Sprite circle : mFireballCircleSprite) {
			AnimatedSprite burst = new ComposedAnimatedSprite(circle.getX(), circle.getY() - 40,
					(PlistComposedTextureRegion) GameSceneTextureMgr.getUnitTextureRegion(0, 41, true));
			GameScene.mEffectLayer.attachChild(burst);
			burst.animate(60, false, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite sprite) {
					sprite.setVisible(false);
				}
			});
		}
		GameActivity.sSoundPlayer.playSound(22);
	}

	public void showFBCircle(boolean show) {
		for (Sprite circle : mFireballCircleSprite) {
			circle.setVisible(show);
		}
	}
}
